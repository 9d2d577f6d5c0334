package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

import torvafen.android.db.table.ClassProfile;

/** Runs in the background: the teacher setup screen saves a class. */
final class UpdateClassTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final ClassProfile profile;

    UpdateClassTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial, ClassProfile profile) {
        super(id, delay, serial);
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperUpdateClass(activity, profile);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
