/*
 * Shows group chat members as grid cells with an avatar and a user name, recycling cells through a
 * ViewHolder in the tag. A tap logs a tracking event and then hands the tapped ContactUser to the
 * ItemClickListener given at construction.
 */
package torvafen.android.activity.classgroup.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.ContactUser;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.util.CaptureImageLoader;

/**
 * 聊天信息--群成员--列表
 */
public class ChatInfoMembAdapter extends ExtendBaseAdapter<ContactUser> {

    public ChatInfoMembAdapter(Context context, ItemClickListener listener) {
        super(context);
        listener5 = listener;
    }

    /**
     * Used on every tap without a null check, so a null listener fails only when a cell is
     * clicked.
     */
    private ItemClickListener listener5;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_chat_info_grid, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.list_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactUser user = items.get(position);
        holder.name.setText(user.userName);
        CaptureImageLoader.displayImageAlt(user.userPicture, holder.avatar);
        // Reset on each bind, so a recycled cell reports the user now at its position.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
            	// The event is recorded before the callback, so it is logged even if the listener
            	// then throws.
            	EventReport.trackSimpleEvent(v.getContext(), "classgroup_classgroup_member_userlogo");
                listener5.onItemClick(user);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView avatar;
    }

    public interface ItemClickListener {

        void onItemClick(ContactUser mem);
    }
}
