package torvafen.android.activity.school;

import java.util.List;

import torvafen.android.db.table.UserProfile;

/** Shows on the main thread the added teachers of the teacher setup screen. */
final class TeachersAddedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final List<UserProfile> addedTeachers;
    private final long classId;
    private final boolean isMaster;

    TeachersAddedRunnable(CreateSchoolStepTeacherActivity_ activity, List<UserProfile> addedTeachers, long classId, boolean isMaster) {
        this.activity = activity;
        this.addedTeachers = addedTeachers;
        this.classId = classId;
        this.isMaster = isMaster;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnTeachersAdded(activity, addedTeachers, classId, isMaster);
    }
}
