package torvafen.android.activity.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.adapter.base.BaseListAdapter;

/** One row per school, showing its name; a tap tells the listener. */
public class SchoolAdapter extends BaseListAdapter<SchoolModel> {
    private final AddSchoolListener listener;

    public SchoolAdapter(Context context, AddSchoolListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final SchoolModel item = getItem(position);
        ((TextView) convertView).setText(item.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSchoolClick(item);
            }
        });
        return convertView;
    }
}
