/*
 * Shows graduated classes in an animated expandable list where every class is a group with a
 * single detail child. setItems turns server responses into wrappers through buildProfiles, which
 * sorts them by graduation time, newest first, and gives each a title for its graduation year that
 * includes how many classes share that year. getGroupView shows the year header only on the first
 * group carrying that title, so classes of one year appear under one header. The child row shows
 * teacher, child, notice and album counts and opens the matching screen when tapped.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.GraduatedClassResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.ClassAlbumListActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeActivity;
import torvafen.android.activity.school.GraduatedMembersActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

/**
 * The base adapter obtains child counts and child views through getRealChildrenCount and
 * getRealChildView instead of the usual methods.
 */
public class GraduatedAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;
    /**
     * Replaced as a whole by setItems; an index into this list is a group position.
     */
    public List<GraduateClassProfileWrap> profiles = new ArrayList<GraduateClassProfileWrap>();
    private LayoutInflater inflater;

    public GraduatedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Each group has one child, which is the group's own wrapper, so the result depends only on
     * groupPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProfileAt(groupPosition);
    }

    private GraduateClassProfileWrap getProfileAt(int index) {
        return profiles.get(index);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getProfileForGroup(groupPosition);
    }

    private GraduateClassProfileWrap getProfileForGroup(int groupPosition) {
        return profiles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return profiles == null ? 0 : profiles.size();
    }

    @Override
    public final int getRealChildrenCount(int groupPosition) {
        // Gives 1 for any non-null wrapper, so every class has exactly one detail row, and 0 for a
        // null entry.
        return profiles == null || profiles.get(groupPosition) == null ? 0 : 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Lays out the group row as a year header block above the class line, with the header hidden
     * for all but the first class with a given title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Get the data item for this position
        GraduateClassProfileWrap item = getProfileForGroup(groupPosition);
        // Check if an existing view is being reused, otherwise inflate the view
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.adapter_graduated_group, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.mGroupName);
            holder.despView = (TextView) convertView.findViewById(R.id.mGroupDesp);
            holder.classNameView = (TextView) convertView.findViewById(R.id.mClassName);
            holder.classDespView = (TextView) convertView.findViewById(R.id.mClassDesp);
            holder.container = convertView.findViewById(R.id.mGroupContainer);
            holder.arrow = (ImageView) convertView.findViewById(R.id.mArrowView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow is set on every bind because a recycled view may come from a group in the
        // other expansion state.
        holder.arrow.setImageResource(isExpanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
        // A wrapper that has already shown its header keeps showing it, so the search below runs
        // only for wrappers that have not.
        if (!item.headerShown) {
            String title = item.groupTitle;
            int groupIndex = -1;
            // Finds the first position whose title equals this one. For example, titles A, A, B
            // give first indexes 0, 0 and 2, so position 1 hides its header while positions 0 and
            // 2 show theirs.
            for (int i = 0; i < profiles.size(); i++) {
                String itemGroupTitle = profiles.get(i).groupTitle;
                if (itemGroupTitle != null && itemGroupTitle.equals(title)) {
                    groupIndex = i;
                    break;
                }
            }
            // Not the first of its title: only the class line is filled, which still has to be set
            // because a recycled view may hold another class's text.
            if (groupPosition != groupIndex) {
                holder.container.setVisibility(View.GONE);
                holder.classNameView.setText(item.response.className);
                holder.classDespView.setText(item.summaryText);
                return convertView;
            }
        }
        // Show header
        holder.container.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.groupTitle);
        holder.despView.setText(item.childCountText);
        // Marks the wrapper so that later binds skip the search and go straight to showing the
        // header.
        item.headerShown = true;
        holder.classNameView.setText(item.response.className);
        holder.classDespView.setText(item.summaryText);
        return convertView;
    }

    /**
     * Keeps the group row's views in the view tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class GroupHolder {
        TextView nameView;
        TextView despView;
        TextView classNameView;
        TextView classDespView;
        ImageView arrow;
        View container;
    }

    @Override
    public final View getRealChildView(final int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final GraduateClassProfileWrap item = getProfileAt(groupPosition);
        ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.adapter_graduated_item, parent, false);
            holder.teacherContainer = convertView.findViewById(R.id.mTeacherContainer);
            holder.childContainer = convertView.findViewById(R.id.mChildContainer);
            holder.noticeContainer = convertView.findViewById(R.id.mNoticeContainer);
            holder.albumContainer = convertView.findViewById(R.id.mAlbumContainer);

            holder.teacherText = (TextView) convertView.findViewById(R.id.mTeacherText);
            holder.childText = (TextView) convertView.findViewById(R.id.mChildText);
            holder.noticeText = (TextView) convertView.findViewById(R.id.mNoticeText);
            holder.albumText = (TextView) convertView.findViewById(R.id.mAlbumText);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // A fixed locale makes the %d output the same whatever the device locale is.
        holder.teacherText.setText(String.format(Locale.CHINA, "班级老师: %d人", item.response.teacherCount));
        holder.childText.setText(String.format(Locale.CHINA, "班级孩子: %d人", item.response.childCount));
        holder.noticeText.setText(String.format(Locale.CHINA, "班级公告: %d个", item.response.noticeCount));
        holder.albumText.setText(String.format(Locale.CHINA, "班级相册: %d个", item.response.albumCount));

        // The teacher and child rows open the same members screen, with mTeacherOrChild set to
        // true for the teacher row and false for the child row.
        holder.teacherContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GraduatedMembersActivity.class);
                intent.putExtra("mClassName", item.response.className);
                intent.putExtra("mClassId", item.response.classId);
                intent.putExtra("mTeacherOrChild", true);
                context.startActivity(intent);
            }
        });

        holder.childContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GraduatedMembersActivity.class);
                intent.putExtra("mClassName", item.response.className);
                intent.putExtra("mClassId", item.response.classId);
                intent.putExtra("mTeacherOrChild", false);
                context.startActivity(intent);
            }
        });
        holder.noticeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassNoticeActivity.start(context, false, true, item.response.classId);
            }
        });
        holder.albumContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.response != null) {
                    // The album screen gets the class id and a read-only flag.
                    Intent intent = new Intent(context, ClassAlbumListActivity.class);
                    intent.putExtra("mClassId", item.response.classId);
                    intent.putExtra("mReadOnly", true);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public final void setItems(List<GraduatedClassResponse> items) {
        // Builds fresh wrappers, so every headerShown flag starts false and header positions are
        // worked out again; buildProfiles also sorts the passed list in place, which changes the
        // caller's order.
        profiles = GraduateClassProfileWrap.buildProfiles(items);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ChildHolder {
        View teacherContainer;
        View childContainer;
        View noticeContainer;
        View albumContainer;

        TextView teacherText;
        TextView childText;
        TextView noticeText;
        TextView albumText;
    }

    /**
     * Pairs one response with the display strings derived from it, plus the year title and the
     * header flag that getGroupView uses.
     */
    public static class GraduateClassProfileWrap {
        GraduatedClassResponse response;
        /**
         * 组的显示标题
         */
        String groupTitle;
        /**
         * 是否已经显示
         */
        boolean headerShown;
        /**
         * 班级的简要信息
         */
        String childCountText;
        /**
         * Built once in the constructor from the formatted graduation date and the teacher and
         * child counts.
         */
        String summaryText;

        /**
         * Only buildProfiles creates wrappers, and it fills groupTitle for each one before
         * returning them.
         */
        private GraduateClassProfileWrap(GraduatedClassResponse response) {
            this.response = response;
            childCountText = String.format(Locale.CHINA, "共%d个孩子", response.childCount);
            summaryText = String.format(Locale.CHINA, "%s毕业, 老师: %d, 孩子: %d",
                    DateUtil.formatDate(response.graduateTime), response.teacherCount, response.childCount);
        }

        /**
         * Returns an empty list when CheckUtil.isEmpty reports the input as empty; otherwise it
         * gives one wrapper per response, in sorted order.
         */
        public static List<GraduateClassProfileWrap> buildProfiles(List<GraduatedClassResponse> responses) {
            List<GraduateClassProfileWrap> profiles = new ArrayList<GraduatedAdapter.GraduateClassProfileWrap>();
            final Map<Integer, Integer> yearGroupCountMap = new HashMap<Integer, Integer>();
            if (CheckUtil.isEmpty(responses)) {
                return profiles;
            }

            // Reversing an ascending comparator on graduateTime orders the list newest first;
            // equal times compare as 0 and keep their relative order because Collections.sort is
            // stable.
            Collections.sort(responses, Collections.reverseOrder(new Comparator<GraduatedClassResponse>() {

                @Override
                public int compare(GraduatedClassResponse lhs, GraduatedClassResponse rhs) {
                    if (lhs.graduateTime < rhs.graduateTime) {
                        return -1;
                    } else if (lhs.graduateTime == rhs.graduateTime) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }));

            for (GraduatedClassResponse response : responses) {
                // The first pass counts classes per graduateYear. For example, years Y, Y, Z leave
                // the map as {Y: 2, Z: 1}.
                int groupCount = yearGroupCountMap.get(response.graduateYear) == null ? 1 : yearGroupCountMap.get(response.graduateYear) + 1;
                yearGroupCountMap.put(response.graduateYear, groupCount);
                GraduateClassProfileWrap wrap = new GraduateClassProfileWrap(response);
                profiles.add(wrap);
            }

            // Titles need the final counts, so they are set in a second pass and every class of a
            // year gets the same total; get cannot return null here, because every year in
            // profiles was put in the map during the first pass.
            for (GraduateClassProfileWrap profile : profiles) {
                int groupCount = yearGroupCountMap.get(profile.response.graduateYear);
                profile.groupTitle = String.format(Locale.CHINA, "%d年毕业班(%d个)", profile.response.graduateYear, groupCount);
            }

            return profiles;
        }
    }
}
