package torvafen.android.activity.school;

/** Shows on the main thread a teacher taken out of the teacher setup screen. */
final class TeacherRemovedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final int groupPosition;
    private final long classId;
    private final long uid;
    private final boolean isMaster;

    TeacherRemovedRunnable(CreateSchoolStepTeacherActivity_ activity, int groupPosition, long classId, long uid, boolean isMaster) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.classId = classId;
        this.uid = uid;
        this.isMaster = isMaster;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnTeacherRemoved(activity, groupPosition, classId, uid, isMaster);
    }
}
