package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.relation.SchoolClassModel;

/**
 * The school's classes as a checklist: tapping a row ticks or unticks the class and tells the listener.
 */
public class ClassListAdapter extends ExtendBaseAdapter<SchoolClassModel> {

    public interface OnClassCheckListener {
        void onClassChecked(SchoolClassModel model);
    }

    final OnClassCheckListener listener;

    public ClassListAdapter(Context context, OnClassCheckListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final CheckedTextView row = (CheckedTextView) convertView;
        final SchoolClassModel model = getItemAt(position);
        row.setText(model.className);
        row.setChecked(model.isChecked);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.isChecked = !model.isChecked;
                row.setChecked(model.isChecked);
                listener.onClassChecked(model);
            }
        });
        return convertView;
    }
}
