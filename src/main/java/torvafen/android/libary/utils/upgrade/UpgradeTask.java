/*
 * Downloads an APK in the background from the URL passed to execute and saves it under
 * Android/data/<package>/apk on external storage. It records the expected length, a size label and
 * the file path in AppVersionPreference. onPreExecute builds a horizontal progress dialog when
 * showProgress is set, and downloadApk then publishes whole percentages to it. Afterwards either
 * onPostExecute or onCancelled drops the context, closes the dialog, and reports "finished" or
 * "canceled" to the callback exactly once.
 */
package torvafen.android.libary.utils.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import torvafen.android.libary.R;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.TaskCallBack;

public class UpgradeTask extends AsyncTask {

    private Context context;
    /**
     * The constructor sets this to false, and while it stays false onPreExecute adds no cancel
     * button.
     */
    private boolean showCancelButton = true;
    private boolean showProgress;
    private TaskCallBack  callBack;
    private ProgressDialog progressDialog;
    /**
     * Written on the background thread before the first publishProgress and read on the UI thread
     * by onProgressUpdate.
     */
    private String            sizeText;
    private String            versionFileName;

    private AppVersionPreference versionPreference;

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadApk((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {

        // Dropping the context also makes any later onProgressUpdate skip its work.
        if (this.context != null) {
            this.context = null;
        }
        dismissDialog();
        if (callBack != null) {
            // Reported whether or not the download worked, because downloadApk swallows every
            // exception and always returns null.
            callBack.onResult("finished");
            callBack = null;
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        if (context != null && showProgress) {
            // progressDialog exists only if the context was non-null and showProgress was true in
            // onPreExecute, which this check mirrors.
            progressDialog.setProgress(progress[0]);
            progressDialog.setMessage(context.getString(R.string.downloading_format, sizeText));
        }
    }

    public UpgradeTask(Context context, TaskCallBack callBack, boolean showProgress) {
        this.context = context;
        this.callBack = callBack;
        this.showCancelButton = false;
        this.showProgress = showProgress;
        this.versionPreference = new AppVersionPreference(context);
    }

    /**
     * Uses only params[0]; a null URL skips all the work. The method returns null on every path.
     */
    private String downloadApk(String... params) {
        String url = params[0];
        if (url != null) {
            // Named from the stored new version code, so isApkDownloaded called with that same
            // code will match the file name.
            versionFileName = StringDefs.getVersionFileName(versionPreference.getNewVersionCode());
            InputStream input = null;
            OutputStream output = null;
            // Any exception inside this block, such as a network or storage failure, is caught and
            // ignored, and the task still ends through onPostExecute.
            try {
                URL download = new URL(url);
                URLConnection ucon = download.openConnection();
                ucon.connect();
                // The length is saved before any bytes arrive (without one, the byte count once the
                // file is complete). isApkDownloaded later compares the file size against it.
                int lenghtOfFile = ucon.getContentLength();
                versionPreference.prefs.edit().putInt(versionPreference.newVersionLengthKey, lenghtOfFile).apply();
                // Deletes the file recorded by an earlier run before the new path is worked out;
                // that old path can differ from the new one.
                String versionApkPath = versionPreference.getNewVersionPath();
                if (versionApkPath != null) {
                    File downloadedFile = new File(versionApkPath);
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }
                }
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                // For example, 3,670,016 bytes gives 3.5 MB, which is stored as "3.5Mb".
                float mb = lenghtOfFile / 1024.0f / 1024.0f;

                sizeText = decimalFormat.format(mb) + "Mb";
                versionPreference.prefs.edit().putString(versionPreference.newVersionSizeKey, sizeText).apply();
                // URL.openStream opens a second connection; ucon is used only to read the length.
                input = new BufferedInputStream(download.openStream(), 8 * 1024);
                // mkdir makes only the data level; the package and apk levels come from mkdirs
                // below.
                File dir = new File(Environment.getExternalStorageDirectory(), "Android");
                File data = new File(dir, "data");
                if (!data.exists()) {
                    data.mkdir();
                }
                File packageDir = new File(data, context.getPackageName());
                File saveDir = new File(packageDir, "apk");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File apkFile = new File(saveDir, versionFileName);
                // The path is stored before any byte is written, so a partial file left by a
                // failure is recorded too. isApkDownloaded rejects it when its size differs from
                // the saved length.
                versionPreference.prefs.edit().putString(versionPreference.newVersionPathKey, apkFile.getAbsolutePath()).apply();

                if (apkFile.exists()) {
                    apkFile.delete();
                }
                output = new FileOutputStream(apkFile);
                byte data2[] = new byte[8 * 1024];
                long total = 0;
                int count;
                int lastProgress = 0;
                while ((count = input.read(data2)) != -1) {
                    // Checked after every read. On cancel the streams are closed and the method
                    // returns, and AsyncTask then calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        output.close();
                        input.close();
                        return null;
                    }
                    total += count;
                    if (showProgress && lenghtOfFile > 0) {
                        // For example, 512,000 of 1,024,000 bytes gives 50. No progress is
                        // published when the length is unknown.
                        lastProgress = (int) ((float) (total * 100) / lenghtOfFile);
                        publishProgress(new Integer[]{lastProgress});
                    }
                    output.write(data2, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                if (lenghtOfFile < 0) {
                    versionPreference.prefs.edit().putInt(versionPreference.newVersionLengthKey, (int) total).apply();
                }
                // Installing is tied to the progress flag; startUpgrade passes true.
                if (showProgress) {
                    UpgradeUtils.installApk(context, apkFile);
                }
            } catch (Exception e) {
            } finally {
                // Runs on every exit, including after the close calls in the cancel branch;
                // closeQuietly accepts null and already-closed streams.
                closeQuietly(output);
                closeQuietly(input);
            }
        }
        return null;
    }

    /**
     * Skips null and ignores any IOException from close.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null && showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // With the dialog not cancelable, only dismissDialog or the optional cancel button can
            // close it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (showCancelButton) {
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Interrupts the background thread if it is running and routes the
                                // task to onCancelled.
                                UpgradeTask.this.cancel(true);
                                dialog.dismiss();
                            }
                        });
            }
            progressDialog.show();
        }
    }

    /**
     * An IllegalArgumentException from dismiss, such as when the window is no longer attached, is
     * logged instead of thrown.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("UI", "dismissDialog exception.", e);
            }
        }
    }

    /**
     * Mirrors onPostExecute, but reports "canceled".
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.context != null) {
            this.context = null;
        }
        dismissDialog();
        if (callBack != null) {
            callBack.onResult("canceled");
            callBack = null;
        }
    }
}
