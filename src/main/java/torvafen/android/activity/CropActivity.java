/*
 * Lets the user crop the image named by the intent's data URI and hands the result back through a
 * shared static field. ImageHope loads the image into this activity as a Picasso Target, and
 * onBitmapLoaded builds the CropImageView. Saving stores the cropped bitmap in
 * ImageUtil.sharedBitmap and finishes with RESULT_OK. A load failure, a missing URI or going back
 * finishes with RESULT_CANCELED.
 */
package torvafen.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;

public class CropActivity extends BaseActivity implements Target {

	private CropImageView cropView;
	private RelativeLayout container;
	/**
	 * Default ratio is 1:1, kept when the intent gives no positive image_width or image_height.
	 */
	private int aspectWidth = 320;
	private int aspectHeight = 320;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		container = (RelativeLayout) findViewById(R.id.container_layout);
		try {
			// A missing data URI makes toString throw NullPointerException, which lands in the
			// catch and cancels.
			Uri data = getIntent().getData();
			ImageHope.getInstance().loadInto(data.toString(), this);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public final void goBack() {
		setResult(RESULT_CANCELED);
		super.goBack();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Matched by title because the item was added without an explicit id; before the bitmap
		// arrives cropView is null and only a toast shows.
		if (getResources().getString(R.string.save)
				.equals(item.getTitle())) {
			if (cropView != null) {
				ImageUtil.sharedBitmap = cropView.getCroppedImage();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.image_loading, Toast.LENGTH_SHORT).show();
			}
		}
		// Returns true without calling super, so every item counts as handled here.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		AlertUtil.showToast(R.string.load_image_failed);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		cropView = new CropImageView(this);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		cropView.setLayoutParams(layoutParam);
		container.removeAllViews();
		container.addView(cropView);
		cropView.setImageBitmap(bitmap);
		// 默认按照固定比例设置裁切区域
		cropView.setFixedAspectRatio(true);
		// 设置高宽比
		if (getIntent().getIntExtra("image_width", -1) > 0) {
			this.aspectWidth = getIntent().getIntExtra("image_width", -1);
		}

		if (getIntent().getIntExtra("image_height", -1) > 0) {
			this.aspectHeight = getIntent().getIntExtra("image_height", -1);
		}

		cropView.setAspectRatio(aspectWidth, aspectHeight);
		// 设置裁切区域框格的显示方式
		cropView.setGuidelines(1);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}

}
