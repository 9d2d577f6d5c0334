/*
 * Binds ContactUser search results as avatar plus a name, with keyword highlighted in the name.
 * The activity sets keyword before each search, and row clicks report the user to the listener.
 */
package torvafen.android.activity.mainmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvafen.hedone.model.ContactUser;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

public class MsgUserListAdapter extends ExtendBaseAdapter<ContactUser> {

	private OnItemClickUserListen listener;
	/**
	 * Public so the activity can update it on each search; rows already drawn keep their old
	 * highlight until rebound.
	 */
	public String keyword;

	public MsgUserListAdapter(Context context, OnItemClickUserListen listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_msg_userlist_item, null);
		}

		ImageView userHead = GlobalHolder.get(convertView, R.id.mUserHead);
		HighlightTextView userName = GlobalHolder.get(convertView, R.id.mUserName);

		final ContactUser user = items.get(position);
		CaptureImageLoader.displayImage(user.userPicture, userHead);
		// The whole name is shown, with the part matching keyword highlighted.
		userName.setHighlightText(user.userName, keyword);

		// Reattached on each bind, so a recycled row reports the user it currently displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onUserClick(user);
			}
		});
		return convertView;
	}

	public interface OnItemClickUserListen {
		void onUserClick(ContactUser contactUser);
	}
}
