package torvafen.android.activity.school.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

/**
 * The school's classes, each opening onto its teachers. A class row's option button asks the
 * listener for the class's actions; a teacher row's removes the teacher from the class, once confirmed.
 */
public class ClassListAdapter2 extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    public interface OnClassActionListener {
        void onClassAction(SchoolClassModel sc, ArrayList<SimpleUserModel> teachers);
    }

    public interface OnTeacherRemoveListener {
        void onTeacherRemove(int groupPosition, long classId, long userId);
    }

    public List<SchoolClassModel> classes = new ArrayList<>();
    public OnClassActionListener listener;
    public OnTeacherRemoveListener teacherRemoveListener;
    public FragmentManager fragmentManager;
    final Context context;

    public static ClassListAdapter2 getInstance(Context context) {
        return new ClassListAdapter2(context);
    }

    public ClassListAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        List<SimpleUserModel> teachers = classes.get(groupPosition).teachers;
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return classes.get(groupPosition).teachers.get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final SchoolClassModel sc = classes.get(groupPosition);
        return MasterListAdapter.userRow(context, convertView, parent, sc.className, String.valueOf(getRealChildrenCount(groupPosition)), null, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClassAction(sc, sc.teachers == null ? new ArrayList<SimpleUserModel>() : new ArrayList<>(sc.teachers));
                    }
                });
    }

    @Override
    public View getRealChildView(final int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        final SchoolClassModel sc = classes.get(groupPosition);
        final SimpleUserModel user = sc.teachers.get(childPosition);
        return MasterListAdapter.userRow(context, convertView, parent, user.userName, user.userPhone, user.userPicture, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        teacherRemoveListener.onTeacherRemove(groupPosition, sc.classId, user.userId);
                    }
                }, context.getString(R.string.confirm), context.getString(R.string.remove_teacher_confirm, sc.className, user.userName));
            }
        });
    }
}
