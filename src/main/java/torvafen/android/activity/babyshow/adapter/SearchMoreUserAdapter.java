package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

/**
 * Rows of the full user search list; each shows the highlighted name and avatar, and a tap opens
 * that user's center.
 */
public class SearchMoreUserAdapter extends ExtendBaseAdapter<WaWaShowUserSearchDTO>{

	private Context context2;
	private String keyword;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(context2, R.layout.item_search_more_user, null);
		}
		RoundedImageView userHead = GlobalHolder.get(convertView, R.id.mUserHeader);
		HighlightTextView userTitle = GlobalHolder.get(convertView, R.id.mUserName);
		View lay_userItem = GlobalHolder.get(convertView, R.id.item_user_lay);
		final WaWaShowUserSearchDTO item = items.get(position);
		// A null item leaves the recycled row with its previous name, avatar and click target.
		if(item != null) {
			userTitle.setHighlightText(item.name, keyword);
			CaptureImageLoader.displayImage(item.picture, userHead);
			lay_userItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserCenterActivity.start(context, item.id);
				}
			});
		}
		
		return convertView;
	}

	protected SearchMoreUserAdapter() {
		super(null);
	}

}
