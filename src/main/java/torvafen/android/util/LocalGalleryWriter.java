package torvafen.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.PermissionUtil;

public class LocalGalleryWriter {
    /**
     * The public directory used by both save paths. It is resolved once, when the class loads.
     */
    public static final File galleryDir = Environment.getExternalStoragePublicDirectory("娃娃");

    /**
     * The toast appears before scanning finishes. The scan adds the file to the media store so
     * galleries list it.
     */
    public final void scanSavedFile(Context context, File savedFile) {
        Toast.makeText(context, context.getString(R.string.image_save_local_tip), Toast.LENGTH_LONG).show();
        MediaScannerConnection.scanFile(context, new String[]{savedFile.getPath()}, null,
                (String pathCallBack, Uri uriCallBack) -> {
                });
    }

    /** Saves the bitmap into the gallery directory once storage permission is granted. */
    public final void savePhotoToSDCard(Bitmap bitmap, Activity activity) {
        PermissionUtil.requestPermissions(activity, new LocalGalleryWriter$1(this, bitmap, activity),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A plain file holding the gallery name is deleted and replaced by a directory. Returns false,
     * after a toast, if the directory cannot be made.
     */
    public static boolean ensureGalleryDir() {
        boolean ready = true;
        if (galleryDir.exists()) {
            if (!galleryDir.isDirectory()) {
                galleryDir.delete();
                ready = galleryDir.mkdir();
            }
        } else {
            ready = galleryDir.mkdir();
        }
        if (!ready) {
            AlertUtil.showToast(R.string.check_sdcard);
            return false;
        }
        return true;
    }
}
