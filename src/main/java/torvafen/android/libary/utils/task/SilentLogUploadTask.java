package torvafen.android.libary.utils.task;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.log.LogUtils;
import torvafen.android.libary.utils.zip.ZipCompresser;

/**
 * Zips the current log file and posts the archive to the log upload URI without showing any UI.
 */
public class SilentLogUploadTask extends BaseTask {
    private static URI uploadUri = Uris.getUploadLog();
    public static final File logDirectory = Environment.getExternalStoragePublicDirectory(LogUtils.logDirectoryName);

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadLogs();
    }

    private static Boolean uploadLogs() {
        File outputFile = new File(logDirectory, "torvafen_log.zip");
        // The old archive is deleted first, so it is not sent again if zipping is skipped or
        // fails.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        File inputFile = new File(logDirectory, LogUtils.logFileName);
        if (inputFile.exists()) {
            try {
                ZipCompresser zip = new ZipCompresser(outputFile);
                zip.add(inputFile);
                zip.finish();
            } catch (Exception ex) {
            }
        }
        // Errors from zipping or uploading are swallowed, and the result is always true.
        Boolean succeed = true;
        HttpClient client = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost post = new HttpPost(uploadUri.toString());
        try {
            FileEntity entity = new FileEntity(outputFile, "application/zip");
            post.setEntity(entity);
            HttpResponse response = client.execute(post, localContext);
            // The response body is only logged and does not change the result.
            String result = EntityUtils.toString(response.getEntity());
            Log.i("UI", "LogUploadTask, response : " + result);
        } catch (Exception ex) {
        }
        return succeed;
    }

}
