/*
 * Shows a dialog with a list of strings and an optional title as soon as it is constructed, and
 * reports the index of the tapped entry. The constructor appends a 1-based index after a "::"
 * separator to each item that lacks one. The adapter splits each entry back into display text and
 * an index stored as the row's tag, and the click listener parses that tag, passes it to the
 * listener and dismisses the dialog. joinWithIndex builds entries that carry their own index.
 */
package torvafen.android.libary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;

public class PopupUpSelect {
    private Context context;
    private String[] items;
    private String title;
    private PopupSelectListener listener;


    private Dialog dialog;

    private final static String SPLIT = "::";
    /**
     * For example joinWithIndex("Red", 7) gives "Red::7", which the dialog shows as "Red" and
     * reports as 7 when tapped.
     */
    public static final String joinWithIndex(String name, long index) {
        return name + SPLIT + index;
    }

    public PopupUpSelect(Context context, String[] items,  PopupSelectListener listener , String title) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.title = title;

        // Suffixes are written into the array passed in, so a caller's {"A", "B"} becomes {"A::1",
        // "B::2"} and taps report 1 and 2, not 0 and 1.
        if (!CheckUtil.isEmpty(this.items)) {
            for (int i = 0; i < this.items.length; i++) {
                String item = this.items[i];
                if (!item.contains(SPLIT)) {
                    this.items[i] = item + SPLIT + (i + 1);
                }
            }
        }

        ListView mListview = new ListView(this.context);

        // Density is truncated to an int, so at 1.5 it counts as 1 and light_5 is 10px; below 1 it
        // becomes 0 and all padding disappears.
        final int density = (int) this.context.getResources().getDisplayMetrics().density;
        int light_5 = 5 * 2 * density;
        int defaultColor = this.context.getResources().getColor(R.color.main_color);

        if (title != null) {
            TextView view =  new TextView(this.context);

            view.setTextSize(16);
            view.setText(title);
            view.setPadding(light_5, light_5 * 2, light_5, light_5 * 2);
            view.setTextColor(defaultColor);

            // When a title is given, the header shifts adapter positions by one, which is why
            // clicks read the index from the row tag rather than from the position.
            mListview.addHeaderView(view, null, false);
        }

        String[] values = this.items;
        final int light = 5 * 2 * density;
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String value = getItem(position);
                // split[1], the text between the first and any second "::", must be an integer or
                // parseInt throws NumberFormatException; only the text before the first "::" is
                // shown.
                final String[] split = value.split(SPLIT);
                value = split[0];
                final int index = Integer.parseInt(split[1]);
                // A new TextView is built on every call; convertView is never reused.
                TextView row = new TextView(getContext());
                row.setText(value);
                row.setTag(index);
                row.setTextSize(16);
                row.setPadding(light, light + light / 2, light, light + light / 2);
                int textColor = PopupUpSelect.this.context.getResources().getColor(R.color.black_80);
                row.setTextColor(textColor);
                return row;
            }
        };
        mListview.setAdapter(adapter);

        mListview.setSelector(R.drawable.bg_layout_clickable);

        mListview.setPadding(light_5, 0, light_5, 0);
        mListview.setOnItemClickListener(new DogsDropdownOnItemClickListener());

        dialog = new AlertDialog.Builder(context).setView(mListview).create();
        dialog.show();

    }

    public PopupUpSelect(Context context,  PopupSelectListener listener, String title, String... items) {
        this(context, items, listener, title);
    }

    public PopupUpSelect(Context context, List<String> items,  PopupSelectListener listener, String title) {
        this(context, items.toArray(new String[items.size()]), listener, title);
    }

    /**
     * 单选列表点击
     */
    private class DogsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Callback method to be invoked when an item in this AdapterView has been clicked.
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the click happened.
         * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object tag = ((TextView) view).getTag();
            // Rows without a tag, such as the title header, return here without calling the
            // listener or closing the dialog.
            if (tag == null)
                return;
            int value = Integer.parseInt(tag.toString());
            if (listener != null) {
                listener.onSelect(value);
            }
            dialog.dismiss();
        }
    }


    /**
     * 弹出框单选接口
     */
    public interface PopupSelectListener {
        public void onSelect(int postion);
    }

}
