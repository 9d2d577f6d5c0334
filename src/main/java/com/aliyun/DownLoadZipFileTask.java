package com.aliyun;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

import torvafen.android.libary.utils.http.HttpConnector;

/**
 * 下载 zip 文件到目录并在该目录解压, 结果 "finished" 或 "failed" 交给回调
 */
public class DownLoadZipFileTask extends AsyncTask<String, Void, String> {

    private final String dirPath;
    private final String fileName;
    private final DownLoadZipFileCallback callback;

    public DownLoadZipFileTask(Context context, String dirPath, String fileName, DownLoadZipFileCallback callback) {
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        File zipFile = new File(dirPath, fileName);
        try {
            zipFile.getParentFile().mkdirs();
            Response response = HttpConnector.createClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
            if (!response.isSuccessful()) {
                return "failed";
            }
            OutputStream zipOut = new FileOutputStream(zipFile);
            try {
                copy(response.body().byteStream(), zipOut);
            } finally {
                zipOut.close();
            }
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
            try {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File file = new File(dirPath, entry.getName());
                    // an entry whose path leaves the folder ("../") is skipped
                    if (!file.getCanonicalPath().startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(zip, out);
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                zip.close();
            }
            zipFile.delete();
            return "finished";
        } catch (IOException e) {
            Log.w("DownLoadZipFileTask", e);
            return "failed";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onPostExecute(String status) {
        callback.onDownloadStatus(status);
    }

    public interface DownLoadZipFileCallback {
        void onDownloadStatus(String status);
    }
}
