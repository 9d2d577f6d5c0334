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
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * Uploads each path in imagePaths to uploadUri as a multipart "picture" field while a horizontal
 * progress dialog is shown. Paths that fail are collected in failedPaths and passed to the
 * listener as attach.
 */
public class ImageUploadTaskToRecord extends BaseTask {
    private Context context;

    private URI uploadUri;

    private ArrayList<String> imagePaths = new ArrayList<String>();

    private ArrayList<String> failedPaths = new ArrayList<String>();

    private ProgressDialog progressDialog;

    private int totalCount = 0;

    @Override
    protected Object doInBackground(Object[] arg0) {
        return uploadImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultReceived((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        if ((progressDialog != null)) {
            progressDialog.setProgress(progress[0]);
            progressDialog.setMessage(context.getString(R.string.album_progress_upload, progress[0], totalCount));
        }
    }

    public ImageUploadTaskToRecord(Context context, URI uploadUri, ArrayList<String> imagePaths,
            OnTaskResultListener listener) {
        this.context = context;
        this.uploadUri = uploadUri;
        this.setOnTaskResultListener(listener);
        // attach is the same list that addFailedPath fills, so the listener sees every failure
        // added during the run.
        this.taskResult = failedPaths;

        this.imagePaths = imagePaths;
        // Fixed when the task is built; used as the dialog maximum and the "of N" figure.
        totalCount = imagePaths.size();
    }

    private Boolean uploadImages() {
        int attempted = 0;
        for (String path : imagePaths) {
            // The counter moves before each attempt, so with 3 paths the dialog shows 1, 2 and 3
            // of 3. The count is kept here rather than read back from the dialog.
            publishProgress(new Integer[] { ++attempted });
            try {
                Bitmap photo = ImageHope.getInstance().loadBitmap(path);
                // An unreadable image counts as failed, and the loop goes on with the next path.
                if (photo == null) {
                    Log.e("UI", "executeUploadImageTask photo == null");
                    addFailedPath(path);
                    continue;
                }
                // Each upload gets its own URI with a new random pictureKey.
                Post post = new Post(appendPictureKey(uploadUri));
                Map<String, byte[]> parameters = new HashMap<String, byte[]>();
                parameters.put("picture", ImageUtil.bitmapToBytes(photo));
                HttpResponse response = HttpConnector.executeMultipart(post, parameters);
                // A missing response and a non-success status are both counted as failures.
                if (response == null || !CheckUtil.isHttpSuccess(response.statusCode)) {
                    Log.e("UI", "executeUploadImageTask failed with server error.");
                    addFailedPath(path);
                    continue;
                }
                photo.recycle();
            } catch (Exception tr) {
                Log.e("UI", "executeUploadImageTask exception, " + tr);
                addFailedPath(path);
                continue;
            }
        }
        // Returns true even when some uploads fail; failures show only in failedPaths.
        return true;

    }

    @Override
    protected void onPreExecute() {
        // The dialog has to exist before doInBackground runs, because uploadImages publishes
        // progress to it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.album_progress_upload, 1, totalCount));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(totalCount);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user cannot close the dialog mid-upload; only onTaskFinished dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * Adds pictureKey=<random UUID> after the existing query. If the URI cannot be built, the
     * source URI is returned unchanged.
     */
    private static URI appendPictureKey(URI src) {
        URI dst = src;
        try {
            String query = (src.getQuery() == null ? "" : src.getQuery() + "&") + "pictureKey="
                    + UUID.randomUUID().toString();
            dst = URIUtils.createURI(src.getScheme(), src.getHost(), src.getPort(), src.getPath(), query, src
                    .getFragment());
        } catch (URISyntaxException e) {
            return dst;
        }
        return dst;
    }

    private void addFailedPath(String path) {
        synchronized (failedPaths) {
            failedPaths.add(path);
        }
    }

    @Override
    protected final void onResultReceived(Boolean result) {
        // Skips dismiss when there is no dialog or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onResultReceived(result);
    }

}
