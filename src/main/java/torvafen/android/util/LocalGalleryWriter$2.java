package torvafen.android.util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import torvafen.android.libary.utils.PermissionUtil;

/**
 * Copies an existing, readable file into the gallery directory, keeping its extension. Otherwise
 * nothing is copied.
 */
public class LocalGalleryWriter$2 implements PermissionUtil.RequestListener {
   final LocalGalleryWriter writer;
   final String path;
   final Activity activity;

   public LocalGalleryWriter$2(LocalGalleryWriter writer, String path, Activity activity) {
      this.writer = writer;
      this.path = path;
      this.activity = activity;
   }

   @Override
   public final void onResult(boolean granted) {
      if(granted && this.path != null && LocalGalleryWriter.ensureGalleryDir()) {
         File source = new File(this.path);
         if(source.exists() && source.isFile() && source.canRead()) {
            // The extension keeps its dot, e.g. "/a/clip.mp4" gives ".mp4".
            int dot = this.path.lastIndexOf(".");
            String extension = dot < 0 ? "" : this.path.substring(dot, this.path.length());
            File target = new File(LocalGalleryWriter.galleryDir, "wawa" + System.currentTimeMillis() + extension);
            // FileOutputStream below creates the file anyway, so a failure here is only logged.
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

               // Copies in 4096-byte chunks, writing only as many bytes as each read returned.
               byte[] buffer = new byte[4096];
               int read;
               while((read = input.read(buffer)) != -1) {
                  output.write(buffer, 0, read);
               }
               // The scan runs only after a complete copy. Any error skips it and is only logged.
               this.writer.scanSavedFile(this.activity, target);
            } catch (Exception e) {
               Log.e("UI", "error write new video file.", e);
            } finally {
               // Both streams are closed in finally, and a close failure is ignored.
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
