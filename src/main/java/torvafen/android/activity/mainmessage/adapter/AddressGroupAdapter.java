/*
 * Binds search-result ContactGroup rows with avatar, a name and an optional highlighted
 * description. The mode chooses which name field is shown, and the keyword set by the activity
 * marks the matched text. Row clicks are passed to the listener as onGroupClick.
 */
package torvafen.android.activity.mainmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.ContactGroup;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

public class AddressGroupAdapter extends ExtendBaseAdapter<ContactGroup> {

	private OnItemClickAddressListen listener;

	/**
	 * Set by the caller before the list redraws; rows bound afterwards highlight this term.
	 */
	public String keyword;

	private int mode; // 1:生成联系人的数据 2:生成群的数据

	public AddressGroupAdapter(Context context, OnItemClickAddressListen listener, int mode) {
		super(context);
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_message_address_item, null);
		}
		ImageView headImage = GlobalHolder.get(convertView, R.id.mMainMsgItemHead);
		TextView nameText = GlobalHolder.get(convertView, R.id.mMainMsgItemName);
		HighlightTextView contentText = GlobalHolder.get(convertView, R.id.mMainMsgItemContent);

		final ContactGroup contactGroup = items.get(position);
		CaptureImageLoader.displayImage(contactGroup.groupPicture, headImage);
		// Any mode other than 1 shows the group name, so mode 2 is the only other value the
		// activity uses.
		if (mode == 1) {
			nameText.setText(contactGroup.contcatName);
		} else {
			nameText.setText(contactGroup.groupName);
		}

		// The description line is hidden when empty, so rows without a match reason show only the
		// name.
		if (CheckUtil.isEmpty((CharSequence) contactGroup.searchDesp)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setHighlightText(contactGroup.searchDesp, keyword);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGroupClick(contactGroup);
			}
		});
		return convertView;
	}

	public interface OnItemClickAddressListen {
		void onGroupClick(ContactGroup contactGroup);
	}
}
