/*
 * Saves images into a public external-storage directory. A bitmap or an existing file is written
 * there only once a PermissionUtil listener receives a granted WRITE_EXTERNAL_STORAGE result. Each
 * listener first makes sure the directory exists, then writes a timestamp-named file. It then
 * calls scanSavedFile so the media scanner indexes the file and the user sees a toast.
 * ensureGalleryDir shows its own failure toast, so the listeners simply stop when it returns
 * false.
 */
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
import torvafen.android.libary.utils.ImageUtil;
import android.util.Log;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalGalleryWriter {
    /**
     * Resolved once when the class loads, so every save targets the same top-level public
     * directory.
     */
    public static final File galleryDir = Environment.getExternalStoragePublicDirectory("娃娃");

    public final void scanSavedFile(Context context, File savedFile) {
        // The toast is shown before the scan starts; the scan runs asynchronously and its
        // completion callback does nothing.
        Toast.makeText(context, context.getString(R.string.image_save_local_tip), Toast.LENGTH_LONG).show();
        MediaScannerConnection.scanFile(context, new String[]{savedFile.getPath()}, null,
                (String pathCallBack, Uri uriCallBack) -> {
                });
    }

    /** Saves the bitmap into the gallery directory once storage permission is granted. */
    public final void savePhotoToSDCard(Bitmap bitmap, Activity activity) {
        // The request only starts the flow; the save itself happens later, in
        // SavePhotoPermissionListener.onResult.
        PermissionUtil.requestPermissions(activity, new SavePhotoPermissionListener(this, bitmap, activity),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean ensureGalleryDir() {
        boolean ready = true;
        // A plain file at the directory path is deleted and replaced by a directory. mkdir creates
        // only the last path segment, so the public storage root must already exist.
        if (galleryDir.exists()) {
            if (!galleryDir.isDirectory()) {
                galleryDir.delete();
                ready = galleryDir.mkdir();
            }
        } else {
            ready = galleryDir.mkdir();
        }
        // On failure the check_sdcard toast is shown and false is returned, so the caller skips
        // writing.
        if (!ready) {
            AlertUtil.showToast(R.string.check_sdcard);
            return false;
        }
        return true;
    }

    /**
     * Captures the bitmap and activity so the save can run when the permission result arrives.
     */
    public static class SavePhotoPermissionListener implements PermissionUtil.RequestListener {
       final LocalGalleryWriter writer;
       final Bitmap bitmap;
       final Activity activity;

       public SavePhotoPermissionListener(LocalGalleryWriter writer, Bitmap bitmap, Activity activity) {
          this.writer = writer;
          this.bitmap = bitmap;
          this.activity = activity;
       }

       @Override
       public final void onResult(boolean granted) {
          if(granted && LocalGalleryWriter.ensureGalleryDir()) {
             // The name uses the current millisecond, as wawa<millis>.jpg, so saves made in
             // different milliseconds get distinct names.
             File file = new File(LocalGalleryWriter.galleryDir, "wawa" + System.currentTimeMillis() + ".jpg");
             // A failed write shows the same storage toast as a directory failure; a denied
             // permission shows nothing here.
             if(ImageUtil.saveBitmapToFile(this.bitmap, file)) {
                this.writer.scanSavedFile(this.activity, file);
             } else {
                AlertUtil.showToast(R.string.check_sdcard);
             }
          }

       }
    }

    /**
     * Same flow as SavePhotoPermissionListener, but it copies an existing file byte for byte
     * instead of encoding a bitmap.
     */
    public static class CopyFilePermissionListener implements PermissionUtil.RequestListener {
       final LocalGalleryWriter writer;
       final String path;
       final Activity activity;

       public CopyFilePermissionListener(LocalGalleryWriter writer, String path, Activity activity) {
          this.writer = writer;
          this.path = path;
          this.activity = activity;
       }

       @Override
       public final void onResult(boolean granted) {
          // A denied permission, a null path or a failed directory check ends the copy, with no
          // message beyond ensureGalleryDir's own toast.
          if(granted && this.path != null && LocalGalleryWriter.ensureGalleryDir()) {
             File source = new File(this.path);
             if(source.exists() && source.isFile() && source.canRead()) {
                // The source extension is kept, dot included: a path ending in clip.mp4 gives
                // .mp4, and a path with no dot gives a name with no extension.
                int dot = this.path.lastIndexOf(".");
                String extension = dot < 0 ? "" : this.path.substring(dot, this.path.length());
                File target = new File(LocalGalleryWriter.galleryDir, "wawa" + System.currentTimeMillis() + extension);
                // A creation failure is only logged; the FileOutputStream below still opens the
                // target for writing.
                if(!target.exists()) {
                   try {
                      target.createNewFile();
                   } catch (IOException e) {
                      Log.e("UI", "error create new file.", e);
                   }
                }

                FileInputStream input = null;
                FileOutputStream output = null;

                try {
                   input = new FileInputStream(source);
                   output = new FileOutputStream(target);

                   // Copies in 4096-byte chunks until read returns -1 at end of stream, writing
                   // only the bytes actually read each time.
                   byte[] buffer = new byte[4096];
                   int read;
                   while((read = input.read(buffer)) != -1) {
                      output.write(buffer, 0, read);
                   }
                   // Reached only if the whole copy succeeds; any exception skips the scan and
                   // toast and is logged instead.
                   this.writer.scanSavedFile(this.activity, target);
                } catch (Exception e) {
                   Log.e("UI", "error write new video file.", e);
                } finally {
                   // Input is closed before output; an IOException from closing is swallowed.
                   try {
                      if(input != null) {
                         input.close();
                      }

                      if(output != null) {
                         output.close();
                      }
                   } catch (IOException e) {
                      ;
                   }

                }

             }
          }
       }
    }
}
