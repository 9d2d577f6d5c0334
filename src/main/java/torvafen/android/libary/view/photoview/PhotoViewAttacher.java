package torvafen.android.libary.view.photoview;

import android.view.View;

/**
 * Listener types of PhotoView.
 */
public final class PhotoViewAttacher {

	private PhotoViewAttacher() {
	}

	/** A single tap on the view. */
	public interface OnViewTapListener {
		void onViewTap(View view);
	}
}
