/*
 * Fills a SchoolDescAttachFormRequest for each item and passes it to saveDescAttach, while a modal
 * ProgressDialog counts the items. attachBytes holds the bitmap bytes, or null when the picture is
 * ignored or failed to load. Each result comes back to an ExecuteResultListener, which recycles
 * the bitmap on success and records failures. onResultReceived sets taskResult to failedItems just
 * before it closes the dialog and passes the result on.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.SchoolDescriptionResourceImpl;
import com.torvafen.hedone.model.SchoolDescAttachFormRequest;

import java.util.List;

import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.ImageUtil;

/**
 * Sends each ImageTextPO as an attachment of the school description descriptionId through
 * saveDescAttach. Failures go to failedItems, which onResult hands out as taskResult; the task
 * result is always true.
 */
public class ImageAndTextUploadTaskPublish extends BaseTask {
    private List<ImageTextPO> items;
    // UI.
    private ProgressDialog progressDialog;
    private int totalCount;
    private Context context;
    private long descriptionId;
    // Items that failed to upload.
    private List<ImageTextPO> failedItems;



    @Override
    protected Object doInBackground(Object[] params) {
        return uploadAttachments();
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultReceived((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Holds one 1-based item number published by uploadAttachments.
        Integer[] datas = (Integer[]) values;
        if (progressDialog != null) {
            progressDialog.setProgress(datas[0]);
            progressDialog.setMessage(context.getString(R.string.album_progress_upload, datas[0], totalCount));
        }
    }
    /**
     * This is a field, so it is reassigned for every item. The callback reads it when it runs, not
     * the value it held when the request was made.
     */
    Bitmap bitmap;
    private Boolean uploadAttachments() {
        int position = 0;
        for (final ImageTextPO po : items) {
            // Update UI on main thread.
            publishProgress(new Integer[]{++position});

            try {

                bitmap = null;
                if (!po.ignorePicture) {
                    bitmap = ImageHope.getInstance().loadBitmap(po.picture);
                    // A load failure is recorded, but the item is still sent with null
                    // attachBytes.
                    if (bitmap == null) {
                        Log.e("UI", "executeUploadImageTask photo == null");
                        addFailed(po);
                    }
                }

                byte[] bytes = null;
                if (bitmap != null) {
                    bytes = ImageUtil.bitmapToBytes(bitmap);
                }
                // Kept final for the callback, so an item already counted for a failed load is not
                // added again if its request also fails.
                final boolean loadFailed = !po.ignorePicture && bitmap == null;
                SchoolDescAttachFormRequest attachForm = new SchoolDescAttachFormRequest();
                attachForm.attachBytes = bytes;
                attachForm.attachId = po.dataId;
                attachForm.attachIndex = po.pictureIndex;
                attachForm.description = po.description;
                // type is the enum ordinal, so reordering the SubmitType constants changes the
                // number sent.
                attachForm.type = po.submitType.ordinal();

                SchoolDescriptionResourceImpl.getInstance()
                        .saveDescAttach(descriptionId, attachForm, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object object) {
                                // On success with no bitmap, the callback only logs.
                                if (success) {
                                    if (bitmap != null) {
                                        Log.e("UI", "executeUploadImageTask success");
                                        bitmap.recycle();
                                    } else {
                                        Log.e("UI", "executeUploadImageTask failed with server error.");
                                    }
                                } else if (!loadFailed) {
                                    addFailed(po);
                                }
                            }
                        });
            } catch (Exception e) {
                Log.e("UI", "executeUploadImageTask exception, " + e);
                // An exception while building or sending the request fails only this item.
                addFailed(po);
            }
        }
        // Returns true whatever each item's outcome.
        return true;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        // Shows item 1 before any progress arrives.
        progressDialog.setMessage(context.getString(R.string.album_progress_upload, 1, totalCount));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(totalCount);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }


    private void addFailed(ImageTextPO po) {
        // Locks on the list itself, so adds from the loop and from callbacks do not overlap.
        // Duplicates are not filtered.
        synchronized (failedItems) {
            failedItems.add(po);
        }
    }

    @Override
    protected final void onResultReceived(Boolean success) {
        // Assigned here so super.onResultReceived passes on the same list that collected the
        // failures.
        taskResult = failedItems;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        super.onResultReceived(success);
    }


}
