/*
 * Uploads a list of local picture paths to a URI through an ImageUploadTaskToRecord and reports
 * the outcome. upload starts the task, and its result listener passes the failed pictures to
 * onUploadFinished. A result that is unsuccessful or lacks a list counts the whole list as failed.
 * If nothing failed, a success toast chosen by mode is shown. Otherwise a dialog offers retry,
 * which calls upload again with only the failed pictures, or drop, which shows a cancel toast.
 * context, fragmentManager and mode are read on the completion path, so they must be set before
 * upload.
 */
package torvafen.android.activity.childrecord;

import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import java.net.URI;
import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.task.ImageUploadTaskToRecord;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.task.OnTaskResultListener;

/**
 * 小宝说说发布帮助类
 */
public class PublishChildRecordHelper {

    /**
     * 图片上传完毕后的应当执行的任务的接口类
     */
    public interface UploadCompleteListener {

    }

    /**
     * Holds the last successful response string from the HTTP result listeners. volatile makes a
     * write from another thread visible when it is read here.
     */
    volatile String uploadResult;

    // 上下文
    Context context;

    // 上传任务
    ImageUploadTaskToRecord uploadTask;

    // 上传任务执行需要的地址Uri
    URI uri;

    // 上传的图片集合(缓存用)
    ArrayList<String> pictureList;

    // int mode{0:宝宝说说,1:相册}
    int mode;

    FragmentManager fragmentManager;
    LoadingDialog loadingDialog;

    // 上传任务未在执行时才启动新的上传
    void upload(URI uri, ArrayList<String> pictures) {
        this.uri = uri;
        this.pictureList = pictures;
        // A call made while a task is running starts nothing new, but uri and pictureList have
        // already been replaced above.
        if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploadTask = new ImageUploadTaskToRecord(context, uri, pictures, new UploadTaskResultListener(this));
            TaskUtil.execute(uploadTask, new Void[0]);
        }
    }

    // 全部上传成功时提示成功,否则询问用户重试或放弃
    void onUploadFinished(ArrayList<String> failList) {
        // An empty fail list means every picture was uploaded.
        if (failList.size() == 0) {
            if (mode == 0) {
                AlertUtil.showToast(R.string.child_record_send_succeed);
            } else {
                AlertUtil.showToast(R.string.album_publish_succeed);
            }
            String result = uploadResult;
        } else {
            PromptDialog.showDialog(fragmentManager,
                    new RetryUploadCallback(this, failList),
                    new DropUploadCallback(this),
                    context.getString(R.string.dialog_alert_title),
                    context.getString(R.string.album_publish_failed, pictureList.size(), failList.size())
                    , R.string.btn_text_retry, R.string.btn_text_drop);
        }
    }

    static final class UploadTaskResultListener implements OnTaskResultListener {
        final PublishChildRecordHelper helper;

        UploadTaskResultListener(PublishChildRecordHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onResult(boolean success, String msg, Object data) {
            // Anything other than a successful result carrying an ArrayList counts as every
            // picture failing. For example, a failure with 4 pictures leads to a dialog reporting
            // 4 of 4.
            if (success && data != null && data instanceof ArrayList) {
                ArrayList failList = (ArrayList) data;
                this.helper.onUploadFinished(failList);
            } else {
                this.helper.onUploadFinished(this.helper.pictureList);
            }
        }

    }

    //发送宝贝说说
    static final class RetryUploadCallback implements PromptDialog.DialogCallback {
        final PublishChildRecordHelper helper;

        RetryUploadCallback(PublishChildRecordHelper publish, ArrayList arrayList) {
            this.helper = publish;
            this.pictures = arrayList;
        }

        final ArrayList pictures;

        @Override
        public final void onConfirm() {
            // Retries to the stored uri with only the failed pictures. upload makes them the new
            // pictureList, so a second failure is counted against this smaller list.
            helper.upload(helper.uri, pictures);
        }
    }

    //放弃宝贝说说
    static final class DropUploadCallback implements PromptDialog.DialogCallback {
        final PublishChildRecordHelper helper;

        DropUploadCallback(PublishChildRecordHelper publish) {
            this.helper = publish;
        }

        @Override
        public final void onConfirm() {
            // mode 0 shows the child-record cancel message; any other mode shows the album
            // message.
            if (helper.mode == 0) {
                AlertUtil.showToast(R.string.child_record_send_cancel);
            } else {
                AlertUtil.showToast("相册发布已取消");
            }
            String result = helper.uploadResult;
        }
    }
}
