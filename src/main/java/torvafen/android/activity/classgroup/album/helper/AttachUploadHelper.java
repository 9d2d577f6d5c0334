/*
 * Uploads a list of AttachDTO items through an AttachUploadTask and, when some or all of them
 * fail, asks the user whether to retry or drop them. Each upload entry point numbers the
 * unnumbered items, stores its key in a field, keeps the list in attachments and starts a task.
 * The task's result callback reads those fields back to build the retry call and the failure
 * message. The uploadUrls and uploadImageTexts variants only turn their input into AttachDTO items
 * and pass them to uploadAttaches. Only one task runs at a time, and completeListener is told
 * whenever a finished task leaves nothing to retry or the user chooses drop.
 */
package torvafen.android.activity.classgroup.album.helper;

import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import com.torvafen.hedone.model.AttachDTO;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * The fields below last beyond the call that sets them: the dialog callbacks read them later, so a
 * new call made while a prompt is open changes what that prompt's retry sends.
 */
public class AttachUploadHelper {

    private Context context;
    private AttachUploadTask.UploadAttachType attachType;
    private FragmentManager fragmentManager;
    /**
     * Key of the last string-keyed upload, which that flow's retry button sends again; it is set
     * even when the list turns out to be empty.
     */
    String ownerKey;
    /**
     * Id of the last long-keyed upload, which that flow's retry button reuses in the same way.
     */
    long targetId;
    /**
     * The list most recently started. The failure branches read its size for the dialog, and the
     * all-failed retry sends it again.
     */
    private ArrayList<AttachDTO> attachments = new ArrayList<AttachDTO>();
    /**
     * Its single callback fires both when a finished task leaves no failed items and when the user
     * chooses drop, so it marks the end of the flow, not only a cancel.
     */
    public UploadCompleteListener completeListener;
    /**
     * The last task started. A RUNNING status on it is what stops a second upload from starting.
     */
    private AttachUploadTask uploadTask;
    /**
     * Key of the last name-keyed upload, used by that flow's retry.
     */
    String ownerName;

