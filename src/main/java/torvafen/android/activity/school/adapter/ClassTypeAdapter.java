/*
 * Backs a list of type names in which one row is highlighted as selected; tapping a row's title
 * moves the highlight and reports the chosen name to the listener given at construction. The
 * public items list is the list the adapter reads from, so callers fill it directly and then call
 * notifyDataSetChanged to show the change. selectedPosition starts at 0, so the first row is
 * highlighted until another one is tapped.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import torvafen.android.activity.R;

public class ClassTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> typeNames;
    private int selectedPosition;
    public final ArrayList<String> items = new ArrayList<String>();
    private SelectItemListen listener;

    public ClassTypeAdapter(Context context, SelectItemListen listener) {
        this.context = context;
        // typeNames points at the same list object as items rather than a copy, so whatever
        // callers add to items is what getCount and getView read.
        this.typeNames = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return typeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return typeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_morecity, null);
            holder.title = (TextView) convertView.findViewById(R.id.mMoreCityItemTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the color is set in both branches; a reused view would otherwise
        // keep the highlight color of the row it showed before.
        if(position == selectedPosition){
            holder.title.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black_80));
        }

        holder.title.setText(typeNames.get(position));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.title.getText().toString();
                // The position captured for this bind becomes the selection.
                selectedPosition = position;
                // Redraws the visible rows so the old selection loses its color and the tapped row
                // gains it, before the listener hears of the new name.
                notifyDataSetChanged();
                listener.onSelectItem(typeNames.get(position));
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView title;
    }

    public interface SelectItemListen {
        void onSelectItem(String typeName);
    }
}
