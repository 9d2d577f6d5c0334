package torvafen.android.activity.classgroup.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it loads: a spinner, or a prompt text (an empty or failed load). The owner
 * switches between them and keeps whether a tap should load again in reloadable.
 */
public class LoadingLayout extends FrameLayout {
    public View loadingView;
    public View promptView;
    public TextView promptText;
    public boolean reloadable;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout prompt = new LinearLayout(context);
        prompt.setGravity(Gravity.CENTER);
        promptText = new TextView(context);
        prompt.addView(promptText);
        promptView = prompt;
        promptView.setVisibility(GONE);
        addView(promptView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the spinner over the content, or takes the whole layout away. */
    public void showLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        promptView.setVisibility(GONE);
    }
}
