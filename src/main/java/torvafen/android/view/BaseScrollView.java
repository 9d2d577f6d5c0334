package torvafen.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view holding a header above a scrolling child list. Its screen switches it: once the
 * header is scrolled out (setIfIntercept(true)) the drags go to the child list; a downward drag
 * (setOrientation(true)) at the very top (setIsTop(true)) has nothing to scroll here either.
 */
public class BaseScrollView extends ScrollView {
    private boolean ifIntercept;
    private boolean isTop;
    private boolean down;

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIfIntercept(boolean ifIntercept) {
        this.ifIntercept = ifIntercept;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setOrientation(boolean down) {
        this.down = down;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ifIntercept || (isTop && down)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
