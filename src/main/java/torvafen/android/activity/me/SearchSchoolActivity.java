package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.http.api.RelationResource;
import com.torvafen.http.model.ChildDetailModel;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PromptDialog;

public class SearchSchoolActivity extends BaseActivity {
    long childId;
    View recommendLayout;
    View waitingApproveLayout;
    View cancelPadding;
    TextView waitingApproveText;
    String childName;
    ChildDetailModel childDetail;
    private TextView schoolInput;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void launch(Context context, String name, long userId) {
        Intent intent = new Intent(context, SearchSchoolActivity.class);
        intent.putExtra("mChildName", name);
        intent.putExtra("mChildId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_school_activity);
        Intent intent = getIntent();
        childName = intent.getStringExtra("mChildName");
        // A missing child id arrives as 0.
        childId = intent.getLongExtra("mChildId", 0);
        if (!CheckUtil.isEmpty(childName)) {
            setTitle(getString(R.string.find_school_format, childName));
        } else {
            setTitle("查找幼儿园");
        }
        recommendLayout = findViewById(R.id.mRecommendLayout);
        waitingApproveLayout = findViewById(R.id.mWattingApproveLayout);
        cancelPadding = findViewById(R.id.mCancelPadding);
        waitingApproveText = (TextView)findViewById(R.id.mWattingApproveText);
        schoolInput = (TextView)findViewById(R.id.mQuerySchoolInput);
        findViewById(R.id.mQuerySchoolButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = schoolInput.getText().toString();
                // An invite code is accepted only at exactly 8 characters. The input is not
                // trimmed, so surrounding spaces cause a rejection.
                if (!CheckUtil.isEmpty(input) && input.length() == 8) {
                    SchoolInfoResourceImpl.getInstance().getSchoolInfoByCode(input, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            Long schoolId = (Long)result;
                            if (success) {
                                Intent intent = new Intent(SearchSchoolActivity.this, SchoolCardActivity.class);
                                intent.putExtra("mSchoolId", schoolId);
                                intent.putExtra("mChildId", childId);
                                // The school card opens with join-class enabled for this child,
                                // and request code 80 identifies its result.
                                intent.putExtra("mShowJoinClass", 1);
                                startActivityForResult(intent, 80);
                            }
                        }
                    }, loadingDialog);
                } else {
                    AlertUtil.showToast("请输入正确幼儿园邀请码");
                }
            }
        });

        findViewById(R.id.mSearchWithLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location search is started for the same child name and id.
                SearchSchoolWithLocationActivity.start(SearchSchoolActivity.this, childName, childId);
            }
        });

        cancelPadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {

                    @Override
                    public void onConfirm() {
                        // The loading dialog is shown before the quit call. Any exception is only
                        // logged.
                        try {
                            loadingDialog.showDefaultLoading();
                            // This reads childDetail.classId, which is only set after
                            // loadChildDetail succeeds.
                            serviceAidl.quitFromSchoolClass(childDetail.classId, childId, "cancel",
                                    ClassChildStatus.CANCEL_APPLY.getValue());
                        } catch (Exception ex) {
                            Log.e("UI", "exception occur", ex);
                        }
                    }
                }, null, getString(R.string.dialog_alert_title),
                        getString(R.string.cancel_request_bind_class), R.string.ok, R.string.cancel);
            }
        });
        // The child's status decides which layout is shown, so it is fetched on every creation.
        loadChildDetail();
    }

    private void loadChildDetail() {
        RelationResource.getInstance().getChildDetail(childId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                ChildDetailModel childDetailModel = (ChildDetailModel)result;
                if (success) {
                    SearchSchoolActivity.this.loadingDialog.dismissLoading();
                    childDetail = childDetailModel;
                    // A successful call with no detail closes the page.
                    if (childDetail == null) {
                        finish();
                    } else if (childDetail.classChildStatus == ClassChildStatus.APPLY.getValue()) {
                        recommendLayout.setVisibility(View.GONE);
                        waitingApproveLayout.setVisibility(View.VISIBLE);
                        // Inside this branch the status is always APPLY, so the cancel entry is
                        // shown and the waiting-approval text is used.
                        ViewUtil.setVisible(cancelPadding,
                                childDetail.classChildStatus == ClassChildStatus.APPLY.getValue());
                        // The class name is wrapped in a red font tag, so the text must go through
                        // Html.fromHtml rather than plain setText.
                        String text = childDetail.classChildStatus == ClassChildStatus.APPLY.getValue() ? String
                                .format(Locale.CHINA, getString(R.string.wait_bind_approve_tip), childDetail.displayName,
                                        "<font  color='red'>(" + childDetail.className + ")</font>") : "您的孩子已经加入幼儿园啦";
                        waitingApproveText.setText(Html.fromHtml(text));
                    } else {
                        recommendLayout.setVisibility(View.VISIBLE);
                        waitingApproveLayout.setVisibility(View.GONE);
                    }
                }
            }
        }, loadingDialog);
    }

    @Override
    protected final void onMessageReceived(Message message) {
        // Message 3053 triggers a refetch of the child detail, so the layouts follow the current
        // status.
        if (3053 == message.what) {
            loadChildDetail();
        }
    }
}
