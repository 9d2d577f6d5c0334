/*
 * Binds each BookList to a row with a title, subtitle, more-text and a horizontally scrolling
 * strip holding one ReadingPlanTag per book. The strip is rebuilt from scratch on each bind. Tags
 * are added only while containerWidth is positive, since each tag's width is derived from it.
 */
package torvafen.android.reading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.BookList;
import com.torvafen.hedone.model.BookProcessDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.reading.view.ReadingPlanTag;

/**
 * 书单横向滚动列表适配器
 **/
public class PlanHorizontalScorllAdapter extends ExtendBaseAdapter<BookList> {

	protected PlanHorizontalScorllAdapter() {
		super(null);
	}

	/**
	 * Width in pixels used to size each book tag; while it is zero or negative, the strip is left
	 * empty.
	 */
	int containerWidth;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_horizontalscrollview,
					parent,false);
		}
		LinearLayout mScrollContainer = GlobalHolder.get(convertView, R.id.mScrollContainer);
        GlobalHolder.get(convertView, R.id.mHorizontalView);
        View mPlanMoreView = GlobalHolder.get(convertView, R.id.mPlanMoreView);
        TextView mProcessTitle = GlobalHolder.get(convertView, R.id.mProcessTitle);
        TextView mTitleDesc = GlobalHolder.get(convertView, R.id.mTitleDesc);
        TextView mProcessMoreStr = GlobalHolder.get(convertView, R.id.mProcessMoreStr);
		
        BookList bookList = getItemAt(position);
        mProcessTitle.setText(bookList.title);
        mTitleDesc.setText(bookList.subTitle);
        mProcessMoreStr.setText(bookList.moreStr);
		
		List<BookProcessDTO> bookProcessList = bookList.books;
		// Clears tags from a recycled row before any new ones are added.
		mScrollContainer.removeAllViews();
		if(containerWidth > 0 && !CheckUtil.isEmpty(bookProcessList)) {
			for (BookProcessDTO bookProcess: bookProcessList) {
				ReadingPlanTag planTag  = new ReadingPlanTag(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each tag takes a third of the container width, e.g. 900 px gives 300 px; the
				// integer cast truncates, so 1000 px gives 333.
				params.width = (int)(containerWidth / 3.0);
				// Each tag gets a 15 dp right margin, converted to pixels for the device.
				params.setMargins(0, 0, DeviceUtil.dpToPx(context, 15), 0);
				planTag.bindData(bookProcess);
				planTag.setLayoutParams(params);
				mScrollContainer.addView(planTag);
			}
		}
		
		mPlanMoreView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		return convertView;
	}
}
