package torvafen.android.activity.school;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;

import torvafen.android.db.table.UserProfile;

/** Runs in the background: the teacher setup screen adds the picked teachers. */
final class AddTeachersTask extends BackgroundExecutor.Task {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final ArrayList<UserProfile> userIds;
    private final long classId;
    private final boolean isMaster;

    AddTeachersTask(CreateSchoolStepTeacherActivity_ activity, String id, int delay, String serial, ArrayList<UserProfile> userIds, long classId, boolean isMaster) {
        super(id, delay, serial);
        this.activity = activity;
        this.userIds = userIds;
        this.classId = classId;
        this.isMaster = isMaster;
    }

    @Override
    public void execute() {
        try {
            CreateSchoolStepTeacherActivity_.runSuperAddTeachers(activity, userIds, classId, isMaster);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
