// Stand-in for todddavies' ProgressWheel (not served): a ring that spins while isSpinning, else
// shows an arc of `progress` degrees (0..360).
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    public boolean isSpinning;
    public int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int degrees) {
        isSpinning = false;
        progress = degrees;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (isSpinning) {
            progress = (progress + 10) % 360;
            canvas.drawArc(bounds, progress - 90, 60, false, paint);
            postInvalidateDelayed(16);
        } else {
            canvas.drawArc(bounds, -90, progress, false, paint);
        }
    }
}
