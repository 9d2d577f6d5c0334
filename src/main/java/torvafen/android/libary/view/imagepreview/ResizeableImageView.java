/*
 * Makes the height 189/196 of the offered width while a drawable is set; otherwise it measures as
 * the FilterImageView parent does.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.roundedimage.FilterImageView;

/**
 * 使Image长度为宽度的189/196;
 * 
 */

public class ResizeableImageView extends FilterImageView {
	int widthRatio = 196, heightRatio = 189;
	public ResizeableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Integer math truncates: 1080 * 189 / 196 = 204120 / 196, about 1041.4, giving 1041.
			setMeasuredDimension(drawableWidth, drawableWidth * 189 / 196);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
