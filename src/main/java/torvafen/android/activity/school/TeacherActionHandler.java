package torvafen.android.activity.school;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.ClassTeacherAdapter;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.view.PromptDialog;

/** Takes a teacher out of a class (or a master out of the role) once confirmed. */
final class TeacherActionHandler implements ClassTeacherAdapter.OnTeacherActionListener {
    private final CreateSchoolStepTeacherActivity activity;

    TeacherActionHandler(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTeacherAction(final int groupPosition, final long classId, final UserProfile teacher, final boolean isMaster) {
        String question = isMaster ? activity.getString(R.string.remove_master_confirm, teacher.getDisplayName())
                : activity.getString(R.string.remove_teacher_confirm, "", teacher.getDisplayName());
        PromptDialog.showConfirm(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                activity.showLoadingDialog();
                activity.removeTeacherFromClass(groupPosition, classId, teacher.getId(), isMaster);
            }
        }, activity.getString(R.string.confirm), question);
    }
}
