package torvafen.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.classgroup.ClassMembersForPeerActivity.MemberGroup;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.pinnedheader.SectionedBaseAdapter;
import torvafen.android.util.CaptureImageLoader;

/**
 * Pinned-header list of the members one can chat with: one section per MemberGroup (its title as
 * header), one row per member; a tap opens a one-to-one chat with that member.
 */
public class PeerMemberAdapter extends SectionedBaseAdapter {

	private final Context context;
	private List<MemberGroup> groups;

	public PeerMemberAdapter(Context context, List<MemberGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	public final void setData(List<MemberGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public final int getSectionCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public final int getCountForSection(int section) {
		List<UserProfile> members = groups.get(section).getMembers();
		return members == null ? 0 : members.size();
	}

	@Override
	public final View getItemView(int section, int row, View convertView, ViewGroup parent) {
		final UserProfile user = groups.get(section).getMembers().get(row);
		if (convertView == null || convertView instanceof TextView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_member_for_peerchat_item, parent, false);
		}
		CaptureImageLoader.displayImageAlt(user.getPicture(), (ImageView) convertView.findViewById(R.id.peer_chat_portrait));
		((TextView) convertView.findViewById(R.id.peer_chat_displayname)).setText(user.getDisplayName());
		convertView.findViewById(R.id.ll_peerChat_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.start(context, user.getId(), user.getDisplayName(), user.getPicture(),
						BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
			}
		});
		return convertView;
	}

	@Override
	public final View getSectionHeaderView(int section) {
		TextView header = new TextView(context);
		header.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color));
		header.setTextColor(context.getResources().getColor(R.color.black_80));
		header.setText(groups.get(section).getTitle());
		header.setPadding(DeviceUtil.dpToPx(context, 5), DeviceUtil.dpToPx(context, 2), DeviceUtil.dpToPx(context, 5), DeviceUtil.dpToPx(context, 2));
		header.setGravity(Gravity.CENTER);
		return header;
	}
}
