/*
 * Shows interest tags as toggleable text chips, loaded from a comma-separated string and read back
 * in the same form. When the adapter is selectable, a tap flips a chip's selection, with at most
 * six selected at once, and the list redraws after each change.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 孩子兴趣列表适配器
 */
public class ChildInterestingAdapter extends ExtendBaseAdapter<ChildInterestingAdapter.SelectableData> {
    /**
     * When false, chip taps do nothing and only the given selection state is shown.
     */
    private boolean selectable;
    private final int maxSelectCount = 6;

    public ChildInterestingAdapter(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectableData data;
        final TextView textField;
        // The TextView is stored as the row's tag, so recycled rows skip the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_child_interesting, parent, false);
            textField = (TextView) convertView.findViewById(R.id.text_field);
            convertView.setTag(textField);
        } else {
            textField = (TextView) convertView.getTag();
        }
        data = items.get(position);
        textField.setText(data.text);
        textField.setSelected(data.selected);
        textField.setTextColor(data.selected ? context.getResources().getColor(R.color.white) :
                context.getResources().getColor(R.color.black_65));
        textField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable) {
                    // Counts current selections; deselecting is always allowed, but selecting a
                    // seventh chip shows a toast and changes nothing.
                    int selectCntTmp = 0;
                    for (SelectableData temp : items) {
                        selectCntTmp = temp.selected ? selectCntTmp + 1
                                : selectCntTmp;
                    }
                    if (!data.selected && selectCntTmp >= maxSelectCount) {
                        AlertUtil.showToast(context.getString(R.string.max_interes_tip,
                                maxSelectCount));
                        return;
                    }
                    data.selected = !data.selected;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;

    }

    /**
     * Replaces all items with unselected chips. Blank pieces are dropped, so "a,,b" yields a and
     * b. A null or empty string leaves the list empty.
     */
    public final void setDataFromString(String hobbies) {
        if (items == null) {
            items = new ArrayList<SelectableData>();
        }
        items.clear();
        if (!CheckUtil.isEmpty((CharSequence) hobbies)) {
            String[] hobbyArray = hobbies.split(",");
            if (!CheckUtil.isEmpty(hobbyArray)) {
                for (String hobby : hobbyArray) {
                    if (!CheckUtil.isEmpty((CharSequence) hobby)) {
                        items.add(new SelectableData(hobby));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Returns null only when items is null. Otherwise each selected text is followed by a comma,
     * so selecting a and b gives "a,b,", and selecting nothing gives an empty string.
     */
    public final String getSelectedString() {
        String hobbies = null;
        if (items != null) {
            StringBuffer str = new StringBuffer();
            for (SelectableData group : items) {
                if (group.selected) {
                    str.append(group.text).append(",");
                }
            }
            hobbies = str.toString();
        }
        return hobbies;
    }

    public static class SelectableData {
        /**
         * Private, so instances are only created inside this adapter, by setDataFromString.
         */
        private SelectableData(String text) {
            this.text = text;
            this.selected = false;
        }

        public String text;
        public boolean selected;
    }
}
