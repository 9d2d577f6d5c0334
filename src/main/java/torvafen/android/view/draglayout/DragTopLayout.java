package torvafen.android.view.draglayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Two children: a top panel and a content view laid over it. Dragging the content down uncovers
 * the panel (EXPANDED), dragging it up covers it (COLLAPSED). A drag down only starts while
 * touchMode is on and the content reports it is scrolled to its top (childAtTop). With
 * dragEnabled the content can be pulled a little past the panel and springs back.
 */
public class DragTopLayout extends FrameLayout {

	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	public interface PanelListener {
		void onPanelStateChanged(PanelState panelState);
	}

	public boolean touchMode = true;
	public boolean dragEnabled = true;
	public boolean childAtTop = true;
	public PanelListener panelListener;

	private final ViewDragHelper dragHelper;
	private PanelState panelState = PanelState.EXPANDED;
	private int contentTop = -1;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getChildAt(1);
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return panelHeight();
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				int max = dragEnabled ? panelHeight() + panelHeight() / 3 : panelHeight();
				return Math.max(0, Math.min(top, max));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				contentTop = top;
				setState(PanelState.SLIDING);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				boolean expand = yvel > 0 || (yvel == 0 && contentTop > panelHeight() / 2);
				dragHelper.settleCapturedViewAt(0, expand ? panelHeight() : 0);
				invalidate();
			}

			@Override
			public void onViewDragStateChanged(int state) {
				if (state == ViewDragHelper.STATE_IDLE) {
					setState(contentTop > 0 ? PanelState.EXPANDED : PanelState.COLLAPSED);
				}
			}
		});
	}

	private int panelHeight() {
		return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	private void setState(PanelState state) {
		if (state != panelState) {
			panelState = state;
			if (panelListener != null) {
				panelListener.onPanelStateChanged(state);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		if (contentTop < 0 || panelState == PanelState.EXPANDED) {
			contentTop = panelHeight();
		}
		View content = getChildAt(1);
		content.layout(content.getLeft(), contentTop, content.getRight(), contentTop + getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2 || !touchMode || !(childAtTop || contentTop > 0)) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
