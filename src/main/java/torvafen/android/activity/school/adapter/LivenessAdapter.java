package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.pinnedheader.SectionedBaseAdapter;

/** The classes' WaWa beans in pinned sections, one section per class type. */
public class LivenessAdapter extends SectionedBaseAdapter {

    private List<LivenessGroup> groups = new ArrayList<>();
    final Context context;

    public LivenessAdapter(Context context) {
        this.context = context;
    }

    public final void setGroups(List<LivenessGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public final int getSectionCount() {
        return groups.size();
    }

    @Override
    public final int getCountForSection(int section) {
        return groups.get(section).currencies.size();
    }

    @Override
    public final View getItemView(int section, int row, View convertView, ViewGroup parent) {
        ClassCurrency item = groups.get(section).currencies.get(row);
        // headers are bare TextViews with no row views, so a recycled header is not reused as a row
        if (convertView == null || convertView instanceof TextView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school_attendance_main, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.mClassNameText)).setText(item.getClassName());
        ((TextView) convertView.findViewById(R.id.mClassCheckText)).setText(String.valueOf(item.getWawaCurrency()));
        return convertView;
    }

    @Override
    public final View getSectionHeaderView(int section) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
        textView.setTextColor(context.getResources().getColor(R.color.black_60));
        textView.setText(groups.get(section).typeName);
        textView.setTextSize(15);
        int padding = DeviceUtil.dpToPx(context, 10f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.LEFT);
        return textView;
    }

    public static class LivenessGroup {
        public String typeName;
        public List<ClassCurrency> currencies;
    }
}
