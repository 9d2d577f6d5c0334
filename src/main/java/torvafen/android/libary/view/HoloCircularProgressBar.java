/*
 * Draws a circular progress track spanning 300 degrees with a 60-degree gap at the bottom, plus
 * optional end ticks and a bitmap thumb that rides the end of the filled arc. The constructor
 * applies XML attributes through the public setters, which rebuild the Paint objects. onMeasure
 * then fixes a square size, the arc radius, the gravity-based origin and the thumb's base point,
 * and onDraw reads all of these after translating the canvas. Progress above 1 is stored as its
 * fractional part plus an overflow flag. Save and restore carry progress, overflow, colors and
 * visibility flags through a Bundle that wraps the superclass state.
 */
package torvafen.android.libary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import torvafen.android.libary.R;

/**
 * 一个圆形进度条控件.
 *
 */
public class HoloCircularProgressBar extends View {

    private static final String TAG = HoloCircularProgressBar.class.getSimpleName();

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; INSTANCE_STATE holds
     * the nested superclass state.
     */
    private static final String INSTANCE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
    private static final String INSTANCE_PROGRESS_COLOR            = "progress_color";
    private static final String INSTANCE_PROGRESS                  = "progress";
    private static final String INSTANCE_OVERFLOW                  = "overflow";
    private static final String INSTANCE_MARKER_PROGRESS           = "marker_progress";
    private static final String INSTANCE_THUMB_VISIBLE             = "thumb_visible";
    private static final String INSTANCE_MARKER_VISIBLE            = "marker_visible";
    private static final String INSTANCE_STATE                     = "saved_state";

    /**
     * Square bounds centered on the translated origin, set to ±radius in onMeasure and used by
     * both arcs in onDraw.
     */
    private final RectF arcBounds   = new RectF();
    private final RectF thumbBounds = new RectF();

    /**
     * Holds the fractional part of the value given to setProgress, except that exactly 1 stays 1;
     * the 0.3 default is replaced in the constructor by the attribute value, which is 0 when
     * absent.
     */
    private float              progress               = 0.3f;
    private float              markerProgress         = 0f;
    private Paint              backgroundPaint        = new Paint();
    private Paint              markerPaint;
    private Paint              markerBackgroundPaint;
    private Paint              progressPaint;
    private Paint              thumbPaint             = new Paint();
    /**
     * Set by setProgress for values above 1 and restored directly from the Bundle; while true,
     * onDraw fills the whole 300-degree track and skips the background arc.
     */
    private boolean            hasOverflow;

    // 进度条宽度
    private int                wheelSize              = 4;
    // 进度条背景色
    private int                progressBackgroundColor;
    // 进度条颜色
    private int                progressColor;

    // 球球半径
    private int                thumbRadius            = 20;
    // 进度条半径
    private float              radius;
    // 重力(中心)
    private int                gravity                = Gravity.CENTER;
    // 重力偏移
    private int                gravityOffsetX         = 0;
    private int                gravityOffsetY         = 0;

    // 是否正在初始化
    private boolean            initializing           = true;
    // 是否显示标记
    private boolean            markerVisible          = false;
    // 是否显示球球
    private boolean            thumbVisible           = true;

    /**
     * Canvas origin for drawing: the view's center plus the gravity offsets, computed in
     * onMeasure.
     */
    private float              translateX;
    private float              translateY;

