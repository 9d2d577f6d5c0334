package torvafen.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of a timeline: a marker in the middle with a line before it and a line after it
 * (left and right when the view is wider than high, else above and below). A null line is not
 * drawn; initLine hides the line before the first and after the last item.
 */
public class TimelineView extends View {

	private Drawable marker;
	private Drawable startLine = new ColorDrawable(0xFFDDDDDD);
	private Drawable endLine = new ColorDrawable(0xFFDDDDDD);
	private int lineType = LineType.NORMAL;
	private final int lineSize;

	public TimelineView(Context context) {
		this(context, null);
	}

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineSize = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
	}

	public static int getLineType(int position, int total) {
		if (total <= 1) {
			return LineType.ONLYONE;
		}
		if (position == 0) {
			return LineType.BEGIN;
		}
		return position >= total - 1 ? LineType.END : LineType.NORMAL;
	}

	public void initLine(int lineType) {
		this.lineType = lineType;
		invalidate();
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
		invalidate();
	}

	public void setStartLine(Drawable startLine) {
		this.startLine = startLine;
		invalidate();
	}

	public void setEndLine(Drawable endLine) {
		this.endLine = endLine;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		boolean horizontal = w > h;
		int size = Math.min(w, h);
		if (marker != null) {
			size = Math.min(size, Math.max(marker.getIntrinsicWidth(), marker.getIntrinsicHeight()));
		}
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		boolean drawStart = lineType == LineType.NORMAL || lineType == LineType.END;
		boolean drawEnd = lineType == LineType.NORMAL || lineType == LineType.BEGIN;
		if (startLine != null && drawStart) {
			if (horizontal) {
				startLine.setBounds(0, (h - lineSize) / 2, left, (h + lineSize) / 2);
			} else {
				startLine.setBounds((w - lineSize) / 2, 0, (w + lineSize) / 2, top);
			}
			startLine.draw(canvas);
		}
		if (endLine != null && drawEnd) {
			if (horizontal) {
				endLine.setBounds(left + size, (h - lineSize) / 2, w, (h + lineSize) / 2);
			} else {
				endLine.setBounds((w - lineSize) / 2, top + size, (w + lineSize) / 2, h);
			}
			endLine.draw(canvas);
		}
		if (marker != null) {
			marker.setBounds(left, top, left + size, top + size);
			marker.draw(canvas);
		}
	}
}
