/*
 * Uploads the bitmap from each image path as the raw body of a PUT to uri, one request per path,
 * while a modal ProgressDialog shows the item count. A path goes to failedPaths when its bitmap
 * fails to load or its request fails or throws. The loop always continues, and uploadImages
 * returns true. onPreExecute creates the dialog on the UI thread first, onProgressUpdate advances
 * it, and onResultReceived dismisses it before passing the result on.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;

public class ImageUploadTask extends BaseTask {
    private URI uri;
    /**
     * Paths are uploaded in order, and a path listed twice is uploaded twice.
     */
    private ArrayList<String> pendingPaths;
    private ArrayList<String> failedPaths;
    // UI.
    private ProgressDialog progressDialog;
    private int totalCount;
    private Context context;

    @Override
    protected final void onResultReceived(Boolean success) {
        // The dialog closes before super runs, so it is already gone when listeners see the
        // result.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onResultReceived(success);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultReceived((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Holds one 1-based path number published by uploadImages.
        Integer[] datas = (Integer[]) values;
        if (progressDialog != null) {
            progressDialog.setProgress(datas[0]);
            progressDialog.setMessage(context.getString(R.string.album_progress_upload, datas[0], totalCount));
        }
    }

    private Boolean uploadImages() {
        int position = 0;
        for (String path : pendingPaths) {
            // Update UI on main thread.
            publishProgress(new Integer[]{++position});

            try {
                Bitmap photo = ImageHope.getInstance().loadBitmap(path);
                // A failed load skips the request through continue.
                if (photo == null) {
                    Log.e("UI", "executeUploadImageTask photo == null");
                    addFailed(path);
                    continue;
                }

                // Each request gets a fresh pictureKey query on uri.
                HttpRequest request = new Put(appendPictureKey(uri));
                byte[] bytes = ImageUtil.bitmapToBytes(photo);
                // If bitmapToBytes returns null, the PUT goes out with no body set.
                if (bytes != null) {
                    request.body = ByteBuffer.wrap(bytes);
                }
                // The bytes are sent as the request body itself, not as a multipart part.
                HttpResponse httpResponse = HttpConnector.execute2(request);

                // A null response counts as a failure.
                if (httpResponse == null || !CheckUtil.isHttpSuccess(httpResponse.statusCode)) {
                    Log.e("UI", "executeUploadImageTask failed with server error.");
                    addFailed(path);
                } else {
                    // The bitmap is recycled only after a successful upload.
                    photo.recycle();
                }
            } catch (Exception e) {
                Log.e("UI", "executeUploadImageTask exception, " + e);
                // Any exception fails only this path, and the loop goes on.
                addFailed(path);
            }
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        // Shows path 1 before any progress arrives.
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
    private void addFailed(String path) {
        // Locks on the list itself and adds each failure without removing duplicates.
        synchronized (failedPaths) {
            failedPaths.add(path);
        }
    }
}
