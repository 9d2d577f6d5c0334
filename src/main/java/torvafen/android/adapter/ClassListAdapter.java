package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.table.ClassProfile;

/**
 * The classes of one school, one row each with the class name.
 */
public class ClassListAdapter extends ExtendBaseAdapter<ClassProfile> {

    public ClassListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItemAt(position).getClassName());
        return convertView;
    }
}
