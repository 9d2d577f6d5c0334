/*
 * Shows an image in a crop view and hands back the cropped part. onCreate passes the intent's data
 * URI, converted by ImageUtil.toLocalUri, to BitmapLoader with this activity as the callback. When
 * the bitmap arrives, showBitmap builds a fresh CropImageView with a fixed aspect ratio taken from
 * the IMAGE_WIDTH and IMAGE_HEIGHT extras, or 320 by 320 by default. The crop_and_save menu item
 * stores the result in ImageUtil.sharedBitmap and finishes with RESULT_OK, so the caller has to
 * read that static field once the result arrives. An exception while starting the load, a load
 * failure, or going back all end the activity with RESULT_CANCELED.
 */
package torvafen.android.activity.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.imageload.BitmapLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.AlertUtil;

/**
 * Loads the image named by the intent's data URI and lets the user crop it. The cropped bitmap
 * goes back through ImageUtil.sharedBitmap, not the result intent. This class implements Target
 * so the loader reports back to it.
 */
public class CropActivity extends BaseMobileActivity implements Target{
    /**
     * 裁剪图片—>拍照
     * */
    public static final String   TYPE_CAMERA = "type_camera";
     /**
      * 裁剪图片—>图库中选择
      * */
     public static final String   TYPE_GALLERY= "type_gallery";
     /**
      * 需要输出的图片宽 (单位 像素)
      * */
     public static final String   IMAGE_WIDTH = "image_width";
     /**
      * 需要输出的图片高 (单位 像素)
      * */
     public static final String   IMAGE_HEIGHT= "image_height";
     private static final int     REQUEST_CODE= 1;
     /**
      * Stays null until the bitmap has loaded; applyContentOverlay relies on that null to tell
      * that the image is still loading.
      */
     private CropImageView        cropView;
     private RelativeLayout       container;
     /**
      * Default output size in pixels; showBitmap replaces a value only when the matching extra is
      * positive.
      */
     private int outputWidth  = 320;
     private int outputHeight = 320;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        container = (RelativeLayout) findViewById(R.id.container_layout);
        // A missing data URI makes data.toString() throw, and the catch turns that into a
        // cancelled result instead of a crash.
        try {
            Uri data = getIntent().getData();
            BitmapLoader.getInstance().load(ImageUtil.toLocalUri(data.toString()), this);
        }catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

      @Override
      public void onBitmapFailed(Drawable errorDrawable) {
          // On a failed load there is nothing to crop, so the user is told and the caller gets
          // RESULT_CANCELED.
          AlertUtil.showToast(R.string.load_image_failed);
          setResult(RESULT_CANCELED);
          finish();
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) { }

     @Override
     public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
         showBitmap(bitmap);
     }

    /**
     * Removes everything from the container before adding the new crop view, so a repeated load
     * replaces the view instead of stacking a second one.
     */
    private void showBitmap(Bitmap bitmap) {
        cropView = new CropImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropView.setLayoutParams(params);
        /*remove old*/
        container.removeAllViews();
        /*add new*/
        container.addView(cropView);

        /*set bitmap*/
        cropView.setImageBitmap(bitmap);
        /*fix aspect ratio*/
        cropView.setFixedAspectRatio(true);

        // The -1 default marks a missing extra, and zero or negative values also keep 320; for
        // example IMAGE_WIDTH 640 with no IMAGE_HEIGHT gives a 640:320 ratio, which is 2:1.
        int outputImageWidth = getIntent().getIntExtra(IMAGE_WIDTH, -1);
        if (outputImageWidth > 0) {
            outputWidth  = outputImageWidth;
        }
        int outputImageHeight = getIntent().getIntExtra(IMAGE_HEIGHT, -1);
        if (outputImageHeight > 0) {
            outputHeight = outputImageHeight;
        }
        cropView.setAspectRatio(outputWidth, outputHeight);
        cropView.setGuidelines(1);
    }

    @Override
    public void goBack() {
        setResult(RESULT_CANCELED);
        super.goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title text because onCreateOptionsMenu adds it without an id;
        // returning true consumes every item, so the superclass never handles any of them.
        if(getResources().getString(R.string.crop_and_save).equals(item.getTitle())) {
            applyContentOverlay();
        }
        return true;
    }

	private void applyContentOverlay() {
		if (cropView != null) {
			// The cropped bitmap goes into a static field rather than into the result intent.
			ImageUtil.sharedBitmap = cropView.getCroppedImage();
            setResult(RESULT_OK);
            finish();
        }else {
            Toast.makeText(this, R.string.image_loading, Toast.LENGTH_SHORT).show();
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.crop_and_save).
        setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }
}
