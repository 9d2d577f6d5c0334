/*
 * Uploads a list of ImageTextPO items one at a time as multipart POSTs to uri, while a modal
 * horizontal ProgressDialog shows the item count. Each item becomes a map of named byte parts: an
 * optional bitmap, then either a JSON ClassMomentPicture or a plain description, then a positive
 * picture index. An item goes to failedItems, under a lock, when its bitmap cannot load or its
 * request fails or throws. The loop never stops early and uploadImages always returns true, so
 * failures show only in failedItems. onPreExecute opens the dialog and onResultReceived closes it.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.db.po.ClassMomentPicture;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;

public class ImageAndTextUploadTask extends BaseTask {
    private URI uri;
    /**
     * Items are sent in list order, and the 1-based position of each is what the dialog shows.
     */
    private List<ImageTextPO> pendingItems;
    // UI.
    private ProgressDialog progressDialog;
    /**
     * Serves as both the dialog maximum and the second number in the progress message.
     */
    private int totalCount;
    private Context context;
    // Items that failed to upload.
    private List<ImageTextPO> failedItems;


    @Override
    protected final void onResultReceived(Boolean success) {
        // dismiss can throw if the window is already gone. The exception is swallowed so the
        // result still reaches super.onResultReceived.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        super.onResultReceived(success);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return uploadImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        // uploadImages returns a Boolean, so this cast holds.
        onResultReceived((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Holds one 1-based item number. For example, item 3 with totalCount 5 sets the bar to 3
        // and puts 3 and 5 in the message.
        Integer[] datas = (Integer[]) values;
        if (progressDialog != null) {
            progressDialog.setProgress(datas[0]);
            progressDialog.setMessage(context.getString(R.string.album_progress_upload, datas[0], totalCount));
        }
    }

    private Boolean uploadImages() {
        int position = 0;
        for (ImageTextPO po : pendingItems) {
            // Update UI on main thread.
            publishProgress(new Integer[]{++position});

            try {
                Bitmap photo = null;
                ClassMomentPicture picture = null;

                // Items flagged ignorePicture skip loading and send text parts only. For the
                // others, a load failure marks the item failed and skips to the next item without
                // sending a request.
                if (!po.ignorePicture) {
                    photo = ImageHope.getInstance().loadBitmap(po.picture);
                    if (photo == null) {
                        Log.e("UI", "executeUploadImageTask photo == null");
                        addFailed(po);
                        continue;
                    }
                }

                Map<String, byte[]> multiParts = new HashMap<String, byte[]>();
                if (photo != null) {
                    multiParts.put("picture", ImageUtil.bitmapToBytes(photo));
                }
                // ClassMoment items send id and description together as one JSON part, with no
                // separate description part.
                if (po.submitType == ImageTextPO.SubmitType.ClassMoment) {
                    picture = new ClassMomentPicture();
                    picture.id = po.dataId;
                    picture.description = po.description;
                    multiParts.put("momentPicture", JsonUtil.toJson(picture).getBytes("UTF-8"));
                } else if (po.description != null) {
                    multiParts.put("description", po.description.getBytes("UTF-8"));
                }
                // A pictureIndex of 0 or less is left out.
                if (po.pictureIndex > 0) {
                    multiParts.put("pictureIndex", String.valueOf(po.pictureIndex).getBytes("UTF-8"));
                }

                // Each request gets a fresh pictureKey, so repeated uploads to the same uri use
                // distinct URLs.
                HttpRequest request = new Post(appendPictureKey(uri));
                HttpResponse httpResponse = HttpConnector.executeMultipart(request, multiParts);
                // A null response counts as a failure, the same as a non-success status.
                if (httpResponse == null || !CheckUtil.isHttpSuccess(httpResponse.statusCode)) {
                    Log.e("UI", "executeUploadImageTask failed with server error.");
                    addFailed(po);
                } else if (photo != null) {
                    photo.recycle();
                }
            } catch (Exception e) {
                // Any exception, including an encoding or JSON error, fails only this item, and
                // the loop goes on.
                Log.e("UI", "executeUploadImageTask exception, " + e);
                addFailed(po);
            }
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so the user
        // cannot close it while uploads run.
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

    /**
     * 每次请求都带上一个随机参数{@code pictureKey}
     *
     * @param uri 地址
     * @return 修改后的地址
     */
    private static URI appendPictureKey(URI uri) {
        // If createURI throws URISyntaxException, the original uri is returned without the key.
        URI uri1 = uri;
        try {
            String query = uri.getQuery();
            // Example: query "a=1" becomes "a=1&pictureKey=" plus a new UUID; with no query, the
            // result is just "pictureKey=" plus the UUID.
            query = (query == null ? "" : query + "&") + "pictureKey=" + UUID.randomUUID().toString();
            uri1 = URIUtils.createURI(uri.getScheme(),
                    uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());
        } catch (URISyntaxException e) {
        }
        return uri1;
    }
    private void addFailed(ImageTextPO po) {
        // Locks on the list itself. Duplicates are not filtered here.
        synchronized (failedItems) {
            failedItems.add(po);
        }
    }
}
