package torvafen.android.activity.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;

import java.util.Locale;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.view.AlertDialogBuilder;

/**
 * 删除确认：显示要删除内容的类型、标题、发布人和图片数，确认后按action请求服务器删除，
 * 成功时以结果码1002返回（详情页收到1002后关闭并通知列表刷新）。
 */
public class DataDeleteActivity extends BaseActivity {

    private String action;
    private long dataId;

    public static void start(Activity activity, String typeLabel, String action, String title,
                             String senderName, int pictureCount, long dataId) {
        start(activity, typeLabel, action, title, senderName, pictureCount, dataId, 0);
    }

    /**
     * @param attachType 附件类型（相册：0 图片，其它为视频）
     */
    public static void start(Activity activity, String typeLabel, String action, String title,
                             String senderName, int pictureCount, long dataId, int attachType) {
        Intent intent = new Intent(activity, DataDeleteActivity.class);
        intent.putExtra("mTypeLabel", typeLabel);
        intent.putExtra("mAction", action);
        intent.putExtra("mTitle", title);
        intent.putExtra("mSenderName", senderName);
        intent.putExtra("mPictureCount", pictureCount);
        intent.putExtra("mDataId", dataId);
        intent.putExtra("mAttachType", attachType);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String typeLabel = intent.getStringExtra("mTypeLabel");
        action = intent.getStringExtra("mAction");
        dataId = intent.getLongExtra("mDataId", 0);
        int count = intent.getIntExtra("mPictureCount", 0);
        String attach = intent.getIntExtra("mAttachType", 0) == 0 ? count + "张图片" : "视频";
        String message = String.format(Locale.CHINA, "%s\n发布人：%s\n%s",
                String.valueOf(intent.getStringExtra("mTitle")), String.valueOf(intent.getStringExtra("mSenderName")), attach);
        setTitle("删除" + typeLabel);
        new AlertDialogBuilder(this).setTitle("确定删除该" + typeLabel + "？").setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteData(typeLabel);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    private void deleteData(final String typeLabel) {
        final HttpUIExecuter.ExecuteResultListener<String> listener = new HttpUIExecuter.ExecuteResultListener<String>() {
            @Override
            public void onHttpResult(boolean succ, String res) {
                if (succ) {
                    AlertUtil.showToast(typeLabel + "已删除");
                    setResult(1002);
                }
                finish();
            }
        };
        if ("DELETE_NOTICE".equals(action)) {
            ClassNoticeResourceImpl.getInstance().completeNotice(dataId, "delete", listener, loadingDialog);
        } else if ("DELETE_WEEK_TASK".equals(action)) {
            ClassWeeklyTaskResourceImpl.getInstance().completeWeeklyTask(dataId, "delete", listener, loadingDialog);
        } else {
            String path = "DELETE_ALBUM".equals(action) ? "/classsquare/album/delete/{id}" : "/classsquare/foodmenu/delete/v51/{id}";
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            loadingDialog.showDefaultLoading();
            HttpUIExecuter.execute(new Delete(Uris.buildRestURLForNewAPI(path.replace("{id}", String.valueOf(dataId)), query)),
                    new HttpUIExecuter.HttpExecuteResult() {
                        @Override
                        public void onHttpResult(boolean succ, String data) {
                            loadingDialog.dismissLoading();
                            listener.onHttpResult(succ, data);
                        }
                    });
        }
    }
}
