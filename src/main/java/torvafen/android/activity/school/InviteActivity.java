/*
 * Shows a teacher's invitation message to a parent and lets the parent accept or refuse it for one
 * child not yet in a class. The constructor gathers those children from the local database.
 * onCreate fills the message view, preselects the first such child and wires the popup and
 * buttons. Either button calls respondInvite, which sends the answer through serviceAidl. The
 * outcome comes back later as a Message handled in onMessageReceived, which hides loading, toasts
 * and finishes.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;

/**
 * 家长接收邀请
 */
public class InviteActivity extends BaseActivity {

    UserMessage message;
    ImageView visitorPicture;
    TextView visitorName;
    TextView visitorTime;
    TextView noClassChildText;
    EmojiconTextView visitorContent;
    Button acceptButton;
    Button refuseButton;
    /**
     * Children whose isInClass is false, in database order; filled once in the constructor.
     */
    List<ChildProfile> availableChildren;
    RelativeLayout selectLayout;
    /**
     * Child sent with the answer; set to the first available child in onCreate and changed by
     * ChildChoiceListener.
     */
    long selectedChildId;

    public InviteActivity() {
        // Runs at construction, before onCreate, so the database is read even when the activity
        // then finishes for a missing message.
        List<ChildProfile> totalChild = LoginResultDAO.getSqlManager().getChildren();
        List<ChildProfile> noClassChild = new ArrayList<>();
        for (ChildProfile child : totalChild) {
            if (child.isInClass()) {
                continue;
            }

            noClassChild.add(child);
        }
        availableChildren = noClassChild;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        this.message = getIntent().getParcelableExtra("message");

        selectLayout = (RelativeLayout) findViewById(R.id.mSelectNoClassChild);
        visitorPicture = (ImageView) findViewById(R.id.visitor_picture);
        visitorName = (TextView) findViewById(R.id.visitor_name);
        visitorTime = (TextView) findViewById(R.id.visitor_time);
        visitorContent = (EmojiconTextView) findViewById(R.id.visitor_content_string);
        acceptButton = (Button) findViewById(R.id.mBtnAccept);
        refuseButton = (Button) findViewById(R.id.mBtnRefused);
        noClassChildText = (TextView) findViewById(R.id.mNoClassChild);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero or one child there is nothing to choose, so no popup opens.
                if (CheckUtil.isEmpty(availableChildren) || availableChildren.size() <= 1) {
                    return;
                }
                List<String> childNames = new ArrayList<>();
                for (final ChildProfile child :availableChildren) {
                    // Labels are joined with the child's id, not its list index, and
                    // ChildChoiceListener matches on that id.
                    childNames.add(PopupUpSelect.joinWithIndex(child.getDisplayName(), child.getId()));
                }
                new PopupUpSelect(InviteActivity.this, childNames, new ChildChoiceListener(InviteActivity.this), "请选择要加入幼儿园的孩子");
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.showDefaultLoading();
                // Accept is disabled before sending so the same answer isn't submitted twice.
                acceptButton.setEnabled(false);
                respondInvite(true);
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing leaves its button enabled; only the loading dialog is shown.
                loadingDialog.showDefaultLoading();
                respondInvite(false);
            }
        });

        // The button listeners are set before this check, but finish closes the screen when no
        // message extra arrived.
        if (message == null) {
            finish();
            return;
        }

        visitorName.setText(message.getSenderName());
        CaptureImageLoader.displayImageAlt(message.getSenderPicture(), visitorPicture);
        String content = message.getDataContent();
        visitorContent.setText(content);
        String postUser = getString(R.string.new_msgs_system);
        String postTime = DateUtil.formatTime(message.getUpdateTime());
        visitorTime.setText(postTime + " " + postUser);

        // With no child able to join, the screen closes before any default selection is made.
        if (CheckUtil.isEmpty(availableChildren)) {
            AlertUtil.showToast("您当前没有可加入幼儿园的孩子");
            finish();
            return;
        }

        // The first child is the default, so answering without opening the popup still sends a
        // child id.
        noClassChildText.setText(availableChildren.get(0).getDisplayName());
        selectedChildId = availableChildren.get(0).getId();
    }

    static final class ChildChoiceListener implements PopupUpSelect.PopupSelectListener {
        final InviteActivity activity;
        ChildChoiceListener(InviteActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onSelect(int position) {
            // The reported value is compared with each child's id; every match updates the text
            // and the selection, so the last match wins.
            for (final ChildProfile child : activity.availableChildren) {
                if (child.getId() == position) {
                    activity.noClassChildText.setText(child.getDisplayName());
                    activity.selectedChildId = child.getId();
                }
            }
        }
    }

    /**
     * Sends accept or reject with the message's data id and the selected child; the outcome is
     * handled in onMessageReceived, not here.
     */
    final void respondInvite(boolean accept) {
        try {
            long dataId = message.getDataId();
            serviceAidl.teacherInviteParentResult(dataId, selectedChildId, accept ? "accept" : "reject");
        } catch (Exception ex) {
            Log.e("UI", "exception occur", ex);
            loadingDialog.dismissLoading();
            acceptButton.setEnabled(true);
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // An accept is confirmed by the parent sync success code and a refusal by the reject
        // codes; both successes return RESULT_OK. Reject failure closes without a result, and
        // other codes leave the screen and the loading dialog as they are.
        switch (msg.what) {
            case Msg.BL.BL_PARENT_SYNCDATA_SUCCESS:
                loadingDialog.dismissLoading();
                AlertUtil.showToast("您已同意老师的邀请");
                setResult(RESULT_OK);
                finish();
                break;
            case Msg.BL.BL_PARENT_REJECT_SUCCESS:
                loadingDialog.dismissLoading();
                AlertUtil.showToast("您已拒绝老师的邀请");
                setResult(RESULT_OK);
                finish();
                break;
            case Msg.BL.BL_PARENT_REJECT_FAILURE:
                loadingDialog.dismissLoading();
                finish();
                break;
        }
    }

}