    /**
     * Point at angle zero on the arc, (radius, 0); onDraw rotates the canvas so this one point
     * lands at each track end and at the thumb position.
     */
    private float              thumbX;
    private float              thumbY;


    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    /**
     * Setter order matters: setMarkerProgress forces the marker visible, so setMarkerEnabled must
     * run after it for the marker_visible attribute to win. While initializing is true,
     * setProgress skips invalidate.
     */
    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
        if (attributes != null) {
            try {
                setProgressColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_color, 0xffffffff));
                setProgressBackgroundColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, 0xff00ff00));
                setProgress(attributes.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f));
                setMarkerProgress(attributes.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f));
                setWheelSize((int) attributes.getDimension(R.styleable.HoloCircularProgressBar_stroke_width, 10f));
                setThumbEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true));
                setMarkerEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true));

                gravity = attributes.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);
            } finally {
                attributes.recycle();
            }
        }

        // Derived from the stroke width after the attributes are applied; a 10px stroke gives a
        // 20px thumb radius, which also sets the marker tick length and the measure margin.
        thumbRadius = wheelSize * 2;
        initBackgroundPaint();
        initMarkerPaints();
        initProgressPaints();

        initializing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing below is relative to the arc center; angles are in degrees and run clockwise
        // because the y axis points down.
        canvas.translate(translateX, translateY);

        float progressAngle = getCurrentRotation();
        if (!hasOverflow) {
            // Starts at -300 (the same as 60, lower right) and sweeps 300 degrees counterclockwise
            // to 120, leaving the bottom 60-degree gap empty.
            canvas.drawArc(arcBounds, -300, -300, false, backgroundPaint);
        }

        // Starts at -240 (the same as 120, lower left) and sweeps clockwise; at progress 0.5 it
        // sweeps 150 degrees and ends at -90, the top. A negative progress keeps its sign under %,
        // so its sweep runs counterclockwise.
        canvas.drawArc(arcBounds, -240, hasOverflow ? 300 : progressAngle, false, progressPaint);

        if (markerVisible) {
            // Draw Marker Background
            canvas.save();
            // Rotating by -300 brings the (radius, 0) point to the track's end; the line reaches
            // thumbRadius/2 to each side along the radius, so thumbRadius 20 gives a 20px radial
            // tick.
            canvas.rotate(-300);
            canvas.drawLine(thumbX + (thumbRadius / 2 * 1), thumbY, thumbX - (thumbRadius / 2 * 1), thumbY, markerBackgroundPaint);
            canvas.restore();

            // Draw Marker
            canvas.save();
            // Rotating by -240 puts the same tick at the start of the track, where progress
            // begins.
            canvas.rotate(-240);
            canvas.drawLine(thumbX + (thumbRadius / 2 * 1), thumbY, thumbX - (thumbRadius / 2 * 1), thumbY, markerPaint);
            canvas.restore();
        }

        if (thumbVisible) {
            canvas.save();
            // -240 plus the swept angle moves the base point to the end of the filled arc, so the
            // bitmap centered there follows progress.
            canvas.rotate(-(90 + 150) + progressAngle);
            thumbBounds.left = thumbX - thumbRadius;
            thumbBounds.right = thumbX + thumbRadius;
            thumbBounds.top = thumbY - thumbRadius;
            thumbBounds.bottom = thumbY + thumbRadius;
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_holo);
            canvas.drawBitmap(bitmap, thumbX - bitmap.getWidth() / 2, thumbY - bitmap.getWidth() / 2, thumbPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Three cases: a height spec equal to UNSPECIFIED keeps the default width with no offsets;
        // a width spec equal to UNSPECIFIED copies the height; otherwise the smaller side wins and
        // the leftover goes to gravity. Example: 400x300 gives a 300 side and leftover (100, 0),
        // and centered gravity gives offsets (50, 0).
        if (heightMeasureSpec == MeasureSpec.UNSPECIFIED) {
            computeGravityOffsets(0, 0);
        } else if (widthMeasureSpec == MeasureSpec.UNSPECIFIED) {
            width = height;
            computeGravityOffsets(0, 0);
        } else {
            int min = Math.min(width, height);
            computeGravityOffsets(width - min, height - min);
            width = min;
        }
        // Both dimensions are width, so the view is always measured square.
        setMeasuredDimension(width, width);

        float halfWidth = width * 0.5f;
        // Margin that keeps the thumb, the marker ticks or half the stroke inside the view; a
        // width of 300 with thumbRadius 20 gives a radius of 150 - 16.67 - 0.5 ≈ 132.8.
        float drawableRadius = thumbVisible ? thumbRadius * 0.8333333f : (this.markerVisible ? wheelSize * 1.4f : wheelSize / 2f);
        radius = halfWidth - drawableRadius - 0.5f;
        arcBounds.set(-radius, -radius, radius, radius);
        thumbX = (float) (radius * Math.cos(0));
        thumbY = (float) (radius * Math.sin(0));

        // Continuing the 400x300 example, the origin is (150 + 50, 150 + 0) = (200, 150).
        translateX = halfWidth + gravityOffsetX;
        translateY = halfWidth + gravityOffsetY;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable in) {
        // Only a Bundle is unpacked; any other state goes straight to the superclass.
        if (in instanceof Bundle) {
            Bundle bundle = (Bundle) in;

            setProgress(bundle.getFloat(INSTANCE_PROGRESS));
            // Overflow is restored separately because the saved progress is already the fractional
            // part, and setProgress on that value alone would clear the flag.
            hasOverflow = bundle.getBoolean(INSTANCE_OVERFLOW);
            invalidate();
            setMarkerProgress(bundle.getFloat(INSTANCE_MARKER_PROGRESS));

            int color = bundle.getInt(INSTANCE_PROGRESS_COLOR);
            if (color != progressColor) {
                progressColor = color;
                initProgressPaints();
            }
            color = bundle.getInt(INSTANCE_PROGRESS_BACKGROUND_COLOR);
            if (color != progressBackgroundColor) {
                progressBackgroundColor = color;
                initBackgroundPaint();
            }

            // Restored after setMarkerProgress, which would otherwise leave the marker forced
            // visible.
            thumbVisible = bundle.getBoolean(INSTANCE_THUMB_VISIBLE);
            markerVisible = bundle.getBoolean(INSTANCE_MARKER_VISIBLE);

            // The superclass receives its own nested state, not the wrapper Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(in);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(INSTANCE_PROGRESS, progress);
        bundle.putBoolean(INSTANCE_OVERFLOW, hasOverflow);
        bundle.putFloat(INSTANCE_MARKER_PROGRESS, markerProgress);
        bundle.putInt(INSTANCE_PROGRESS_COLOR, progressColor);
        bundle.putInt(INSTANCE_PROGRESS_BACKGROUND_COLOR, progressBackgroundColor);
        bundle.putBoolean(INSTANCE_THUMB_VISIBLE, thumbVisible);
        bundle.putBoolean(INSTANCE_MARKER_VISIBLE, markerVisible);
        return bundle;
    }

    /**
     * @return 圆形进度条的宽度.
     */
    public int getCircleStrokeWidth() {
        return wheelSize;
    }

    /**
     * @return 完整进度条中标记的值.
     */
    public float getMarkerProgress() {
        return markerProgress;
    }

    /**
     * @return 进度条的值.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * @return 进度条颜色.
     */
    public int getProgressColor() {
        return progressColor;
    }

    /**
     * 设置是否在完整进度条中显示一个标记.
     *
     * @param enabled 为true就显示.
     */
    public void setMarkerEnabled(boolean enabled) {
        markerVisible = enabled;
    }

    /**
     * 设置完整进度条中标记的值, 同时让标记显示.
     *
     * @param markerProgress 完整进度条中标记的值.
     */
    public void setMarkerProgress(float markerProgress) {
        markerVisible = true;
        this.markerProgress = markerProgress;
    }

    /**
     * 设置进度条的值.
     *
     * 如果进度值大于1, 会画出完整的进度条, 并且不画背景.
     *
     * @param progress 进度值.
     */
    public void setProgress(float progress) {
        // Compared against the stored fractional value, so repeating an overflowing value such as
        // 1.25 (stored as 0.25) is not skipped.
        if (progress == this.progress) {
            return;
        }

        // Exactly 1 is kept whole because 1 % 1 would be 0 and draw an empty arc; 1.25 becomes
        // 0.25 with hasOverflow set, which fills the track while the thumb sits 75 degrees along
        // it.
        if (progress == 1) {
            hasOverflow = false;
            this.progress = 1f;
        } else {
            if (progress >= 1f) {
                hasOverflow = true;
            } else {
                hasOverflow = false;
            }

            this.progress = progress % 1.0f;
        }

        // Skipped while the constructor is still applying attributes.
        if (!initializing) {
            invalidate();
        }
    }

    /**
     * 设置进度条背景色.
     *
     * @param color 颜色.
     */
    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        initMarkerPaints();
        initBackgroundPaint();
    }

    /**
     * 设置进度条颜色.
     *
     * @param color 颜色.
     */
    public void setProgressColor(int color) {
        progressColor = color;
        initProgressPaints();
    }

    /**
     * 如果为true就显示球球.
     *
     * @param enabled 为true就显示.
     */
    public void setThumbEnabled(boolean enabled) {
        thumbVisible = enabled;
    }

    /**
     * 设置进度条的宽度.
     *
     * @param newSize 进度条宽度.
     */
    public void setWheelSize(int newSize) {
        // Rebuilds every paint so the thumb paint picks up the new stroke width; the arc radius
        // changes only at the next onMeasure.
        wheelSize = newSize;
        initBackgroundPaint();
        initMarkerPaints();
        initProgressPaints();
    }

    /**
     * 根据重力和剩余的宽和高计算视图的偏移.
     * @param w 水平方向剩余的空间
     * @param h 垂直方向剩余的空间
     */
    @SuppressLint("NewApi")
    private void computeGravityOffsets(int w, int h) {
        // Compute gravity horizontal position
        int gravity = this.gravity;
        // From Jelly Bean on, relative START/END gravity is resolved to LEFT/RIGHT for the current
        // layout direction, so the switches below only need the absolute constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection());
        }

        // LEFT sets no offset, RIGHT shifts by all the leftover space, and anything else centers;
        // with w = 100 these give 0, 100 or 50.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                gravityOffsetX = 0;
                break;
            case Gravity.RIGHT:
                gravityOffsetX = w;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                gravityOffsetX = w / 2;
                break;
        }

        // Compute gravity vertical position
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                gravityOffsetY = 0;
                break;
            case Gravity.BOTTOM:
                gravityOffsetY = h;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                gravityOffsetY = h / 2;
                break;
        }
    }

    private float getCurrentRotation() {
        // Maps progress onto the 300-degree track; 0.5 gives 150 degrees.
        return 300 * progress;
    }

    /**
     * 初始化画标记的画笔.
     */
    private void initMarkerPaints() {
        // Each init method creates fresh Paint objects and calls invalidate to request a redraw.
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.parseColor("#ffffff"));
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2f);

        markerBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerBackgroundPaint.setColor(Color.parseColor("#55ffffff"));
        markerBackgroundPaint.setStyle(Paint.Style.STROKE);
        markerBackgroundPaint.setStrokeWidth(2f);
        invalidate();
    }

    /**
     * 初始化画背景的画笔.
     */
    private void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#55ffffff"));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(2f);
        invalidate();
    }

    /**
     * 初始化进度条的画笔.
     */
    private void initProgressPaints() {
        // The arc stroke stays at 2px while the thumb paint's stroke follows wheelSize.
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2f);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.parseColor("#ffffff"));
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(wheelSize);

        invalidate();
    }
}
