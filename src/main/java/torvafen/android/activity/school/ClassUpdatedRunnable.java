package torvafen.android.activity.school;

import torvafen.android.db.table.ClassProfile;

/** Shows on the main thread a saved class of the teacher setup screen. */
final class ClassUpdatedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final ClassProfile profile;
    private final String httpCode;

    ClassUpdatedRunnable(CreateSchoolStepTeacherActivity_ activity, ClassProfile profile, String httpCode) {
        this.activity = activity;
        this.profile = profile;
        this.httpCode = httpCode;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnClassUpdated(activity, profile, httpCode);
    }
}
