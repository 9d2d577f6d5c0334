package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs in the background: the teacher setup screen loads the classes and their teachers. */
final class LoadClassesTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;

    LoadClassesTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperLoadClasses(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
