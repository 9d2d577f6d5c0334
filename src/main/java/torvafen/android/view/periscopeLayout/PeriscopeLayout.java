/*
 * Layout that floats heart images upward. Each addLikeAnimation call adds an image at the bottom
 * centre, fades and grows it in, moves it along a random cubic Bezier curve to a random point on
 * the top edge, and removes it when done. Drawables, interpolators and one shared layout params
 * object are built once in initResources. The size saved in onMeasure fixes the start point and
 * the control point ranges, so the layout must be measured, and be wider and taller than 10 px,
 * before an animation is added.
 */
package torvafen.android.view.periscopeLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import torvafen.android.libary.R;

public class PeriscopeLayout extends RelativeLayout {
    private Interpolator linearInterpolator,accelerateInterpolator,decelerateInterpolator,accelerateDecelerateInterpolator;
    private Interpolator[] interpolators;
    /**
     * Six heart drawables, one chosen at random for each image.
     */
    private Drawable[] likeDrawables;
    //layout的宽高
    private int measuredWidth;
    private int measuredHeight;
    //Drawable的宽高
    private int drawableHeight;
    /**
     * Taken from the first heart only and used as the size of every image, whichever drawable it
     * shows.
     */
    private int drawableWidth;

    private Random random;

    /**
     * One params object shared by all images: the drawable's size, centred horizontally and
     * aligned to the bottom.
     */
    private LayoutParams imageLayoutParams;
    public PeriscopeLayout(Context context) {
        super(context);
        initResources();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    /**
     * Available only on API 21 and later, where this super constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources();
    }

    //初始化使用到的参数
    private void initResources() {
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        random = new Random();
        likeDrawables = new Drawable[6];
        Drawable heart1 = getResources().getDrawable(R.drawable.live_like1);
        Drawable heart2 = getResources().getDrawable(R.drawable.live_like2);
        Drawable heart3 = getResources().getDrawable(R.drawable.live_like3);
        Drawable heart4 = getResources().getDrawable(R.drawable.live_like4);
        Drawable heart5 = getResources().getDrawable(R.drawable.live_like5);
        Drawable heart6 = getResources().getDrawable(R.drawable.live_like6);
        likeDrawables[0] = heart1;
        likeDrawables[1] = heart2;
        likeDrawables[2] = heart3;
        likeDrawables[3] = heart4;
        likeDrawables[4] = heart5;
        likeDrawables[5] = heart6;
        drawableHeight = heart1.getIntrinsicHeight();
        drawableWidth = heart1.getIntrinsicWidth();
        imageLayoutParams = new LayoutParams(drawableWidth, drawableHeight);
        imageLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        imageLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    //获取layout宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved on every measure pass for addLikeAnimation and createControlPoint.
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
    }


    public final void addLikeAnimation() {
        //1.add View
        ImageView imageView = new ImageView(getContext());
        // An index from 0 to 5, picked uniformly.
        imageView.setImageDrawable(likeDrawables[random.nextInt(likeDrawables.length)]);
        imageView.setLayoutParams(imageLayoutParams);
        addView(imageView);

        //2.半透明->不透明、变大 属性动画:1-->2
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet step1 = new AnimatorSet();
        step1.setDuration(500);
        step1.setInterpolator(new LinearInterpolator());
        step1.playTogether(alpha, scaleX, scaleY);
        step1.setTarget(imageView);
        //3.贝塞尔曲线:2-->3
        ValueAnimator valueAnimator =
                ValueAnimator.ofObject(new BezierEvaluator(createControlPoint(2),
                                createControlPoint(1)),
                        new PointF((measuredWidth - drawableWidth) / 2, measuredHeight - drawableHeight),
                        new PointF(random.nextInt(getWidth()), 0)
                );
        // The curve above starts at the image's top-left corner where the layout already placed
        // it, at the bottom centre, so nothing jumps. The halving truncates, so a 1081 px layout
        // with an 80 px image starts at x 500. The curve ends at a random x on the top edge.
        valueAnimator.addUpdateListener(new BezierListener(imageView));
        valueAnimator.setTarget(imageView);
        // With the 500 ms fade-in played first, one image lives for 3.5 s.
        valueAnimator.setDuration(3000);


        AnimatorSet step2 = new AnimatorSet();
        step2.playSequentially(step1);
        // The fade-in runs to its end before the curve starts.
        step2.playSequentially(step1, valueAnimator);
        int index = random.nextInt(4);
        //插值器
        step2.setInterpolator(interpolators[index]);
        step2.setTarget(imageView);
        // Removes the image once the whole sequence ends, so finished hearts do not pile up in the
        // layout.
        step2.addListener(new AnimEndListener(imageView));
        step2.start();
    }

    /**
     * x falls from 0 to the width minus 11, and y from 0 to the height minus 11, divided by the
     * argument. With a height of 810 and an argument of 2, y is 0 to 399, in the upper half.
     * nextInt throws if the size is 10 px or less.
     */
    private PointF createControlPoint(int magicNumber) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(measuredWidth - 10);
        pointF.y = random.nextInt(measuredHeight - 10) / magicNumber;
        return pointF;
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha falls from 1 to 0 across the curve, so halfway the image is half transparent.
            // This overrides the alpha the fade-in left.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // removeView belongs to the enclosing layout, so the image leaves the PeriscopeLayout.
            removeView(target);
        }
    }

}
