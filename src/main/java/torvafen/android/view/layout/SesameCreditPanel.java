package torvafen.android.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 240 degree dial: the arc fills up to the score (100 fills it all), with the score, its
 * description, a slogan and a date drawn inside. While the arc animates the listener gets the
 * swept angle; a tap asks the listener to show the score levels.
 */
public class SesameCreditPanel extends View {
    public interface OnViewClickListener {
        void onPermissionChanged();

        void onScoreChanged(float score);
    }

    private static final float START = 150, SWEEP = 240;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float dp;
    private OnViewClickListener listener;
    private SesameModel model;
    private float angle;

    public SesameCreditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        listener = l;
    }

    public void updatePanelData(SesameModel m) {
        model = m;
        ValueAnimator va = ValueAnimator.ofFloat(0, SWEEP * Math.max(0, Math.min(100, m.score)) / 100f);
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (Float) a.getAnimatedValue();
                if (listener != null) {
                    listener.onScoreChanged(angle);
                }
                invalidate();
            }
        });
        va.start();
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onPermissionChanged();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize((int) (280 * dp), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize((int) (260 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, r = Math.min(getWidth(), getHeight()) / 2f - 12 * dp, cy = 12 * dp + r;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * dp);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, START, angle, false, paint);
        if (model == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        drawText(canvas, model.slogan, 12, cx, cy - r / 2);
        drawText(canvas, String.valueOf(Math.round(angle * 100 / SWEEP)), 48, cx, cy + 8 * dp);
        drawText(canvas, model.scoreDesc, 16, cx, cy + r / 3);
        drawText(canvas, model.dateText, 12, cx, cy + r * 2 / 3);
    }

    private void drawText(Canvas canvas, String text, int sp, float x, float y) {
        if (text != null) {
            paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(text, x, y, paint);
        }
    }
}
