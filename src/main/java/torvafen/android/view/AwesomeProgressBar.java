package torvafen.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vote bar split in two: the dislikes' share on the left, the likes' share on the right, each
 * with its count written on it.
 */
public class AwesomeProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bad;
    private int good;

    public AwesomeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setValues(int bad, int good) {
        this.bad = bad;
        this.good = good;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), total = bad + good;
        float split = total == 0 ? w / 2f : w * bad / (float) total;
        paint.setColor(0xFF9E9E9E);
        canvas.drawRect(0, 0, split, h, paint);
        paint.setColor(0xFFFF7043);
        canvas.drawRect(split, 0, w, h, paint);
        paint.setColor(0xFFFFFFFF);
        float y = (h - paint.ascent() - paint.descent()) / 2;
        float pad = h / 3f;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(bad), pad, y, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(good), w - pad, y, paint);
    }
}
