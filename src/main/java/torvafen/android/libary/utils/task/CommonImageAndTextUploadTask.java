/*
 * Sends a list of image-and-text items one at a time, each as a multipart request whose form
 * fields are the picture bytes, description and picture index, and collects the items that fail.
 * Items with a picture go to uploadUri, by PUT for school notices and by POST otherwise. Items
 * without one go by POST to a per-item edit URL for course tasks and school notices, while topics
 * send nothing. A progress dialog counts items from 1 to itemCount, and every request URI gets a
 * fresh random pictureKey.
 */
package torvafen.android.libary.utils.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantemex.ImageHope;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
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

public class CommonImageAndTextUploadTask extends BaseTask {

    private List<ImageTextPO> items;
    private int itemCount;
    private List<ImageTextPO> failedItems;

    private URI uploadUri;
    private Context context;
    private ProgressDialog progressDialog;

    private EditType editType;

    public enum EditType implements Serializable {
        COURSE_TASK,    // 课程任务
        SCHOOL_NOTICE,  // 学校公告
        TOPIC           // 话题
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadItems();
    }

    private Boolean uploadItems() {
        int current = 0;
        for (ImageTextPO i : this.items) {
            // Progress is published as each item starts, so the first item shows 1 and the last
            // shows the list size.
            publishProgress(new Integer[]{++current});
            try {
                Bitmap photo = null;
                // A picture that is expected but cannot be loaded counts as a failure, and the
                // item is skipped.
                if (!i.ignorePicture) {
                    photo = ImageHope.getInstance().loadBitmap(i.picture);
                    if (photo == null) {
                        Log.e("UI", "executeUploadImageTask photo == null");
                        recordFailure(i);
                        continue;
                    }
                }

                HttpResponse rsp = null;
                Map<String, byte[]> params = new HashMap<String, byte[]>();
                if (photo != null) {
                    params.put("picture", ImageUtil.bitmapToBytes(photo));
                }

                if (i.description != null) {
                    // Text fields are sent as UTF-8 bytes, and pictureIndex is included only when
                    // it is above zero.
                    params.put("description", i.description.getBytes("UTF-8"));
                }

                if (i.pictureIndex > 0) {
                    params.put("pictureIndex", String.valueOf(i.pictureIndex).getBytes("UTF-8"));
                }

                if (photo == null) {
                    // A topic item without a picture makes no request, so rsp stays null and the
                    // item is recorded as a failure below.
                    if (EditType.TOPIC == editType) {
                        // 话题不发送请求
                    } else if (EditType.COURSE_TASK == editType) {
                        URI uri = Uris.getEditClassMomentPictureWithIndex(i.id);
                        Post post = new Post(appendPictureKey(uri));
                        rsp = HttpConnector.executeMultipart(post, params);
                    } else if (EditType.SCHOOL_NOTICE == editType) {
                        URI uri = Uris.editClassNoticeImageAndText(i.id);
                        Post post = new Post(appendPictureKey(uri));
                        rsp = HttpConnector.executeMultipart(post, params);
                    }
                } else {
                    if (EditType.SCHOOL_NOTICE == editType) {
                        Put post = new Put(appendPictureKey(uploadUri));
                        rsp = HttpConnector.executeMultipart(post, params);
                    } else {
                        Post post = new Post(appendPictureKey(uploadUri));
                        rsp = HttpConnector.executeMultipart(post, params);
                    }
                }

                if (rsp != null && CheckUtil.isHttpSuccess(rsp.statusCode)) {
                    // Success recycles the picture; on failure it is not recycled.
                    if (photo != null)
                        photo.recycle();
                } else {
                    Log.e("UI", "executeUploadImageTask failed with server error.");
                    recordFailure(i);
                }
            } catch (Exception e) {
                Log.e("UI", "executeUploadImageTask exception, " + e);
                recordFailure(i);
            }
        }

        // Always true; the outcome for each item is kept only in failedItems.
        return true;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(context.getString(R.string.album_progress_upload, 1, this.itemCount));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMax(this.itemCount);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        super.onPreExecute();
    }

    private static URI appendPictureKey(URI uri) {
        try {
            // Appends pictureKey after any existing query with an ampersand, so a query a=1
            // becomes a=1&pictureKey= followed by the UUID; if the URI cannot be rebuilt, the
            // original is returned without the key.
            String query = (uri.getQuery() == null ? "" : uri.getQuery() + "&") + "pictureKey=" + UUID.randomUUID().toString();
            uri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());
        } catch (URISyntaxException e) {
        }
        return uri;
    }

    private void recordFailure(ImageTextPO i) {
        // Recording a failure here does not touch progress, since progress is already published as
        // each item starts.
        synchronized (this.failedItems) {
            failedItems.add(i);
        }
    }

    @Override
    protected final void onResultReceived(Boolean result) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                // A failing dismiss is ignored so that the base result handling still runs.
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        super.onResultReceived(result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Integer[] p = (Integer[])values;
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(p[0]);
            // The text always uses the n of itemCount form, even for a single item.
            this.progressDialog.setMessage(context.getString(R.string.album_progress_upload, p[0], this.itemCount));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        onResultReceived((Boolean)result);
    }
}
