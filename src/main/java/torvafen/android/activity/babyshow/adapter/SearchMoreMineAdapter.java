/*
 * Renders WaWaShowMineSearchDTO search results, each row showing the picture, the content with the
 * keyword highlighted and the formatted creation time. Tapping a row opens BabyShowDetailActivity
 * for that post's id. Callers set keyword before the list binds, since it is read on every
 * getView.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.WaWaShowMineSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

public class SearchMoreMineAdapter extends ExtendBaseAdapter<WaWaShowMineSearchDTO> {

	/**
	 * Read on each bind, so a new value only affects rows bound after the change.
	 */
	public String keyword;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			// Inflated without a parent, so the inflater does not apply the layout parameters
			// declared on the row's root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_babyshow_search_mine, null);
		}
		RoundedImageView search_mine_head = GlobalHolder.get(convertView, R.id.mMyHeader);
		HighlightTextView search_mine_title = GlobalHolder.get(convertView, R.id.mMyTitle);
		TextView search_mine_date = GlobalHolder.get(convertView, R.id.mMyDate);
		
		// Reads the backing list directly, so position must be within items.
		final WaWaShowMineSearchDTO item = items.get(position);
		
		CaptureImageLoader.displayImageAlt(item.picture, search_mine_head);
		search_mine_title.setHighlightText(item.content, keyword);
		search_mine_date.setText(DateUtil.formatTime(item.create_time));
		// Reassigned on every bind so a recycled row opens the post it currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyShowDetailActivity.start(context, item.id,0,null);
			}
		});
		return convertView;
	}

	/**
	 * Supplies a null context to the base class.
	 */
	protected SearchMoreMineAdapter() {
		super(null);
	}

	public SearchMoreMineAdapter(Context context) {
		super(context);
	}
}
