package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;

/** The training categories (cities) to choose from; the one now shown is marked selected. */
public class MoreCityAdapter extends ExtendBaseAdapter<TeacherTrainMenu> {
    private final int selectedIndex;

    public MoreCityAdapter(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_more_city, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.mCityName);
        name.setText(getItemAt(position).name);
        name.setSelected(position == selectedIndex);
        return convertView;
    }
}
