package torvafen.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener each time it has been measured.
 */
public class SizeChangedLinearLayout extends LinearLayout {

	public interface OnMeasureListener {
		void onMeasured();
	}

	private OnMeasureListener measureListener;

	public SizeChangedLinearLayout(Context context) {
		super(context);
	}

	public SizeChangedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		measureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureListener != null) {
			measureListener.onMeasured();
		}
	}
}
