/*
 * Feeds AttendanceHistoryActivity's expandable list: each group is a SectionModel for one absent
 * child, and its children are that child's absence records. Group rows show the picture, name and
 * number of absences; child rows show the date and the reason, or a fixed placeholder when the
 * reason is empty. setSections replaces the whole group list and refreshes the view, and both row
 * kinds reuse views through holders stored as view tags.
 */
package torvafen.android.activity.classgroup.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.db.po.ChildCheck;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.attendance.AttendanceHistoryActivity.SectionModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.listview.AnimatedExpandableListView.AnimatedExpandableListAdapter;
import torvafen.android.util.CaptureImageLoader;

public class AttendanceHistoryAdapter extends AnimatedExpandableListAdapter {

    private static class GroupHolder {
        TextView title;
        ImageView capture;
        TextView count;

    }

    private static class ChildHolder {
        TextView date;
        TextView content;
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * Read once in the constructor and shown for any record whose content is empty.
     */
    private String unknownReason;

    public AttendanceHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        unknownReason = context.getResources().getString(R.string.reason_unknown);
    }

    private List<SectionModel> sections;

    /**
     * Until this is called, getGroupCount returns 0; the other accessors assume a non-null list
     * and positions in range.
     */
    public final void setSections(List<SectionModel> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    private ChildCheck getChildItem(int groupPosition, int childPosition) {
        return sections.get(groupPosition).checks.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the positions inside a group.
        return childPosition;
    }

    /**
     * Child rows are built here instead of getChildView, as AnimatedExpandableListAdapter expects;
     * a new view stores its holder in the tag for reuse.
     */
    @Override
    public final View getRealChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ChildCheck child = getChildItem(groupPosition, childPosition);
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.adapter_section_non_arrival_child, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.na_date);
            holder.content = (TextView) convertView.findViewById(R.id.na_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        String date = DateUtil.formatDate(child.checkTime);
        holder.date.setText(date);
        holder.content.setText(CheckUtil.isEmpty(child.content) ? unknownReason :  child.content);
        return convertView;
    }

    @Override
    public final int getRealChildrenCount(int groupPosition) {
        return sections.get(groupPosition).checks.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSection(groupPosition);
    }

    private SectionModel getSection(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the child id of the first record, which holds because each section the
        // activity builds has at least one check.
        return getSection(groupPosition).checks.get(0).childId;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SectionModel group = getSection(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.adapter_section_non_arrival, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.na_name);
            holder.capture = (ImageView) convertView.findViewById(R.id.na_capture);
            holder.count = (TextView) convertView.findViewById(R.id.na_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        CaptureImageLoader.displayImage(group.picture, holder.capture);
        holder.title.setText(group.name);

        // The count is the number of records in the group; for example three absence records give
        // the off-days text with 3.
        holder.count.setText(context.getString(R.string.off_days, group.checks.size()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declared stable because group ids come from child ids rather than from positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
