package torvafen.android.libary.utils.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import torvafen.android.libary.types.ImageGroup;

/**
 * Reads the device's JPEG and PNG pictures from the media store, newest first, and groups them by
 * folder in the order their newest picture was taken. A media store that can't be read is a
 * failure.
 */
public class GroupLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {
    private final Context context;
    private final GroupLoadCallback callback;

    public GroupLoadTask(Context context, GroupLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected ArrayList<ImageGroup> doInBackground(Void... params) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return null;
        }
        Map<String, ImageGroup> groups = new LinkedHashMap<String, ImageGroup>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                ImageGroup group = groups.get(parent.getPath());
                if (group == null) {
                    group = new ImageGroup();
                    group.setDirName(parent.getName());
                    groups.put(parent.getPath(), group);
                }
                group.getImages().add(path);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<ImageGroup>(groups.values());
    }

    @Override
    protected void onPostExecute(ArrayList<ImageGroup> groups) {
        if (callback != null) {
            callback.onLoaded(groups != null, null, groups);
        }
    }
}
