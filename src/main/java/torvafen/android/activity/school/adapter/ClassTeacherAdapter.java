package torvafen.android.activity.school.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;
import torvafen.android.util.CaptureImageLoader;

/**
 * The school's classes, each opening onto its teachers (rows of the master row layout). A class
 * row's button asks the class listener for the class's actions; a teacher row's asks the teacher
 * listener to act on the teacher.
 */
public class ClassTeacherAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    public interface OnClassActionListener {
        void onClassAction(int groupPosition, ClassGroup group);
    }

    public interface OnTeacherActionListener {
        /** classId 0 with isMaster: a master of the school. */
        void onTeacherAction(int groupPosition, long classId, UserProfile teacher, boolean isMaster);
    }

    public static class ClassGroup {
        public ClassProfile profile;
        public List<UserProfile> teachers;
        /** Above 0 once the class has moved up this year. */
        public long upgrade;
    }

    private List<ClassGroup> groups = new ArrayList<>();
    private OnClassActionListener classListener;
    private OnTeacherActionListener teacherListener;
    FragmentManager fragmentManager;
    final Context context;

    public ClassTeacherAdapter(Context context) {
        this.context = context;
    }

    public void setOnClassActionListener(OnClassActionListener listener) {
        this.classListener = listener;
    }

    public void setOnTeacherActionListener(OnTeacherActionListener listener) {
        this.teacherListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ClassGroup createGroup(ClassProfile profile, List<UserProfile> teachers, long upgrade) {
        ClassGroup group = new ClassGroup();
        group.profile = profile;
        group.teachers = teachers == null ? new ArrayList<UserProfile>() : teachers;
        group.upgrade = upgrade;
        return group;
    }

    public List<ClassGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ClassGroup> groups) {
        this.groups = groups == null ? new ArrayList<ClassGroup>() : groups;
        notifyDataSetChanged();
    }

    /** A new class comes first. */
    public void addClass(ClassProfile profile) {
        groups.add(0, createGroup(profile, null, 0));
        notifyDataSetChanged();
    }

    public void updateClass(ClassProfile profile) {
        int i = indexOf(profile.getId());
        if (i > -1) {
            groups.get(i).profile = profile;
            notifyDataSetChanged();
        }
    }

    public void removeClass(long classId) {
        int i = indexOf(classId);
        if (i > -1) {
            groups.remove(i);
            notifyDataSetChanged();
        }
    }

    public void removeTeacher(long classId, long uid) {
        int i = indexOf(classId);
        if (i > -1) {
            for (UserProfile t : groups.get(i).teachers) {
                if (t.getId() == uid) {
                    groups.get(i).teachers.remove(t);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /** The class's position, or -1 when it is not listed. */
    public int addTeachers(long classId, List<UserProfile> teachers) {
        int i = indexOf(classId);
        if (i > -1) {
            groups.get(i).teachers.addAll(teachers);
            notifyDataSetChanged();
        }
        return i;
    }

    private int indexOf(long classId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).profile.getId() == classId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).teachers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).teachers.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ClassGroup group = groups.get(groupPosition);
        View row = row(convertView, parent, group.profile.getClassName(), String.valueOf(group.teachers.size()), null);
        row.findViewById(R.id.mOptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classListener.onClassAction(groupPosition, group);
            }
        });
        return row;
    }

    @Override
    public View getRealChildView(final int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        final ClassGroup group = groups.get(groupPosition);
        final UserProfile teacher = group.teachers.get(childPosition);
        View row = row(convertView, parent, teacher.getDisplayName(), teacher.getCellphone(), teacher.getPicture());
        row.findViewById(R.id.mOptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherListener.onTeacherAction(groupPosition, group.profile.getId(), teacher, false);
            }
        });
        return row;
    }

    private View row(View row, ViewGroup parent, String name, String line, String picture) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.adapter_createschool_stepteacher_master, parent, false);
        }
        ((TextView) row.findViewById(R.id.mPersonName)).setText(name);
        ((TextView) row.findViewById(R.id.mPersonPhone)).setText(line);
        CaptureImageLoader.displayImageAlt(picture, (ImageView) row.findViewById(R.id.mPersonImage));
        return row;
    }
}
