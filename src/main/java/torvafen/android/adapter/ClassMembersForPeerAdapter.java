/*
 * Feeds a pinned-header sectioned list of peer chat contacts. Each GroupedPeerContact in groups is
 * one section titled by its groupName, and its datas entries are the rows. Rows show a portrait, a
 * user name and a description, and report taps on their info area to the ClickCallback. Headers
 * are plain TextViews built fresh on each call.
 */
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
import torvafen.android.db.po.relation.ChatContactsUserModel;
import torvafen.android.db.po.relation.GroupedPeerContact;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.pinnedheader.SectionedBaseAdapter;
import torvafen.android.util.CaptureImageLoader;

public class ClassMembersForPeerAdapter extends SectionedBaseAdapter {
    
	/**
	 * 会话列表的数据类型
	 */
	public List<GroupedPeerContact> groups;
	private Context context;
	/**
	 * Receives the contact behind a tapped row.
	 */
	private final ClickCallback callback;

	public ClassMembersForPeerAdapter(Context context, ClickCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final int getSectionCount() {
        // A null groups list counts as zero sections.
        return groups == null ? 0 : groups.size();
	}

	@Override
	public final int getCountForSection(int section) {
		List<ChatContactsUserModel> datas_ = groups.get(section).datas;
		// A section whose datas is null counts as empty instead of failing.
		return datas_ == null ? 0 : datas_.size();
	}

	@Override
	public final View getItemView(int section, int position, View convertView, ViewGroup parent) {

		  ViewHolder holder;
		  // Positions come from getCountForSection, so they always fall inside this section's datas.
		  final ChatContactsUserModel po = groups.get(section).datas.get(position);
	   	  //判断view是否为空
	   	  if (convertView == null || (convertView instanceof TextView) ){//表头视图是TextView，不能复用为条目
	   		// Header views are TextViews with no ViewHolder, so one handed back as convertView is
	   		// not reused and a fresh row is inflated instead.
	   		holder = new ViewHolder();
	   		convertView = LayoutInflater.from(context).inflate(
	   				R.layout.adapter_class_member_for_peerchat_item, null);
	   		holder.portrait = (ImageView) convertView.findViewById(R.id.peer_chat_portrait);
	   		holder.displayName = (TextView) convertView.findViewById(R.id.peer_chat_displayname);
	   		holder.childName = (TextView) convertView.findViewById(R.id.peer_chat_childname);
	   		holder.infoLayout = convertView.findViewById(R.id.ll_peerChat_info);
	   		convertView.setTag(holder);
	   	  } else {
	   		holder = (ViewHolder) convertView.getTag();
	   	  }
	   	  // A null contact leaves the row's previous contents in place. Any exception while
	   	  // setting the two texts is swallowed.
	   	  if (po != null){
        	CaptureImageLoader.displayImageAlt(po.getUserPicture(), holder.portrait);
       		try {
       			holder.displayName.setText(po.getUserName());
       			holder.childName.setText(po.getDesp());
			} catch (Exception e) {
			}
       	}
		// The listener is rebound per bind, so the callback gets this row's contact, which can be
		// null.
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                callback.onContactClick(po);
            }
        });		
		return convertView;
	}

	@Override
	public final View getSectionHeaderView(int section) {
		// No view is recycled here. Each call builds a new centered TextView with 5dp horizontal
		// and 2dp vertical padding, converted to pixels.
		TextView txt = new TextView(context);
        txt.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color));
        txt.setTextColor(context.getResources().getColor(R.color.black_80));
        txt.setText(groups.get(section).groupName);
        txt.setPadding(DeviceUtil.dpToPx(context, 5), DeviceUtil.dpToPx(context, 2), DeviceUtil.dpToPx(context, 5), DeviceUtil.dpToPx(context, 2));
        txt.setGravity(Gravity.CENTER);
        return txt;		
	}
	
	   private static final class ViewHolder {
		ImageView portrait;
        TextView displayName;
        TextView childName;
        View infoLayout;
	  }
	
	public static interface ClickCallback{
		void onContactClick(ChatContactsUserModel user);
	}
}
