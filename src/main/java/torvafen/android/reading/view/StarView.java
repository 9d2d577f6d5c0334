/*
 * Horizontal star rating row: XML attributes set the images, margin, star count and whether taps
 * can change the rating. setStars rebuilds the row, sizes each star from the available width, and
 * fills the first stars with the checked image through setCurrentChoose. When canChange is set,
 * tapping a star clears the row and fills it up to that star.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torvafen.android.activity.R;

/***
 * 星评的View
 * StarView.java
 */
public class StarView extends LinearLayout {

    /**
     * Pixel size of each star; setStars overwrites both values from the width it is given.
     */
    private int imageWidth = 20, imageHeight = 20;
    int defaultImageId = R.drawable.star_unchecked;
    private int clickImageId = R.drawable.star_checked;

    /**
     * margin is applied on both sides of every star and starNum is how many stars setStars builds;
     * the XML margin is read as a pixel dimension, while the default 8 is a raw pixel count.
     */
    private int margin = 8, starNum = 5, starChoose = 1;
    private boolean chooseEnabled = true;
    boolean canChange;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        // The index loop visits only attributes actually set in the XML, so unset ones keep the
        // field defaults; the TypedArray is recycled afterwards.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StarView, 0, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.StarView_mDefaultImageId) {
                defaultImageId = a.getResourceId(attr, defaultImageId);
            } else if (attr == R.styleable.StarView_mClickImageId) {
                clickImageId = a.getResourceId(attr, clickImageId);
            } else if (attr == R.styleable.StarView_mMargin) {
                margin = (int) a.getDimension(attr, margin);
            } else if (attr == R.styleable.StarView_mStarNum) {
                starNum = a.getInt(attr, starNum);
            } else if (attr == R.styleable.StarView_mStarChoose) {
                starChoose = a.getInt(attr, starChoose);
            } else if (attr == R.styleable.StarView_canChange) {
                canChange = a.getBoolean(attr, false);
            }
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 设置星级
     * @param width 可用的总宽度
     * @param starChoose1 选中的数目
     */
    public final void setStars(final int width, final int starChoose1) {
        int starNum = this.starNum;
        if (starNum != 0) {
            // Each star is square and gets an equal share of the width minus 30 px: for width 500
            // and 5 stars, 500 / 5 - 30 = 70 px per side, with the margin added on each side in
            // its layout params.
            imageWidth = width / this.starNum - 30;
            imageHeight = imageWidth;
        }
        // A zero or negative count only prints a stack trace; the loop below then adds no stars.
        if (starNum <= 0) {
            Exception ex = new Exception("设置的数据不能小于等于零");
            try {
                throw ex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Old stars are removed first, so each call starts from a row of unchecked images.
        removeAllViews();
        for (int i = 0; i < starNum; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            imageView.setImageResource(defaultImageId);
            if (canChange) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping resets every star to the unchecked image, then checks stars 1 to
                        // position + 1; tapping the third star leaves three checked.
                        int s = getChildCount();
                        for (int k = 0; k < s; k++) {
                            ImageView view = (ImageView) getChildAt(k);
                            view.setImageResource(defaultImageId);
                        }
                        setCurrentChoose(position + 1);
                    }
                });

            }
        }
        // The passed count, not the starChoose attribute, sets the rating shown.
        setCurrentChoose(starChoose1);
    }

    /**
     * Only turns stars to the checked image and never back, so callers reset the row first; counts
     * above the number of stars are harmless because getChildAt returns null past the end.
     */
    final void setCurrentChoose(int currentNum) {
        if (chooseEnabled) {
            for (int i = 0; i < currentNum; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                if (imageView != null) {
                    imageView.setImageResource(clickImageId);
                }
            }
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getDefaultImageId() {
        return defaultImageId;
    }

    public void setDefaultImageId(int defaultImageId) {
    }

    public int getClickImageId() {
        return clickImageId;
    }

    public void setClickImageId(int clickImageId) {
        this.clickImageId = clickImageId;
    }


    public interface OnStarItemClickListener {
    }

    public OnStarItemClickListener getStarItemClickListener() {
        return itemClickListener;
    }

    OnStarItemClickListener itemClickListener;

    public void setmStarItemClickListener(OnStarItemClickListener mStarItemClickListener) {
        this.itemClickListener = mStarItemClickListener;
    }
}
