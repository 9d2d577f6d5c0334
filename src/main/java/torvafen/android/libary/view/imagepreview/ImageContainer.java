/*
 * Shows one remote image full-size and zoomable, and starts loading it as soon as it is built. The
 * container is itself the Picasso Target handed to ImageHope. Both Target callbacks go through
 * showBitmap, which hides the centered spinner and reveals either the PhotoView or the failure
 * text. It then records the outcome in loaded and reports it with the URL to the optional
 * ImageLoadResult.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.FadeInBitmapDisplayer;
import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.libary.R;
import torvafen.android.libary.view.photoview.PhotoView;
import torvafen.android.libary.view.photoview.PhotoViewAttacher;

public class ImageContainer extends RelativeLayout implements Target {

	private String imageUrl;
	private PhotoView photoView;
	private ProgressBar progressBar;
	private TextView failedView;
	/**
	 * Reflects the latest result: true only when the last delivered bitmap was non-null.
	 */
	private boolean loaded = false;
	private ImageHope imageLoader;
	private ImageLoadResult loadResult;

	public interface ImageLoadResult {
		void onLoadResult(String imageUrl, boolean success);
	}

	public ImageContainer(Context context, String imageUrl, ImageLoadResult loadResult) {
		super(context);
		this.imageUrl = imageUrl;
		this.loadResult = loadResult;
		imageLoader = ImageHope.getInstance();

		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		// The failure text reuses these centered params, so it appears where the spinner was.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(lp);

		failedView = new TextView(getContext());
		failedView.setText(getContext().getString(R.string.load_image_failed));
		failedView.setTextSize(18);
		failedView.setTextColor(getResources().getColor(R.color.white));
		failedView.setLayoutParams(lp);
		failedView.setVisibility(View.GONE);

		photoView = new PhotoView(getContext());
		photoView.setVisibility(View.GONE);

		addView(failedView);
		addView(progressBar);
		// Added last, the PhotoView draws above the other two children and fills the container.
		addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Loading starts only after all three children exist, because the result callbacks change
		// their visibility.
		imageLoader.loadInto(imageUrl, this);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// Taps on the photo are reported through PhotoView's own tap listener, so the listener is
		// wired there as well as on the container itself.
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public final void onViewTap(View view) {
				listener.onClick(view);
			}
		});
		super.setOnClickListener(listener);
	}

	public PhotoView getView() {
		return photoView;
	}

	private void showBitmap(Bitmap bitmap) {
		// A null bitmap stands for failure; onBitmapFailed passes null to reach this branch.
		boolean excepetion = bitmap == null;

		progressBar.setVisibility(View.GONE);
		if (excepetion) {
			failedView.setVisibility(VISIBLE);
		} else {
			FadeInBitmapDisplayer.a(photoView);
			photoView.setImageBitmap(bitmap);
			photoView.setVisibility(View.VISIBLE);
		}
		loaded = !excepetion;
		if (loadResult != null) {
			loadResult.onLoadResult(imageUrl, loaded);
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		showBitmap(null);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		showBitmap(bitmap);
	}
}
