/*
 * Scroll view whose touch handling only notifies an optional listener, so the user cannot drag it
 * to scroll.
 */
package torvafen.android.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NonScrollScrollView extends ScrollView {
    private HideKeyboardListener hideKeyboardListener;

    public NonScrollScrollView(Context context) {
        super(context);
    }

    public NonScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideKeyboardListener(HideKeyboardListener hideKeyboardListener) {
        this.hideKeyboardListener = hideKeyboardListener;
    }

    /**
     * Every touch event reaching this view calls the listener, if one is set, and
     * super.onTouchEvent is never called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != hideKeyboardListener) {
            hideKeyboardListener.onKeyboardHide();
        }

        //insure not scrolled
        return false;
    }

    /**
     * 隐藏键盘
     */
    public static interface HideKeyboardListener {
        void onKeyboardHide();
    }
}