    public AttachUploadHelper(Context context, AttachUploadTask.UploadAttachType attachType,
                              FragmentManager fragmentManager, UploadCompleteListener listener) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.completeListener = listener;
        this.attachType = attachType;
    }

    /**
     * 上传指定的对象的集合
     */
    public final void uploadAttaches(int currIndex, ArrayList<AttachDTO> atts,
                               String tableKey) {
        // The key is stored before the checks so a retry can reuse it. An empty list returns here
        // without telling completeListener, unlike uploadUrls.
        ownerKey = tableKey;
        if (CheckUtil.isEmpty(atts)) {
            return;
        }
        // A call made while the previous task is still running is dropped silently, and the caller
        // gets no callback for it.
        if (uploadTask != null
                && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Items with index 0 are numbered from currIndex + 1 in list order: with currIndex 3 and
        // three unnumbered items, they become 4, 5 and 6. Items that already have a number keep
        // it.
        for (AttachDTO dto : atts) {
            if (dto.index == 0) {
                dto.index = new Integer(++currIndex).shortValue();
            }
        }
        // The caller's own list is stored, not a copy, so changes the caller makes to it also
        // change what a retry sends.
        attachments = atts;
        uploadTask = new AttachUploadTask(tableKey, context, attachType, atts,
                new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean result, String message,
                                         Object values) {
                        // without a list of failed items, everything counts as failed
                        if (!result || !(values instanceof ArrayList<?>)) {
                            // If every item failed but the stored list is empty, there is nothing
                            // to retry and the flow ends.
                            if (attachments.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                // Retry sends the whole stored list again under the remembered
                                // key, and drop ends the flow. The message gets the total count
                                // twice because all items failed: three items give 3 and 3.
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttaches(-1, attachments,
                                                        ownerKey);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), attachments.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        } else {
                            // On success, values holds the items that did not upload. The cast is
                            // unchecked, so any ArrayList is accepted here.
                            @SuppressWarnings("unchecked")
                            final ArrayList<AttachDTO> unUpload = (ArrayList<AttachDTO>) values;
                            // An empty leftover list means every item was uploaded, and the flow
                            // ends through the same callback that drop uses.
                            if (unUpload.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                // Only the leftovers are retried. Because that retry stores them
                                // in attachments, the next dialog counts against them: five items
                                // with two failing show 5 and 2, and if one of those two fails
                                // again, 2 and 1.
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttaches(-1,
                                                        unUpload, ownerKey);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), unUpload.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        }
                    }
                });
        TaskUtil.execute(uploadTask);
    }

    /**
     * 上传指定的对象的集合
     */
    public final void uploadAttaches(int currIndex, ArrayList<AttachDTO> atts,
                               long tableKey) {
        // Same flow as the string-keyed overload, keyed by the numeric id stored in targetId. Its
        // retries call back into this overload, so a flow keeps its key type.
        targetId = tableKey;
        if (CheckUtil.isEmpty(atts)) {
            return;
        }
        // uploadTask is shared with the other entry points, so a running task of any kind blocks
        // this one too.
        if (uploadTask != null
                && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        for (AttachDTO dto : atts) {
            if (dto.index == 0) {
                dto.index = new Integer(++currIndex).shortValue();
            }
        }
        attachments = atts;
        uploadTask = new AttachUploadTask(tableKey, context, attachType, atts,
                new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean result, String message,
                                         Object values) {
                        // without a list of failed items, everything counts as failed
                        if (!result || !(values instanceof ArrayList<?>)) {
                            if (attachments.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttaches(-1, attachments,
                                                        targetId);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), attachments.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        } else {
                            @SuppressWarnings("unchecked")
                            final ArrayList<AttachDTO> unUpload = (ArrayList<AttachDTO>) values;
                            if (unUpload.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttaches(-1,
                                                        unUpload, targetId);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), unUpload.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        }
                    }
                });
        TaskUtil.execute(uploadTask);
    }

    /**
     * 上传指定的对象的集合
     */
    public final void uploadAttachesByName(int currIndex, ArrayList<AttachDTO> atts,
                               String tableKey) {
        // ownerName is separate from ownerKey, so name-keyed retries go back to
        // uploadAttachesByName even though both methods pass a String key to the task.
        ownerName = tableKey;
        if (CheckUtil.isEmpty(atts)) {
            return;
        }
        if (uploadTask != null
                && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        for (AttachDTO dto : atts) {
            if (dto.index == 0) {
                dto.index = new Integer(++currIndex).shortValue();
            }
        }
        attachments = atts;
        uploadTask = new AttachUploadTask(tableKey, context, attachType, atts,
                new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean result, String message,
                                         Object values) {
                        // without a list of failed items, everything counts as failed
                        if (!result || !(values instanceof ArrayList<?>)) {
                            if (attachments.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttachesByName(-1, attachments,
                                                        ownerName);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), attachments.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        } else {
                            @SuppressWarnings("unchecked")
                            final ArrayList<AttachDTO> unUpload = (ArrayList<AttachDTO>) values;
                            if (unUpload.size() == 0) {
                                completeListener.onUploadCancelled();
                            } else {
                                PromptDialog.showDialog(fragmentManager,
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                uploadAttachesByName(-1,
                                                        unUpload, ownerName);
                                            }
                                        },
                                        new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                completeListener
                                                        .onUploadCancelled();
                                            }
                                        },
                                        context.getString(R.string.dialog_alert_title),
                                        context.getString((R.string.album_publish_failed),
                                                attachments.size(), unUpload.size()),
                                        R.string.btn_text_retry,
                                        R.string.btn_text_drop);
                            }
                        }
                    }
                });
        TaskUtil.execute(uploadTask);
    }

    /**
     * 将文件的网络地址上传到服务器
     */
    public final void uploadUrls(int currIndex, String tableKey, ArrayList<String> addrs) {
        // Unlike uploadAttaches, an address list that CheckUtil reports as empty ends the flow at
        // once through completeListener.
        if (CheckUtil.isEmpty(addrs)) {
            completeListener.onUploadCancelled();
            return;
        }
        // Each address becomes a new AttachDTO with only addr set here, and uploadAttaches then
        // numbers it.
        ArrayList<AttachDTO> atts = new ArrayList<AttachDTO>();
        for (String addr : addrs) {
            AttachDTO dto = new AttachDTO();
            dto.addr = addr;
            atts.add(dto);
        }
        uploadAttaches(currIndex, atts, tableKey);
    }

    /**
     * 将文件的网络地址上传到服务器
     */
    public final void uploadUrls(int currIndex, long tableKey,
                           ArrayList<String> addrs) {
        // Long-keyed twin of the method above. It routes to the long-keyed uploadAttaches, so its
        // retries use targetId.
        if (CheckUtil.isEmpty(addrs)) {
            completeListener.onUploadCancelled();
            return;
        }
        ArrayList<AttachDTO> atts = new ArrayList<AttachDTO>();
        for (String addr : addrs) {
            AttachDTO dto = new AttachDTO();
            dto.addr = addr;
            atts.add(dto);
        }
        uploadAttaches(currIndex, atts, tableKey);
    }

    /**
     * 将文件的网络地址上传到服务器
     */
    public final void uploadUrls(int currIndex, long tableKey,
                           ArrayList<String> addrs, boolean flag) {
        if (CheckUtil.isEmpty(addrs)) {
            completeListener.onUploadCancelled();
            return;
        }
        ArrayList<AttachDTO> atts = new ArrayList<AttachDTO>();
        for (String addr : addrs) {
            AttachDTO dto = new AttachDTO();
            // This is the only difference from the previous overload: when flag is true, every
            // built item also gets id 99.
            if (flag) {
                dto.id = 99L;
            }
            dto.addr = addr;
            atts.add(dto);
        }
        uploadAttaches(currIndex, atts, tableKey);
    }

    /**
     * 将图文类型的文件的网络地址上传到服务器
     */
    public final void uploadImageTexts(int currIndex, long tableKey,
                                 ArrayList<ImageTextPO> imgTextPOs) {
        // An empty input ends the flow at once, as in uploadUrls.
        if (CheckUtil.isEmpty(imgTextPOs)) {
            completeListener.onUploadCancelled();
            return;
        }
        ArrayList<AttachDTO> atts = new ArrayList<AttachDTO>();
        for (ImageTextPO po : imgTextPOs) {
            AttachDTO dto = new AttachDTO();
            // An entry marked ignorePicture is still sent, with a null address, so its dataId and
            // description go up without a picture.
            dto.addr = po.ignorePicture ? null : po.picture;
            dto.id = po.dataId;
            dto.desp = po.description;
            atts.add(dto);
        }
        uploadAttaches(currIndex, atts, tableKey);
    }

    /**
     * Implemented by the caller to learn that the upload flow has ended; completeListener
     * describes when it fires.
     */
    public interface UploadCompleteListener {
        void onUploadCancelled();
    }
}
