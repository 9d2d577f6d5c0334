/*
 * Runs the same per-item multipart upload as ImageAndTextUploadTask, but the target address and
 * HTTP method depend on uploadType and on whether a bitmap was loaded. The constructor takes every
 * input and makes taskResult the failedItems list itself, so the listener gets the failures
 * without a copy. An item with a bitmap goes to uri: by PUT for CLASS_NOTICE, by POST otherwise.
 * An item without one goes by POST to a per-item edit address that uploadType selects. Failures
 * are recorded once each, and uploadImages always returns true.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.R;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;

public class ImageAndTextUploadTaskGeneral extends BaseTask {

    private URI uri;
    /**
     * Replaced by the constructor's list; totalCount is that list's size at construction.
     */
    private List<ImageTextPO> items = new ArrayList<ImageTextPO>();
    //upload type
    private String uploadType;
    // UI.
    private ProgressDialog progressDialog;
    // Items that failed to upload.
    private List<ImageTextPO> failedItems = new ArrayList<ImageTextPO>();

    private int totalCount = 0;
    private Context context;


    public ImageAndTextUploadTaskGeneral(Context context, URI uri, String uploadType , List<ImageTextPO> items,OnTaskResultListener listener) {
        this.context = context;
        this.uri = uri;
        this.uploadType = uploadType;
        setOnTaskResultListener(listener);
        // taskResult refers to the same failedItems list, so items added during the upload are
        // what the listener receives.
        taskResult = failedItems;
        this.items = items;
        // items must not be null, or size() throws here.
        totalCount = items.size();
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
        // Holds one 1-based item number published by uploadImages.
        Integer[] datas = (Integer[]) values;
        if (progressDialog != null) {
            progressDialog.setProgress(datas[0]);
            progressDialog.setMessage(context.getString(R.string.album_progress_upload, datas[0], totalCount));
        }
    }

    private Boolean uploadImages() {
        int position = 0;
        for (ImageTextPO po : items) {
            // Update UI on main thread.
            publishProgress(new Integer[]{++position});
            try {
                Bitmap photo = null;

                // A load failure marks the item failed but does not skip it. The loop goes on with
                // photo null, so the text parts are still sent through an edit address below.
                if (!po.ignorePicture) {
                    photo = ImageHope.getInstance().loadBitmap(po.picture);
                    if (photo == null) {
                        Log.e("UI", "executeUploadImageTask photo == null");
                        addFailed(po);
                    }
                }

                Map<String, byte[]> multiParts = new HashMap<String, byte[]>();
                if (photo != null) {
                    multiParts.put("picture", ImageUtil.bitmapToBytes(photo));
                }
                // Here description is a plain part for every uploadType.
                if (po.description != null) {
                    multiParts.put("description", po.description.getBytes("UTF-8"));
                }
                if (po.pictureIndex > 0) {
                    multiParts.put("pictureIndex", String.valueOf(po.pictureIndex).getBytes("UTF-8"));
                }


                HttpResponse httpResponse = null;
                // With no bitmap, the request edits the existing item po.id, and uploadType picks
                // which Uris builder supplies the address.
                if(photo == null){
                    if("TOPIC".equals(uploadType)){
                        URI editUri = Uris.getEditTopicPostPicture(po.id);
                        httpResponse = HttpConnector.executeMultipart(new Post(appendPictureKey(editUri)), multiParts);
                    }else if("COUSER_TASK".equals(uploadType)){
                        URI editUri = Uris.getEditClassMomentPictureWithIndex(po.id);
                        httpResponse = HttpConnector.executeMultipart(new Post(appendPictureKey(editUri)), multiParts);
                    } else if ("CLASS_NOTICE".equals(uploadType)) {
                        URI editUri = Uris.editClassNoticeImageAndText(po.id);
                        httpResponse = HttpConnector.executeMultipart(new Post(appendPictureKey(editUri)), multiParts);
                    }

                } else {
                    // With a bitmap, CLASS_NOTICE sends a PUT to uri, and every other type sends a
                    // POST to uri.
                    if ("CLASS_NOTICE".equals(uploadType)) {
                        httpResponse = HttpConnector.executeMultipart(new Put(appendPictureKey(uri)), multiParts);
                    } else {
                        httpResponse = HttpConnector.executeMultipart(new Post(appendPictureKey(uri)), multiParts);
                    }

                }

                // An uploadType matching none of the three names leaves httpResponse null, so the
                // item is recorded as failed.
                if (httpResponse == null || !CheckUtil.isHttpSuccess(httpResponse.statusCode)) {
                    Log.e("UI", "executeUploadImageTask failed with server error.");
                    addFailed(po);
                } else {
                    // The bitmap is recycled only after a successful upload.
                    if (photo != null) {
                        photo.recycle();
                    }
                }
            } catch (Exception e) {
                Log.e("UI", "executeUploadImageTask exception, " + e);
                // An item already added for a failed load is not listed twice, because of the
                // check in addFailed.
                addFailed(po);
            }
        }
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

    /**
     * 每次请求都带上一个随机参数{@code pictureKey}
     *
     * @param uri 地址
     * @return 修改后的地址
     */
    private static URI appendPictureKey(URI uri) {
        // If createURI throws URISyntaxException, the address is returned unchanged, without the
        // key.
        URI uri1 = uri;
        try {
            String query = uri.getQuery();
            query = (query == null ? "" : query + "&") + "pictureKey=" + UUID.randomUUID().toString();
            uri1 = URIUtils.createURI(uri.getScheme(),
                    uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());
        } catch (URISyntaxException e) {
        }
        return uri1;
    }
    private void addFailed(ImageTextPO po) {
        // Locked on the list itself, the same object handed out as taskResult.
        synchronized (failedItems) {
            // contains uses ImageTextPO.equals. It keeps an item listed once when both its bitmap
            // load and its request fail.
            if (!failedItems.contains(po)) {
                failedItems.add(po);
            }
        }
    }

    @Override
    protected  final void onResultReceived(Boolean success) {
        // A failing dismiss is swallowed so the listener still gets the result.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        super.onResultReceived(success);
    }
}
