package torvafen.android.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.PermissionUtil;

/**
 * Runs with the permission result. A denial does nothing and shows no message.
 */
public class LocalGalleryWriter$1 implements PermissionUtil.RequestListener {
   final LocalGalleryWriter writer;
   final Bitmap bitmap;
   final Activity activity;

   public LocalGalleryWriter$1(LocalGalleryWriter writer, Bitmap bitmap, Activity activity) {
      this.writer = writer;
      this.bitmap = bitmap;
      this.activity = activity;
   }

   @Override
   public final void onResult(boolean granted) {
      if(granted && LocalGalleryWriter.ensureGalleryDir()) {
         // The millisecond timestamp keeps names distinct between saves, e.g. wawa<millis>.jpg.
         File file = new File(LocalGalleryWriter.galleryDir, "wawa" + System.currentTimeMillis() + ".jpg");
         if(ImageUtil.saveBitmapToFile(this.bitmap, file)) {
            this.writer.scanSavedFile(this.activity, file);
         } else {
            AlertUtil.showToast(R.string.check_sdcard);
         }
      }

   }
}
