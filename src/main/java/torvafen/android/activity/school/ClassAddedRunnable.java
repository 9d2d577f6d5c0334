package torvafen.android.activity.school;

import torvafen.android.db.table.ClassProfile;

/** Shows on the main thread a created class of the teacher setup screen. */
final class ClassAddedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final ClassProfile profile;

    ClassAddedRunnable(CreateSchoolStepTeacherActivity_ activity, ClassProfile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnClassAdded(activity, profile);
    }
}
