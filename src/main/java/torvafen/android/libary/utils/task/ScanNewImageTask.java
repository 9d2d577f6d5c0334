package torvafen.android.libary.utils.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects up to 50 JPEG and PNG images from camera folders, newest by date taken first. The list
 * is passed to the listener as attach.
 */
public class ScanNewImageTask extends BaseTask {
    private Context context = null;

    public static class DateImage {
        public long dateModified;

        public String path;

        public DateImage(long dateModified, String path) {
            this.dateModified = dateModified;
            this.path = path;
        }

        /**
         * Returns null for null input. Otherwise returns a new list of paths in the same order.
         */
        public static final ArrayList<String> extractPaths(List<DateImage> images) {
            ArrayList<String> paths = null;
            if (images == null) {
                return paths;
            }
            paths = new ArrayList<String>();
            for (DateImage image : images) {
                paths.add(image.path);
            }
            return paths;
        }
    }

    private ArrayList<DateImage> dateImages = new ArrayList<DateImage>();

    @Override
    protected Object doInBackground(Object[] arg0) {
        return queryRecentImages();
    }

    public ScanNewImageTask(Context context, OnTaskResultListener listener) {
        this.context = context;
        taskResult = dateImages;
        setOnTaskResultListener(listener);
    }

    private Boolean queryRecentImages() {
        Cursor cursor = null;
        Boolean succeed = true;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        StringBuilder builder = new StringBuilder();
        builder.append(MediaStore.Images.Media.MIME_TYPE + "=?").append(" or ")
                .append(MediaStore.Images.Media.MIME_TYPE + "=?");
        try {
            // Sorting newest first means the 50-image cap keeps the most recent shots.
            String str = "datetaken desc";
            String dircameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
            cursor = resolver.query(uri, null, builder.toString(), new String[] { "image/jpeg", "image/png" }, str);
            while (cursor.moveToNext()) {
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                //camera 路径
                if (fileName != null && (fileName.startsWith(dircameraPath) || fileName.startsWith("/storage/emulated/0/相机/"))) {
                    // Screenshots are skipped even when they sit in a camera folder.
                    if (!fileName.contains("Screenshot")) {
                        // DATE_MODIFIED is in seconds and is stored in milliseconds, so 1500000000
                        // becomes 1500000000000.
                        dateImages.add(new DateImage(dateModified * 1000, fileName));
                        if (dateImages.size() >= 50) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, including a null cursor, gives false. Images already gathered stay in
            // the list.
            succeed = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return succeed;
    }

}
