package torvafen.android.libary.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the topmost section of a SectionedBaseAdapter drawn at its
 * top; the next section's header pushes it up. With another adapter it is a plain ListView.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener scrollListener;
	private View header;
	private int headerSection = -1;
	private int headerOffset;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		int position = firstVisibleItem - getHeaderViewsCount();
		int section = adapter instanceof SectionedBaseAdapter && position >= 0 && getWidth() > 0
				? ((SectionedBaseAdapter) adapter).getSectionForPosition(position) : -1;
		if (section < 0) {
			header = null;
			headerSection = -1;
			invalidate();
			return;
		}
		SectionedBaseAdapter sections = (SectionedBaseAdapter) adapter;
		if (header == null || section != headerSection) {
			header = sections.getSectionHeaderView(section);
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headerSection = section;
		}
		headerOffset = 0;
		for (int i = 1; i < visibleItemCount && position + i < sections.getCount(); i++) {
			if (sections.isSectionHeader(position + i)) {
				int top = getChildAt(i).getTop();
				if (top < header.getHeight()) {
					headerOffset = top - header.getHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null) {
			int save = canvas.save();
			canvas.translate(0, headerOffset);
			header.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
