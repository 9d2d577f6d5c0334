/*
 * Shows one week summary for a child, fetched by the id passed in through launch, and lets the
 * viewer act on it according to the app build. onCreate binds the views and calls
 * onPermissionChanged. That method issues the detail GET, stores the result in summary, and fills
 * the header, the teacher and parent sections, and the chat and reply rows. The same loader is
 * reused as the retry action, after a parent reply succeeds, and after the edit screen returns
 * RESULT_OK for request code 136. The parentReplied flag, set while loading, decides whether the
 * teacher's edit menu entry opens the editor or only shows a toast.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.WeekSummaryResourceImpl;
import com.torvafen.hedone.model.WeekSummaryDTO;
import com.torvafen.hedone.model.WeekSummaryParentRequest;

import java.io.Serializable;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.util.CaptureImageLoader;

/**
 * 班级圈-周总结-周总结详情
 */
public class ClassWeekSummaryDetailActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView childIconView;
    private TextView titleView;
    private ImageView pictureView;

    private LinearLayout teacherLayout;
    private RoundedImageView teacherIconView;
    private TextView teacherNameView;
    private TextView teacherContentView;
    private LinearLayout parentLayout;
    private RoundedImageView parentIconView;
    private TextView parentNameView;
    private TextView parentContentView;

    private LinearLayout replyLayout;
    private LinearLayout chatTeacherLayout;
    private LinearLayout chatParentLayout;

    /**
     * Read from the mSummaryId extra; a missing extra leaves 0, which is still put into the
     * request path. summary stays null until the first successful load, which is why the chat and
     * edit handlers check it.
     */
    long summaryId;
    WeekSummaryDTO summary;

    /**
     * Switches the screen between loading, content and retry states; its retry action re-runs
     * onPermissionChanged.
     */
    LoadingAndRetryManager loadingManager;

    /**
     * Starts the screen for one summary; the extra key must match the one onCreate reads.
     */
    public static void launch(Context context, long summaryId) {
        Intent intent = new Intent(context, ClassWeekSummaryDetailActivity.class);
        intent.putExtra("mSummaryId", summaryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classweeksummary_detail);
        summaryId = getIntent().getLongExtra("mSummaryId", 0);

        teacherLayout = (LinearLayout) findViewById(R.id.mWeekDetailTeacherLay);
        teacherIconView = (RoundedImageView) findViewById(R.id.mWeekDetailTeacherIcon);
        teacherNameView = (TextView) findViewById(R.id.mWeekDetailTeacherName);
        teacherContentView = (TextView) findViewById(R.id.mWeekDetailTeacherContent);

        parentLayout = (LinearLayout) findViewById(R.id.mWeekDetailParentLay);
        parentIconView = (RoundedImageView) findViewById(R.id.mWeekDetailParentIcon);
        parentNameView = (TextView) findViewById(R.id.mWeekDetailParentName);
        parentContentView = (TextView) findViewById(R.id.mWeekDetailParentContent);

        replyLayout = (LinearLayout) findViewById(R.id.mWeekSummaryReplyLay);
        chatTeacherLayout = (LinearLayout) findViewById(R.id.mWeekSummaryChatTeacherLay);
        chatParentLayout = (LinearLayout) findViewById(R.id.mWeekSummaryChatParentLay);

        childIconView = (RoundedImageView) findViewById(R.id.mWeekDetailIcon);
        titleView = (TextView) findViewById(R.id.mWeekDetailTitle);
        pictureView = (ImageView) findViewById(R.id.mWeekDetailImage);

        // One listener, this activity, serves all three action rows; onClick tells them apart by
        // view id.
        replyLayout.setOnClickListener(this);
        chatTeacherLayout.setOnClickListener(this);
        chatParentLayout.setOnClickListener(this);

        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public final void onRetry() {
                onPermissionChanged();
            }
        });
        // Initial load; it runs after every view field is bound because the result listener writes
        // into them.
        onPermissionChanged();
    }

    /**
     * Shows the loading state, then requests the detail for summaryId with the current session
     * key; the WeekSummaryResult wrapper hands the response to the listener below. A failed
     * request or a null body switches to the retry state and leaves any earlier summary in place.
     */
    final void onPermissionChanged() {
        loadingManager.showLoading();
        WeekSummaryResourceImpl resource = WeekSummaryResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object responseObj) {
                WeekSummaryDTO summary = (WeekSummaryDTO) responseObj;
                if (success && summary != null) {
                    ClassWeekSummaryDetailActivity.this.summary = summary;
                    loadingManager.showContent();
                    CaptureImageLoader.displayImage(summary.childIcon, childIconView);
                    titleView.setText(summary.title);
                    // The screen title is the formatted week of weekTime, while the summary's own
                    // title goes into titleView.
                    setTitle(DateUtil.formatWeekOfYear(summary.weekTime));
                    ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl((summary.picture)), pictureView);
                    // Each comment section is shown only when its text is non-empty, so a summary
                    // without a parent reply hides the parent block.
                    if (CheckUtil.isEmpty((CharSequence) summary.teacherSaid)) {
                        teacherLayout.setVisibility(View.GONE);
                    } else {
                        teacherLayout.setVisibility(View.VISIBLE);
                        CaptureImageLoader.displayImageAlt(summary.byTeacherPicture, teacherIconView);
                        teacherNameView.setText(summary.byTeacherName);
                        teacherContentView.setText(summary.teacherSaid);
                    }
                    if (CheckUtil.isEmpty((CharSequence) summary.parentSaid)) {
                        parentLayout.setVisibility(View.GONE);
                    } else {
                        parentLayout.setVisibility(View.VISIBLE);
                        CaptureImageLoader.displayImageAlt(summary.byParentPicture, parentIconView);
                        parentNameView.setText(summary.byParentName);
                        parentContentView.setText(summary.parentSaid);
                    }
                    // Only the teacher build can chat with the parent, and only when a parent id
                    // greater than 0 is attached. The same test sets parentReplied, so in the
                    // parent build it is always false.
                    if (VersionDefine.isTeacherVersion() && summary.byParentId > 0) {
                        chatParentLayout.setVisibility(View.VISIBLE);
                        parentReplied = true;
                    } else {
                        parentReplied = false;
                        chatParentLayout.setVisibility(View.GONE);
                    }
                    // The parent build applies the mirror rule: chat with the teacher is offered
                    // when a teacher id is attached.
                    if (VersionDefine.isParentVersion() && summary.byTeacherId > 0) {
                        chatTeacherLayout.setVisibility(View.VISIBLE);
                    } else {
                        chatTeacherLayout.setVisibility(View.GONE);
                    }
                    // Reply visibility is decided only in the parent build, from canOpt; in the
                    // teacher build the row keeps whatever visibility the layout gives it.
                    if (VersionDefine.isParentVersion()) {
                        if (summary.canOpt) {
                            replyLayout.setVisibility(View.VISIBLE);
                        } else {
                            replyLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    loadingManager.showRetry();
                }
            }
        };
        // The id replaces the placeholder, e.g. summaryId 42 gives
        // /classsquare/weeksummary/detail/v65/42.
        String path = "/classsquare/weeksummary/detail/v65/{summaryId}".replace("{summaryId}", String.valueOf(summaryId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new WeekSummaryResourceImpl.WeekSummaryResult(resource, listener));
    }

    /**
     * Held so the input callback can close the dialog that show returned.
     */
    DialogFragment inputDialog;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mWeekSummaryReplyLay) {
            inputDialog = InputWeekSummaryDialog.show(getFragmentManager(), new InputWeekSummaryDialog.InputCallback() {
                @Override
                public final void onInputConfirmed(String text) {
                    // On confirm the dialog is closed first. A parent reply is then built from the
                    // logged-in user id, the typed text and the names in the summary loaded
                    // earlier, and posted for summaryId with loadingDialog passed along.
                    inputDialog.dismiss();
                    WeekSummaryParentRequest request = new WeekSummaryParentRequest();
                    request.byParentId = LoginResultDAO.getSqlManager().getUserId();
                    request.parentSaid = text;
                    request.byParentName = summary.byParentName;
                    request.byTeacherName = summary.byTeacherName;

                    WeekSummaryResourceImpl.getInstance().replyWeekSummary(request, summaryId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object obj) {
                            if(success){
                                //刷新badge不影响流程
                                if (serviceAidl != null) {
                                    // A RemoteException from the service is only printed, so the
                                    // toast and the reload below still run.
                                    try {
                                        serviceAidl.sendMsgToOtherActivity(Msg.UI.CLASS_WEEK_SUMMARY_SYSN);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            	AlertUtil.showToast("回复老师成功");
                            	// Reloads so the new parent text and the recomputed chat and reply
                            	// visibility appear; a failed reply changes nothing on screen.
                            	onPermissionChanged();
                            }
                        }

                    }, loadingDialog);
                }
            });
        } else if (v.getId() == R.id.mWeekSummaryChatTeacherLay) {
            // Opens a one-to-one chat using the identity stored in the loaded summary; taps before
            // the load completes are ignored.
            if(summary != null){
                ChatActivity.start(this, summary.byTeacherId, summary.byTeacherName, summary.byTeacherPicture, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
            }
        } else if (v.getId() == R.id.mWeekSummaryChatParentLay) {
            if(summary != null){
                ChatActivity.start(this, summary.byParentId, summary.byParentName, summary.byParentPicture, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit entry exists only in the teacher build and is pinned to the action bar.
        if (VersionDefine.isTeacherVersion()) {
            menu.add("编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    // set once a parent has replied; editing is then blocked
    private boolean parentReplied;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item is treated as the edit action. Editing opens ClassWeekSummaryActivity
        // with the child's id, name and picture and the week time, under request code 136.
        if (parentReplied) {
            AlertUtil.showToast("家长已回复，不能再次编辑");
        } else if (summary != null) {
            ChildWeekSummaryBean bean = new ChildWeekSummaryBean();
            bean.childId = summary.childId;
            bean.childName = summary.childName;
            bean.childPicture = summary.childIcon;
            Intent intent = new Intent(ClassWeekSummaryDetailActivity.this, ClassWeekSummaryActivity.class);
            intent.putExtra("mChildWeekSummary", (Serializable) bean);
            intent.putExtra("weekTime", summary.weekTime);
            IntentBridge.startActivityForResultWithBridge(ClassWeekSummaryDetailActivity.this, intent, 136);
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onExtraActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the editor launched with 136 triggers a reload, so cancelling the
		// edit leaves the shown summary as it is.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 136){
				onPermissionChanged();
			}
		}
	}
}
