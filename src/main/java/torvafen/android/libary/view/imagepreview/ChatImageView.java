/*
 * Sizes a chat image to one of five fixed boxes picked from the drawable's intrinsic width and
 * height, without regard to the size the parent offers. Without a drawable it measures as a plain
 * ImageView.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantemex.ImageSize;

import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * 聊天界面的图片, 按图片宽高比选择显示尺寸.
 */

public class ChatImageView extends ImageView {
	/**
	 * Box sizes are in dp, width then height; onMeasure converts the chosen pair to pixels for the
	 * current context.
	 */
	private static enum ImageRule {
		WIDTH(155, 120), WIDTH_LONG(194, 79), HEIGHT(84, 161), HEIGHT_LONG(73, 213), SQUARE(155, 155),;
		int width;
		int height;

		private ImageRule(int w, int h) {
			this.width = w;
			this.height = h;
		}
	}

	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int bw = d.getIntrinsicWidth();
			int bh = d.getIntrinsicHeight();
			ImageRule imageRule;
			// Sides within 10 of each other count as square, so 100x108 gets SQUARE; a drawable
			// reporting -1 for both sides also lands here.
			if (Math.abs(bw - bh) < 10) {
				imageRule = ImageRule.SQUARE;
			} else if (bw < bh) {
				// Only a ratio above 2 counts as long: 100x250 (2.5) gives HEIGHT_LONG, while
				// 100x200 (exactly 2) gives HEIGHT.
				if (bh / (float) bw > 2) {
					imageRule = ImageRule.HEIGHT_LONG;
				} else {
					imageRule = ImageRule.HEIGHT;
				}
			} else {
				if (bw / (float) bh > 2) {
					imageRule = ImageRule.WIDTH_LONG;
				} else {
					imageRule = ImageRule.WIDTH;
				}
			}
			int w = DeviceUtil.dpToPx(getContext(), imageRule.width);
			int h = DeviceUtil.dpToPx(getContext(), imageRule.height);
			ImageSize imageSize = new ImageSize(w, h);
			setMeasuredDimension(imageSize.width, imageSize.height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}
}
