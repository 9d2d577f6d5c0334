/*
 * Uploads a list of attachments one after another: each local image is loaded, posted as multipart
 * form data to the endpoint chosen by the upload type, and recorded as a failure if it cannot be
 * loaded or sent. A horizontal progress dialog is shown before the work starts, advanced once per
 * finished attachment through publishProgress and onProgressUpdate, and dismissed when the result
 * arrives. taskResult is the failure list from construction on, while doInBackground itself always
 * returns true.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AttachDTO;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import torvafen.android.libary.R;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.model.MD5Attacher;

public class AttachUploadTask extends BaseTask {

    /**
     * Shared by reference with taskResult; entries are appended only through recordFailure, under
     * a lock on the list.
     */
    private ArrayList<AttachDTO> pendingAttachments = new ArrayList<AttachDTO>();
    private ArrayList<AttachDTO> failedAttachments = new ArrayList<AttachDTO>();

    private UploadAttachType attachType;
    /**
     * totalCount is fixed from the list size at construction; progressCount counts finished
     * attachments, successful or failed, and drives the dialog.
     */
    private int totalCount = 0;
    private int progressCount = 0;

    private Context context;
    private ProgressDialog progressDialog;
    private String flag;    //路径中的标识
    private long recordId;  //Id号

    public enum UploadAttachType {
        CLASS_ALBUM,            //家园圈-班级相册
        CLASS_NOTICE,           //家园圈-班级通知
        CLASS_WEEKTASK,         //家园圈-本周任务
        CLASS_WEEKTASK_REPLY,   //家园圈-本周任务的评论图片

        SCHOOL_ALBUM,            //校园环境
        SCHOOL_PICBOOK_GATE,     //图书馆-绘本门禁
        SCHOOL_PICBOOK_SCENES,   //图书馆-绘本场景

        TOPIC_POST,             //论坛区发帖上传图片

        PARENT_POST_RECORD,     //话宝贝图片

        TEACHER_CHILD_RECORD,
        TEACHER_RECORD,         //老师的话宝贝
        SCHOOL_FOOD,            //食谱图片

        READ_PLAN_PIC,         //阅读计划-宝贝上传的图片
        LIVEVIDEO_PIC
    }

    /**
     * The numeric flag is stored as recordId, which fills the {flag} placeholder in
     * sendUploadRequest for most types.
     */
    public AttachUploadTask(long flag, Context context, UploadAttachType attachType,
                            ArrayList<AttachDTO> pendingAttachments, OnTaskResultListener onTaskResultListener) {
        super();
        this.context = context;
        this.attachType = attachType;
        setOnTaskResultListener(onTaskResultListener);
        // taskResult points at failedAttachments itself, so failures added later are visible
        // through it.
        taskResult = failedAttachments;
        this.pendingAttachments = pendingAttachments;
        totalCount = pendingAttachments.size();
        this.recordId = flag;
    }

    /**
     * The string flag is used only by the new CLASS_ALBUM picture and TEACHER_CHILD_RECORD paths,
     * which put it into the URL directly; recordId stays 0 with this constructor.
     */
    public AttachUploadTask(String flag, Context context, UploadAttachType attachType,
                            ArrayList<AttachDTO> pendingAttachments, OnTaskResultListener onTaskResultListener) {
        super();
        this.context = context;
        this.attachType = attachType;
        setOnTaskResultListener(onTaskResultListener);
        taskResult = failedAttachments;
        this.pendingAttachments = pendingAttachments;
        totalCount = pendingAttachments.size();
        this.flag = flag;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadAttachments();
    }

    private Boolean uploadAttachments() {
        // Attachments are handled strictly in order on the worker thread; an exception from one is
        // logged and recorded as a failure and does not stop the loop.
        for (AttachDTO a : pendingAttachments) {
            try {
                //没有本地的图片
                if (a.addr == null) {
                    // With a null bitmap, uploadBitmap sends the metadata fields, and image fields
                    // are added only if bitmapToBytes returns bytes.
                    uploadBitmap(a, null);
                    continue;
                }
                Bitmap photo = ImageHope.getInstance().loadBitmap(a.addr);
                if (photo == null) {
                    Log.e("UI", "executeUploadImageTask photo == null");
                    recordFailure(a);
                    continue;
                }
                uploadBitmap(a, photo);
            } catch (Exception e) {
                Log.e("UI", "executeUploadImageTask exception, " + e);
                recordFailure(a);
            }
        }
        // Always true; the outcome for single attachments is read from the failure list.
        return true;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        // With one attachment or none the plain progress text is used; otherwise it reads as item
        // 1 of totalCount, e.g. 1 of 3.
        String desp = this.totalCount <= 1 ? context.getString(R.string.album_progress)
                : context.getString(R.string.album_progress_upload, 1, this.totalCount);
        progressDialog.setMessage(desp);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(totalCount);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    /* ------ 通用上传请求 -------*/
    private void sendUploadRequest(String url, String query, Map<String, byte[]> params, Bitmap bitmap, AttachDTO a, long recordId) {
        // The placeholder takes the passed recordId, which some callers set to the attachment id;
        // URLs that are already filled or have no {flag} stay unchanged.
        url = url.replace("{flag}", String.valueOf(recordId));
        URI uri = Uris.buildRestURLForNewAPI(url, query);
        Post post = new Post(uri);
        HttpResponse rsp = null;
        try {
            rsp = HttpConnector.executeMultipart(post, params);
        } catch (Exception e) {
            Log.e("UI", "sendCommonHttpRequest exception, " + e);
        }
        // An exception and a non-success status both count as failure, since rsp stays null when
        // the call throws.
        onUploadFinished(a, rsp != null && CheckUtil.isHttpSuccess(rsp.statusCode), bitmap);
    }

    /* ------ 校园管理上传图片时，参数有所区别 ------*/
    private void sendSchoolUploadRequest(String url, String query, Map<String, byte[]> params, Bitmap bitmap, AttachDTO a, long recordId) {
        // Renames generic field names to the ones the school endpoints take, moving each value to
        // the new key and removing the old one, so params is changed in place.
        if (params.containsKey("desp")) {
            params.put("description", params.get("desp"));
            params.remove("desp");
        }

        if (params.containsKey("index")) {
            params.put("attachIndex", params.get("index"));
            params.remove("index");
        }

        if (params.containsKey("id")) {
            params.put("attachId", params.get("id"));
            params.remove("id");
        }

        url = url.replace("{flag}", String.valueOf(recordId));
        URI uri = Uris.buildRestURLForNewAPI(url, query);
        Post post = new Post(uri);
        HttpResponse rsp = null;
        try {
            rsp = HttpConnector.executeMultipart(post, params);
        } catch (Exception e) {
            Log.e("UI", "sendSchoolDespHttpRequest exception, " + e);
        }
        onUploadFinished(a, rsp != null && CheckUtil.isHttpSuccess(rsp.statusCode), bitmap);
    }

    private void uploadBitmap(AttachDTO a, Bitmap bitmap) {
        // When no bytes come back, the image and checksum fields are left out.
        byte[] bytes = ImageUtil.bitmapToBytes(bitmap);
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        if (bytes != null) {
            params.put("attachBytes", bytes);
            // The checksum is computed over the same bytes that are uploaded and sent as its
            // string form.
            params.put("attachMD5", String.valueOf(MD5Attacher.md5(bytes)).getBytes());
        }
        if (a.desp != null) {
            params.put("desp", String.valueOf(a.desp).getBytes());
        }
        // index, type and attachId are always sent, as the String.valueOf text of the attachment's
        // fields.
        params.put("index", String.valueOf(a.index).getBytes());
        params.put("type", String.valueOf(a.type).getBytes());
        params.put("attachId", String.valueOf(a.id).getBytes());
        switch (attachType) {
            case CLASS_ALBUM:
                // 新增
                if (a.id <= 0) {
                    // The string flag fills the placeholder here, so the later replace in
                    // sendUploadRequest finds nothing and recordId has no effect on this URL.
                    String url = "/classsquare/album/picture/upload/v55/{flag}".replace("{flag}", flag);
                    // A fresh random pictureKey is generated for each upload and replaces the
                    // session-only query.
                    query = String.format(Locale.CHINA, "pictureKey=%s&sessionKey=%s", UUID.randomUUID().toString(), Uris.getSessionKey());
                    sendUploadRequest(url, query, params, bitmap, a, recordId);
                    // 修改
                } else {
                    sendUploadRequest("/classsquare/album/picture/upload/{flag}", query, params, bitmap, a, recordId);
                }
                break;
            case LIVEVIDEO_PIC:
                sendUploadRequest("/classsquare/album/picture/upload/{flag}", query, params, bitmap, a, recordId);
                break;
            case CLASS_NOTICE:
                if (a.id <= 0) {
                    sendUploadRequest("/classsquare/notice/attach/upload/{flag}", query, params, bitmap, a, recordId);
                    // 更新
                } else {
                    // Updates put the attachment's own id into the URL instead of recordId.
                    sendUploadRequest("/classsquare/notice/attach/update/{flag}", query, params, bitmap, a, a.id);
                }
                break;
            case CLASS_WEEKTASK:
                // 新建
                if (a.id <= 0) {
                    sendUploadRequest("/classsquare/weeklytask/picture/create/{flag}", query, params, bitmap, a, recordId);
                    // 更新
                } else {
                    sendUploadRequest("/classsquare/weeklytask/picture/update/{flag}", query, params, bitmap, a, a.id);
                }
                break;
            case CLASS_WEEKTASK_REPLY:  // 评论图片上传
                sendUploadRequest("/classsquare/weeklytask/reply/picture/create/{flag}", query, params, bitmap, a, recordId);
                break;
            case SCHOOL_ALBUM:
                sendSchoolUploadRequest("/school/description/attach/save/v42/{flag}", query, params, bitmap, a, recordId);
                break;
            case SCHOOL_PICBOOK_GATE:
                // Both picture-book cases post to the same URL and carry recordId as
                // bookLibraryId, differing only in gateType: 1 for the gate and 0 for scenes.
                query = String.format(Locale.CHINA, "bookLibraryId=%s&gateType=%s&sessionKey=%s", String.valueOf(recordId), "1", Uris.getSessionKey());
                sendSchoolUploadRequest("/school/microwebsite/booklibrary/picture/save/v43", query, params, bitmap, a, recordId);
                break;
            case SCHOOL_PICBOOK_SCENES:
                query = String.format(Locale.CHINA, "bookLibraryId=%s&gateType=%s&sessionKey=%s", String.valueOf(recordId), "0", Uris.getSessionKey());
                sendSchoolUploadRequest("/school/microwebsite/booklibrary/picture/save/v43", query, params, bitmap, a, recordId);
                break;
            case TOPIC_POST:
                sendUploadRequest("/topic/attach/upload/v50/{flag}", query, params, bitmap, a, recordId);
                break;
            case PARENT_POST_RECORD:
                query = String.format(Locale.CHINA, "childRecordId=%s&pictureKey=%s&sessionKey=%s",
                        String.valueOf(recordId), String.valueOf(UUID.randomUUID().toString()), Uris.getSessionKey());
                // This URL has no placeholder, so the a.id passed does not reach the path;
                // recordId travels as childRecordId in the query.
                sendUploadRequest("/wwshow/picture/upload/v50", query, params, bitmap, a, a.id);
                break;
            case TEACHER_CHILD_RECORD:
                // The string flag goes into the URL, and a.id is passed but no placeholder remains
                // for it.
                String url = "/wwshow/byteacher/picture/upload/v51/{flag}".replace("{flag}", flag);
                query = String.format(Locale.CHINA, "pictureKey=%s&sessionKey=%s", UUID.randomUUID().toString(), Uris.getSessionKey());
                sendUploadRequest(url, query, params, bitmap, a, a.id);
                break;
            case SCHOOL_FOOD:
                // url is the variable declared in the TEACHER_CHILD_RECORD case, because all cases
                // share one scope, so here it is only assigned.
                url = "/classsquare/foodmenu/upload/attach/v51/{flag}";
                query = String.format(Locale.CHINA, "pictureKey=%s&sessionKey=%s", UUID.randomUUID().toString(), Uris.getSessionKey());
                sendUploadRequest(url, query, params, bitmap, a, recordId);
                break;
            case READ_PLAN_PIC:
                query = String.format(Locale.CHINA, "childRecordId=%s&pictureKey=%s&sessionKey=%s",
                        String.valueOf(recordId), UUID.randomUUID().toString(), Uris.getSessionKey());
                sendUploadRequest("/read/plan/execution/wwshow/picture/upload", query, params, bitmap, a, recordId);
                break;
            // Types without a case send nothing, so neither progress nor a failure is recorded for
            // that attachment.
            default:
                break;
        }
    }

    private void onUploadFinished(AttachDTO a, boolean result, Bitmap photo) {
        // The bitmap is recycled only after a successful upload; on failure it is left as it is.
        if (result && photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
        if (!result) {
            Log.e("UI", "executeUploadImageTask failed with server error.");
            recordFailure(a);
        } else {
            advanceProgress();
        }
    }

    /**
     * Progress advances before the attachment is added, so a failure still moves the dialog on by
     * one.
     */
    private void recordFailure(AttachDTO a) {
        advanceProgress();
        synchronized (failedAttachments) {
            failedAttachments.add(a);
        }
    }

    @Override
    protected final void onResultReceived(Boolean result) {
        // The dialog is dismissed before the base handling runs, and final keeps subclasses from
        // skipping this step.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onResultReceived(result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // values holds the count from advanceProgress; e.g. 2 with totalCount 5 sets the bar to 2
        // and the text to 2 of 5.
        Integer[] p = (Integer[])values;
        if (progressDialog != null) {
            progressDialog.setProgress(p[0]);
            String desp = totalCount <= 1 ? context.getString(R.string.album_progress)
                    : context.getString(R.string.album_progress_upload, p[0], totalCount);
            progressDialog.setMessage(desp);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // The Boolean from doInBackground, always true here, is passed on through
        // onResultReceived.
        onResultReceived((Boolean)result);
    }

    private void advanceProgress() {
        // The count is kept on the worker thread, so it doesn't depend on pending UI updates.
        publishProgress(new Integer[]{++progressCount});
    }
}
