package torvafen.android.libary.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;


/**
 * Draws a single string with its own Paint and sizes itself from that text: width from the text
 * bounds and height from the font's top-to-bottom span. Callers in the package tune paint and then
 * call invalidateSelf. Font metrics are cached on first use, so text size and typeface must be set
 * before the first size query.
 */
public class TextDrawable extends Drawable {
    private final String text;
    final Paint paint;
    private final Rect textBounds ;
    private  Paint.FontMetricsInt fontMetrics;
    final Context context;

    public TextDrawable(Context context, String text) {
        textBounds = new Rect();
        paint = new Paint();
        this.context = context;
        this.text = text;
        this.paint.setColor(Color.BLACK);
        float fontSize = 15.0f;
        // Default size of 15 sp, scaled by the display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            fontSize, context.getResources().getDisplayMetrics()));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Right alignment makes the x passed to drawText the right end of the text.
        this.paint.setTextAlign(Paint.Align.RIGHT);

    }

    @Override
    public void draw(Canvas canvas) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        context.getResources().getDisplayMetrics());
        // Because of right alignment, the text ends at its own width plus 5 dp, so it starts about
        // 5 dp in from the left edge.
        float x = getIntrinsicWidth() + padding;
        // The baseline sits the descent above the bottom. Example: top -20, bottom 6 and descent 5
        // give height 26 and baseline 21.
        float y = getIntrinsicHeight() - getFontMetrics().descent;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Measured on each call, so a new text size changes the width but not the cached height.
        paint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        return this.textBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getFontMetrics().bottom - getFontMetrics().top;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    private Paint.FontMetricsInt getFontMetrics() {
        if (fontMetrics == null) {
            fontMetrics = this.paint.getFontMetricsInt();
        }
        return fontMetrics;
    }
}
