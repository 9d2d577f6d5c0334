package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs in the background: the teacher setup screen deletes a class. */
final class DeleteClassTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final long classId;

    DeleteClassTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial, long classId) {
        super(id, delay, serial);
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperDeleteClass(activity, classId);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
