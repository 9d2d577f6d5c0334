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
     * Holds the last successful response body stored by the result listeners.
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
        // A call made while a task is running still replaces uri and pictureList. The fail-count
        // dialog can then report the newer list's size while the older task finishes.
        if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploadTask = new ImageUploadTaskToRecord(context, uri, pictures, new PublishChildRecordHelper$4(this));
            TaskUtil.execute(uploadTask, new Void[0]);
        }
    }

    // 全部上传成功时提示成功,否则询问用户重试或放弃
    void onUploadFinished(ArrayList<String> failList) {
        // An empty fail list means every picture was uploaded. mode 0 selects the child-record
        // message; any other value selects the album one.
        if (failList.size() == 0) {
            if (mode == 0) {
                AlertUtil.showToast(R.string.child_record_send_succeed);
            } else {
                AlertUtil.showToast(R.string.album_publish_succeed);
            }
            String result = uploadResult;
        } else {
            // Retry re-uploads only failList. Drop only shows a cancel message.
            PromptDialog.showDialog(fragmentManager,
                    new PublishChildRecordHelper$5(this, failList),
                    new PublishChildRecordHelper$6(this),
                    context.getString(R.string.dialog_alert_title),
                    context.getString(R.string.album_publish_failed, pictureList.size(), failList.size())
                    , R.string.btn_text_retry, R.string.btn_text_drop);
        }
    }
}
