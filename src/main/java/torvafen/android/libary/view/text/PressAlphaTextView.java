/*
 * Gives a text view press feedback: every touch goes only to a GestureDetector, onDown dims the
 * view to 0.6 alpha, and a tap or the end of the gesture restores full alpha. Taps and long
 * presses are turned into performClick and performLongClick, so click listeners still fire even
 * though the base view's own touch handling is never called.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PressAlphaTextView extends AppCompatTextView implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Up and cancel restore alpha before the detector sees them, so a drag or a long press
        // that ends without a tap still undims the view.
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            setAlpha(1.0f);
        }
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setAlpha(0.6f);
        // Returning true claims the down event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        setAlpha(1.0f);
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
