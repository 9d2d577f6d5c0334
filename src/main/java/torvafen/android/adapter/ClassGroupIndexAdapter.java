/*
 * Lists class group menu entries, each row showing an icon, a title, HTML-formatted content, an
 * optional time and an unread badge. Row views are inflated once per recycled view and their
 * children are found through GlobalHolder.get. A tap on a row passes that row's menu to the
 * ModelSelectListener, if one was given.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.table.GroupMenu;

public class ClassGroupIndexAdapter extends ExtendBaseAdapter<GroupMenu> {

    private ModelSelectListener selectListener = null;

    /**
     * Assigned directly by callers; while it is null the adapter reports no rows.
     */
    public List<GroupMenu> menus = null;

    public ClassGroupIndexAdapter(Context context, ModelSelectListener l) {
        super(context);
        selectListener = l;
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
        // A row is inflated only when there is no view to reuse.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_list, null);
        ImageView imageView = (ImageView) GlobalHolder.get(convertView, R.id.group_item_img);
        TextView title = (TextView) GlobalHolder.get(convertView, R.id.group_item_title);
        TextView content = (TextView) GlobalHolder.get(convertView, R.id.group_item_content);
        TextView timeView = (TextView) GlobalHolder.get(convertView, R.id.group_item_time);
        TextView textTip = (TextView) GlobalHolder.get(convertView, R.id.text_msg_tip);

        final GroupMenu menu = menus.get(position);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The icon is looked up by name from the menu type in lower case, so a type X maps to the
        // drawable group_menu_x in the app's own package. Locale.US keeps the lower-casing
        // independent of the device language.
        @SuppressWarnings("ConstantConditions") int resId = context.getResources().getIdentifier("group_menu_" + menu.getMenuType().toString().toLowerCase(Locale.US), "drawable", applicationInfo.packageName);
        imageView.setImageResource(resId);
        title.setText(menu.getTitle());
        // A null content is shown as an empty string, so Html.fromHtml is never handed null.
        content.setText(Html.fromHtml(menu.getContent() == null ? "" : menu.getContent()));
        if (menu.getTimeString() != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(menu.getTimeString());
        } else {
            // A null time is hidden as INVISIBLE rather than GONE, so the row keeps the same
            // layout as rows that have a time.
            timeView.setVisibility(View.INVISIBLE);
            timeView.setText(menu.getTimeString());
        }
        // 大于或等于100条推显示99
        int unReadCount = menu.getNotificationCount();
        if (unReadCount > 0) {
            textTip.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as 99, so 150 unread shows 99, while zero or negative
            // counts hide the badge.
            textTip.setText(String.valueOf(unReadCount > 99 ? 99 : unReadCount));
        } else {
            textTip.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) selectListener.onSelect(menu);
            }
        });
        return convertView;
    }

    public interface ModelSelectListener {
        void onSelect(GroupMenu groupMenu);
    }
}
