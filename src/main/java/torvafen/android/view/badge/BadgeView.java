package torvafen.android.view.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Small count badge belonging to a target view; hidden until made visible.
 */
public class BadgeView extends TextView {

	private View target;
	private int badgePosition;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}
}
