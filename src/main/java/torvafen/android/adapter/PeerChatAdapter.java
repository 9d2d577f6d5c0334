package torvafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.util.CaptureImageLoader;

/**
 * Rows of the peer chat list: the peer's avatar and name, the last message, its time and the
 * unread count.
 */
public class PeerChatAdapter extends BaseAdapter {

    private Context context;

    /**
     * Set directly by callers. Null counts as empty.
     */
    public List<MsgMenuItem> menus;

    public PeerChatAdapter(Context context, List<MsgMenuItem> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_list, null);
        MsgMenuItem menu = menus.get(position);
        CaptureImageLoader.displayImageAlt(menu.getIcon(), (ImageView) GlobalHolder.get(convertView, R.id.group_item_img));
        ((TextView) GlobalHolder.get(convertView, R.id.group_item_title)).setText(menu.getName());
        ((TextView) GlobalHolder.get(convertView, R.id.group_item_content)).setText(menu.getContent());
        ((TextView) GlobalHolder.get(convertView, R.id.group_item_time)).setText(menu.getTimeString());
        TextView textTip = (TextView) GlobalHolder.get(convertView, R.id.text_msg_tip);
        int unReadCount = menu.getNotificationCount();
        textTip.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        textTip.setText(String.valueOf(unReadCount > 99 ? 99 : unReadCount));
        return convertView;
    }
}
