package torvafen.android.activity.school;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on a class opens or closes its teachers, animated. */
final class ClassGroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final CreateSchoolStepTeacherActivity activity;

    ClassGroupClickListener(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (activity.classListView.isGroupExpanded(groupPosition)) {
            activity.classListView.collapseGroupWithAnimation(groupPosition);
        } else {
            activity.classListView.expandGroupWithAnimation(groupPosition);
        }
        return true;
    }
}
