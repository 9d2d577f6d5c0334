/*
 * Binds UserProfileExt rows showing name and avatar, with a letter header over the first row of
 * each group. Sections are the upper-cased first character of each item's sort letters, used
 * directly as an int. Every item needs non-empty sort letters, or charAt(0) throws. Row clicks go
 * to the listener.
 */
package torvafen.android.activity.mainmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.util.CaptureImageLoader;

public class AddressAdapter extends ExtendBaseAdapter<UserProfileExt> implements SectionIndexer {

	private OnItemClickUserListen listener;

	public AddressAdapter(Context context, OnItemClickUserListen listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_message_address_item, null);
		}
		ImageView headImage = GlobalHolder.get(convertView, R.id.mMainMsgItemHead);
		TextView nameText = GlobalHolder.get(convertView, R.id.mMainMsgItemName);
		TextView letterCatalog = GlobalHolder.get(convertView, R.id.mSortLetter);
		final UserProfileExt user = items.get(position);
		nameText.setText(user.getUserName());
		CaptureImageLoader.displayImage(user.getUserPicture(), headImage);

		// The section is the upper-cased first character of the sort letters. The header shows only on the
		// first row with that character. For rows "A", "A", "B", rows 0 and 2 show headers.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			letterCatalog.setVisibility(View.VISIBLE);
			letterCatalog.setText(user.getSortLetters());
		} else {
			letterCatalog.setVisibility(View.GONE);
		}

		// The listener is set again on every bind, so a recycled row always reports the item it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onUserClick(user);
			}
		});

		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section objects are given, so index lookups rely only on the two methods below.
		return null;
	}

	/**
	 * A linear scan for the first row whose upper-cased first character equals the index; for
	 * example 66 finds the first "b" or "B" row. It returns -1 when none matches.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String srotLetter = items.get(i).getSortLetters();
			char firstChar = srotLetter.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The char widens to its code, so "alex" gives 65, the same as "Alex".
		return items.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	public interface OnItemClickUserListen {
		void onUserClick(UserProfileExt userProfileExt);
	}
}
