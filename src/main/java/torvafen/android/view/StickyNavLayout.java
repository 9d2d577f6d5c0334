package torvafen.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose tab row (id_stickynavlayout_indicator) sticks at the top once its header
 * (id_stickynavlayout_topview) has scrolled out; the listener hears each change of that state.
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnStickStateChangeListener {
        void onStickStateChanged(boolean stuck);
    }

    private OnStickStateChangeListener stickStateListener;
    private boolean stuck;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStickStateChangeListener(OnStickStateChangeListener listener) {
        this.stickStateListener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        View top = findViewById(torvafen.android.activity.R.id.id_stickynavlayout_topview);
        int max = top == null ? 0 : top.getMeasuredHeight();
        y = Math.max(0, Math.min(y, max));
        super.scrollTo(x, y);
        boolean nowStuck = max > 0 && y == max;
        if (nowStuck != stuck) {
            stuck = nowStuck;
            if (stickStateListener != null) {
                stickStateListener.onStickStateChanged(stuck);
            }
        }
    }
}
