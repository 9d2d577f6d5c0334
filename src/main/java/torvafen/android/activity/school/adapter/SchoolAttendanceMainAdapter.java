/*
 * Shows attendance summaries in a list with pinned headers, grouped into titled sections, with one
 * row per class showing checked-in and not-checked-in counts. Callers pass sections through
 * setSections and set the public fields entranceMode and currentTime directly. entranceMode
 * chooses both the label format and the activity a row tap opens. Header views are new TextViews
 * built on each call, while item rows are inflated from a layout and reused through a ViewHolder
 * kept in the view tag.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.db.po.schoolmgmt.ClassChecked;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.attendance.AttendanceEntranceActivity;
import torvafen.android.activity.classgroup.attendance.AttendanceHistoryActivity;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.pinnedheader.SectionedBaseAdapter;

public class SchoolAttendanceMainAdapter extends SectionedBaseAdapter {

    /**
     * Starts as an empty list, so the list reports zero sections until setSections is called;
     * setSections keeps the caller's list itself rather than a copy.
     */
    private List<AttendanceModel> sections = new ArrayList<>();
    Context context;
    /**
     * Read when a row is bound, to pick the label, and read again inside the click listener when
     * the row is tapped.
     */
    public boolean entranceMode;
    /**
     * Sent as mCurrentTime only to the history screen, read at tap time.
     */
    public long currentTime;

    public SchoolAttendanceMainAdapter(Context context) {
        this.context = context;
    }

    public final void setSections(List<AttendanceModel> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public final int getSectionCount() {
        return sections.size();
    }

    @Override
    public final int getCountForSection(int section) {
        List<ClassChecked> items = sections.get(section).items;
        // A null items list counts as zero rows, so a section can show only its header.
        return items == null ? 0 : items.size();
    }

    @Override
    public final View getItemView(int section, int row, View convertView, ViewGroup parent) {
        final ClassChecked item = sections.get(section).items.get(row);
        final ViewHolder holder;
        // Section headers are bare TextViews, so a recycled TextView is inflated over rather than
        // reused; its tag would not hold a ViewHolder.
        if (convertView == null || convertView instanceof TextView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school_attendance_main, parent, false);
            holder.classNameText = (TextView) convertView.findViewById(R.id.mClassNameText);
            holder.containerLayout = convertView.findViewById(R.id.mContainerLayout);
            holder.checkText = (TextView) convertView.findViewById(R.id.mClassCheckText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both string formats take two arguments in this order: the checked-in count, then the
        // not-checked-in count.
        int format = entranceMode ? R.string.school_attd_label : R.string.school_attd_label_month;
        holder.checkText.setText(context.getString(format, item.childCheckIn, item.childNoCheckIn));
        holder.classNameText.setText(item.className);
        // A new listener is attached on each bind and captures this row's item, so a reused view
        // opens the class it now shows.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entranceMode) {
                    Intent intent = new Intent(context, AttendanceEntranceActivity.class);
                    intent.putExtra("className", item.className);
                    intent.putExtra("mClassId", item.classId);
                    intent.putExtra("disableEdit", true);
                    intent.putExtra("isClickList", true);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AttendanceHistoryActivity.class);
                    intent.putExtra("classId", item.classId);
                    intent.putExtra("mCurrentTime", currentTime);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public final View getSectionHeaderView(int section) {
        // Built fresh on every call with no reuse; the 10dp padding is converted to pixels per
        // device before it is applied to all four sides.
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
        textView.setTextColor(context.getResources().getColor(R.color.black_60));
        textView.setText(sections.get(section).sectionTitle);
        textView.setTextSize(15);
        int padding = DeviceUtil.dpToPx(context, 10f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.LEFT);
        return textView;
    }

    /**
     * One section: sectionTitle fills the header and each entry in items becomes a row.
     */
    public static class AttendanceModel {
        public List<ClassChecked> items = new ArrayList<>();
        public String sectionTitle;
    }

    private static final class ViewHolder {
        TextView classNameText;
        TextView checkText;
        View containerLayout;
    }
}
