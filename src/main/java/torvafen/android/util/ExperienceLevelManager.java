/*
 * Announces a level-up. The Experience record's picture is loaded as a bitmap on a background
 * thread. On the main thread an UpgradeGradeDialog then shows that image and an HTML message with
 * the level count in a bold, colored font tag. Tapping the image passes the record's buttonAction
 * to NativeUrlParser.
 */
package torvafen.android.util;

import android.support.v4.app.FragmentActivity;

import torvafen.android.db.po.Experience;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.lantemex.ImageHope;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.dialog.AdDialog;
import torvafen.android.libary.view.dialog.UpgradeGradeDialog;

public class ExperienceLevelManager {

	public Experience	experience;
	FragmentActivity	activity;

	public ExperienceLevelManager(FragmentActivity activity,
			Experience experience) {
		this.activity = activity;
		this.experience = experience;
	}

	/** Loads the level picture, then shows the upgrade dialog (see LevelImageTask). */
	public final void loadBackgroundImage() {
		// The picture URL is passed as-is, without the width rewrite that AppTipManager applies.
		new LevelImageTask(this).execute(experience.pic);
	}

	/**
	 * A static nested task that holds the manager explicitly; it reads the manager's activity and
	 * experience when loading ends, not when it starts.
	 */
	public static class LevelImageTask extends AsyncTask<String, Void, Bitmap> {
	   final ExperienceLevelManager manager;

	   public LevelImageTask(ExperienceLevelManager manager) {
	      this.manager = manager;
	   }

	   @Override
	   protected Bitmap doInBackground(String[] urls) {
	      Bitmap bitmap;
	      // Anything other than exactly one URL yields a null bitmap, and then no dialog is shown.
	      if(urls != null && urls.length == 1) {
	         bitmap = ImageHope.getInstance().loadBitmapSync(urls[0], ImageUtil.maxImageSize);
	      } else {
	         bitmap = null;
	      }

	      return bitmap;
	   }

	   @Override
	   protected void onPostExecute(Bitmap bitmap) {
	      final ExperienceLevelManager levelManager = this.manager;
	      if(bitmap != null) {
	         // If the activity is null or finishing, no dialog is shown and the loaded bitmap is
	         // recycled.
	         if(levelManager.activity != null && !levelManager.activity.isFinishing()) {
	            // count is placed inside HTML markup, so the message text is a formatted string
	            // rather than plain text.
	            UpgradeGradeDialog.show(levelManager.activity.getSupportFragmentManager(), bitmap, "恭喜你，等级升到<font color=\'#fb8f24\'><b>" + levelManager.experience.count + "</b></font>级啦", new AdDialog.ImageClickCallback() {
	               @Override
	               public final void onImageClick() {
	                  NativeUrlParser.handleUrl(levelManager.activity, levelManager.experience.buttonAction, (NativeUrlParser.CallbackHandler)null);
	               }
	            });
	         } else if(bitmap != null && !bitmap.isRecycled()) {
	            bitmap.recycle();
	         }
	      }

	   }
	}
}
