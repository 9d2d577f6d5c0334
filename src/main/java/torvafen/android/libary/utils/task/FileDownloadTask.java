/*
 * Downloads one URL to a local file in the background with OkHttp and reports percent progress to
 * progressListener through publishProgress and onProgressUpdate. doInBackground runs downloadFile,
 * which returns true only when the whole body has been copied. A non-success response,
 * cancellation or any exception makes it return false. Every false path reached after the file may
 * exist tries to delete it, so no partial file is left at filePath.
 */
package torvafen.android.libary.utils.task;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;

/**
 * 在后台下载文件
 */
public class FileDownloadTask extends BaseTask {

    private String url = null;
    private String filePath = null;

    public FileDownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    /**
     * The Boolean from downloadFile becomes the task's result, and it is true only for a complete
     * copy.
     */
    protected Object doInBackground(Object... params) {
        return downloadFile();
    }

    /**
     * 在 后台任务  doInBackground 中可以使用 publishProgress
     */
    protected void onProgressUpdate(Object... values) {
        // values always holds one Integer, a percentage from downloadFile, such as 0 at the start.
        Integer[] datas = (Integer[]) values;
        if (progressListener != null) {
            progressListener.onProgress(datas[0]);
        }
    }


    /**
     * Downloads the file at url and saves it on disk at filePath.
     */
    private Boolean downloadFile() {
        InputStream inputStream = null;
        OkHttpClient client = HttpConnector.createClient();
        try {
            // The address goes through ImageUtil.toDisplayUrl first. A malformed result makes new
            // URL throw; the outer catch logs it and the cleanup below returns false.
            Request build = new Request.Builder().url(new URL(ImageUtil.toDisplayUrl(url)))
                    .get().build();
            Response execute = client.newCall(build).execute();
            // The body is never read here, so the response is closed before returning. No file has
            // been opened yet, so there is nothing to delete.
            if(!execute.isSuccessful()){
                execute.close();
                return false;
            }

            OutputStream fileOutputStream = null;
            // done stays false on cancellation or IOException, so the finally block removes the
            // partly written file.
            boolean done = false;
            try {
                inputStream = execute.body().byteStream();
                fileOutputStream = new FileOutputStream(filePath);
                final byte[] buffer = new byte[4096];
                int read;
                long readCount = 0;
                // contentLength is -1 when the server sends no length, and then only the initial 0
                // is published.
                long total = execute.body().contentLength();
                publishProgress(new Integer[]{0});
                while ((read = inputStream.read(buffer)) >= 0) {
                    readCount += read;
                    // 回调进度
                    int point = (int) ((float) readCount / total * 100);
                    // This skips the unknown or zero length case, where the float division gives
                    // no usable percentage.
                    if (total > 0) {
                        publishProgress(new Integer[]{point});
                    }
                    // Cancellation is checked after each read and before the write, so the chunk
                    // just read is not written.
                    if (isCancelled()) {
                        // after propogating to here, will go to finally clause.
                        return false;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                done = true;
                return true;
            } catch (IOException e) {
                // After the finally block, an IOException falls through to the deletion below and
                // the method returns false.
                Log.w("UI", "download file IOException", e);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // The file is deleted only if the output stream was opened, since only then was a
                // file created at filePath.
                if (!done && fileOutputStream != null) {
                    new File(filePath).delete();
                }
            }
        } catch (Exception e) {
            Log.w("UI", "download file Exception", e);
        }

        // Delete the broken file.
        try {
            // Reached when the copy fails or an exception escapes the inner block, such as a bad
            // URL, a failed request or an error while closing a stream.
            File file = new File(filePath);
            // Reached on every failure path, whether or not the inner finally already deleted the
            // file.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
