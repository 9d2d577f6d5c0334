// Stand-in for ExoPlayer 2's aspect-ratio frame (ExoPlayer is not on Maven Central): resizes
// itself to the video's aspect ratio; mode 0 fits, 1 fixed width, 2 fixed height, 3 fills.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {
    private float ratio;
    private int resizeMode;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode) {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (ratio <= 0 || resizeMode == 3) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (resizeMode == 1 || (resizeMode == 0 && (float) w / h < ratio)) {
            h = (int) (w / ratio);
        } else {
            w = (int) (h * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
