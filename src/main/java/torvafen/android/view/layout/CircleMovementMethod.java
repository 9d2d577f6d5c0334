/*
 * Handles touches on a TextView's clickable spans. On press it finds the span under the finger,
 * selects it and paints a highlight background over it. On release or cancel it removes the
 * highlight and the selection, and fires the span's click only when the release lands on that same
 * span. Every event is then passed on to the platform Touch handling so scrolling still works. The
 * touched spans and the highlight span are kept in fields between press and release, so one
 * instance tracks one gesture at a time.
 */
package torvafen.android.view.layout;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import torvafen.android.activity.R;

public class CircleMovementMethod extends BaseMovementMethod {

    private static final int    transparentColor = R.color.transparent;

    private static final int    clickableColor   = R.color.default_clickable_color;
    private int                 highlightColor;

    private int                 idleBackgroundColor;

    private BackgroundColorSpan highlightSpan;

    private ClickableSpan[]     clickableSpans;

    private boolean             noSpanTouched;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are shifted into layout space by removing padding and adding
            // scroll. For example, a touch at x=50 with 10px of left padding and scrollX 0 becomes
            // 40.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans that cover the single offset under the touch are found, and the first of
            // them is treated as the pressed one.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length > 0) { // is fit span
                noSpanTouched = false;

                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]));

                highlightColor = widget.getResources().getColor(clickableColor);
                highlightSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                noSpanTouched = true;
                widget.setBackgroundColor(idleBackgroundColor);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (clickableSpans.length > 0) {
                // The click fires only on ACTION_UP over the same span that was pressed.
                if (action == MotionEvent.ACTION_UP
                        && isTouchOnSpan(widget, buffer, event, clickableSpans[0])) {
                    clickableSpans[0].onClick(widget);
                }
                if (highlightSpan != null) {
                    buffer.removeSpan(highlightSpan);
                }
            }

            // 点击完成后将选中都去除
            Selection.removeSelection(buffer);
            // The widget background is reset to transparent after every release or cancel, which
            // undoes the color set by a press outside any span.
            widget.setBackgroundResource(R.color.transparent);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Repeats the press-time coordinate mapping for the release point and checks identity against
     * the pressed span. A release that drifted onto a different span therefore clicks neither
     * span.
     */
    private static boolean isTouchOnSpan(TextView widget, Spannable buffer, MotionEvent event,
            ClickableSpan span) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        for (ClickableSpan s : buffer.getSpans(off, off, ClickableSpan.class)) {
            if (s == span) {
                return true;
            }
        }
        return false;
    }
}
