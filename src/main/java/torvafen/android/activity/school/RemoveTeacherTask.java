package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs in the background: the teacher setup screen takes a teacher out. */
final class RemoveTeacherTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final int groupPosition;
    private final long classId;
    private final long uid;
    private final boolean isMaster;

    RemoveTeacherTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial, int groupPosition, long classId, long uid, boolean isMaster) {
        super(id, delay, serial);
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.classId = classId;
        this.uid = uid;
        this.isMaster = isMaster;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperRemoveTeacherFromClass(activity, groupPosition, classId, uid, isMaster);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
