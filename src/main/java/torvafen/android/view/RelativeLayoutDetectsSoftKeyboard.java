package torvafen.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root layout that tells a listener when the soft keyboard appears or goes: the window shrinks
 * it by more than 100dp below the tallest height it has had.
 */
public class RelativeLayoutDetectsSoftKeyboard extends RelativeLayout {

	public interface SoftKeyboardListener {
		void onSoftKeyboardChanged(boolean visibility);
	}

	private SoftKeyboardListener listener;
	private int maxHeight;
	private boolean keyboardShown;

	public RelativeLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		maxHeight = Math.max(maxHeight, height);
		boolean shown = maxHeight - height > 100 * getResources().getDisplayMetrics().density;
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (listener != null) {
				listener.onSoftKeyboardChanged(shown);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
