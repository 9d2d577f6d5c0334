package torvafen.android.activity.school;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.ClassTeacherAdapter;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;

/** A class's actions: add teachers, or delete the class once confirmed. */
final class ClassActionHandler implements ClassTeacherAdapter.OnClassActionListener {
    private final CreateSchoolStepTeacherActivity activity;

    ClassActionHandler(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClassAction(final int groupPosition, final ClassTeacherAdapter.ClassGroup group) {
        String[] actions = {PopupUpSelect.joinWithIndex(activity.getString(R.string.add_teacher), 1),
                PopupUpSelect.joinWithIndex(activity.getString(R.string.delete_class), 3)};
        new PopupUpSelect(activity, actions, new PopupUpSelect.PopupSelectListener() {
            @Override
            public void onSelect(int action) {
                final long classId = group.profile.getId();
                if (action == 1) {
                    activity.showAddTeacherDialog(new ArrayList<>(group.teachers), classId, groupPosition);
                } else if (action == 3) {
                    PromptDialog.showConfirm(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            activity.showLoadingDialog();
                            activity.deleteClass(classId);
                        }
                    }, activity.getString(R.string.confirm), activity.getString(R.string.remove_class_confirm, group.profile.getClassName()));
                }
            }
        }, group.profile.getClassName());
    }
}
