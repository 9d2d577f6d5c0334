/*
 * Custom list row for a discover entry, showing a title, an icon and up to two sub-function rows.
 * The constructors build the child views once through initView, then setData fills them from a
 * DiscoverListFunction. Each clickable area opens WebViewActivity with the location of the item it
 * shows. Rows hidden by one setData call only reappear when a later call supplies enough function
 * items.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.db.po.discover.DiscoverListFunction;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

public class DiscoverListItem extends LinearLayout {
	private TextView mActionTitle;
	private TextView mActionTitleTop;
	private TextView mActionTitleBottom;
	private View  mActionIconLayout;
	private View  mActionTopLayout;
	private View  mActionBottomLayout;
	private ImageView mActionIcon;
	
	public DiscoverListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public DiscoverListItem(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Looks up all child views once and keeps them in fields, so setData can update them without
	 * searching again.
	 */
	private void initView() {
		LayoutInflater inflater =LayoutInflater.from(getContext());
		// attachToRoot is false, so the inflated view is not yet a child; the addView call below
		// is what actually attaches it.
		View container = inflater.inflate(R.layout.view_discover_list_item,
				this, false);
		mActionTitle = (TextView)container.findViewById(R.id.action_title);
		mActionIcon = (ImageView)container.findViewById(R.id.action_icon);
		mActionTitleTop = (TextView)container.findViewById(R.id.action_title_top);
		mActionTitleBottom = (TextView)container.findViewById(R.id.action_title_bottom);
		mActionIconLayout = container.findViewById(R.id.action_icon_layout);
		mActionTopLayout = container.findViewById(R.id.action_top_layout);
		mActionBottomLayout = container.findViewById(R.id.action_bottom_layout);
		addView(container);
	}
	
	

	/**
	 * A null argument changes nothing, so the row keeps whatever an earlier call showed.
	 */
	public void setData(final DiscoverListFunction mListFunction) {
		if (mListFunction != null) {
			mActionTitle.setText(mListFunction.title);
			ImageHope.getInstance().display(
					ImageUtil.toSquareQuarterUrl(mListFunction.icon),
					mActionIcon);
			// The listener keeps a reference to mListFunction and reads its location only when the
			// icon area is clicked.
			mActionIconLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity.start(getContext(), mListFunction.location);
				}
			});
			// Both sub-rows are hidden first, so a reused row never shows stale entries from
			// earlier data.
			ViewUtil.setVisible(mActionTopLayout, false);
			ViewUtil.setVisible(mActionBottomLayout, false);
			// Example: with one function item only the top row is shown; with three, items 0 and 1
			// are shown and item 2 is ignored.
			if (!CheckUtil.isEmpty(mListFunction.functionItems)) {
				ViewUtil.setVisible(mActionTopLayout, true);
				mActionTitleTop.setText(mListFunction.functionItems.get(0).title);
				mActionTopLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WebViewActivity.start(getContext(), mListFunction.functionItems.get(0).location);
					}
				});
				
				// The bottom row needs a second element, so a list of size 1 leaves it hidden.
				if (mListFunction.functionItems.size() > 1) {
					ViewUtil.setVisible(mActionBottomLayout, true);
					mActionTitleBottom.setText(mListFunction.functionItems.get(1).title);
					mActionBottomLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							WebViewActivity.start(getContext(), mListFunction.functionItems.get(1).location);
						}
					});
				}
			}
		}
	}

}
