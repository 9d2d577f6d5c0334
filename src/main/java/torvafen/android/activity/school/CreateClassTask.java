package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

import torvafen.android.db.po.schoolmgmt.ClassNumber;

/** Runs in the background: the teacher setup screen creates a class. */
final class CreateClassTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final ClassNumber.ClassType classType;
    private final String className;

    CreateClassTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial, ClassNumber.ClassType classType, String className) {
        super(id, delay, serial);
        this.activity = activity;
        this.classType = classType;
        this.className = className;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperCreateClass(activity, classType, className);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
