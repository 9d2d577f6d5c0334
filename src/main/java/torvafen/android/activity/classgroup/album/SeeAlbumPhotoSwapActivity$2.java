/*
 * Click listener that finishes the SeeAlbumPhotoSwapActivity held in its field.
 */
package torvafen.android.activity.classgroup.album;

import android.view.View;

class SeeAlbumPhotoSwapActivity$2 implements View.OnClickListener {
  SeeAlbumPhotoSwapActivity activity;

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
