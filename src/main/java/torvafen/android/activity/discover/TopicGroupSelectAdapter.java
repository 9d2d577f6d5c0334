/*
 * Shows a list of topic menu items as text rows and colors each row by its selected flag. Callers
 * read and change the public channelItems list directly, because getItem returns null and
 * getItemId returns 0.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.view.item.TopicMenuItem;

public class TopicGroupSelectAdapter extends BaseAdapter {

    private Context context;

    /**
     * A public, mutable list. Edits made through it appear only after notifyDataSetChanged.
     */
    public List<TopicMenuItem> channelItems;

    public TopicGroupSelectAdapter(Context context, List<TopicMenuItem> channelItems) {
        this.context = context;
        this.channelItems = channelItems;
    }

    @Override
    public int getCount() {
        return channelItems == null ? 0 : channelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so rows are never recycled.
        View view = View.inflate(context, R.layout.item_topic_group_select_new, null);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        TopicMenuItem itemCover = channelItems.get(position);
        // The row's text is set only when the layout provides the text view, and the selected
        // state picks the main color over the 60% black.
        if (textView != null) {
            textView.setText(itemCover.name);
            if(itemCover.selected) {
                textView.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.black_60));
            }
        }
        return view;
    }
}
