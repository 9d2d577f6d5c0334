package torvafen.android.activity.school;

/** Shows on the main thread a deleted class of the teacher setup screen. */
final class ClassDeletedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final long classId;

    ClassDeletedRunnable(CreateSchoolStepTeacherActivity_ activity, long classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnClassDeleted(activity, classId);
    }
}
