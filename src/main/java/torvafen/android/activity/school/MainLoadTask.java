package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs the daily liveness screen's load in the background. */
final class MainLoadTask extends BackgroundExecutor.Task {
    private final SchoolLivenessMainActivity_ activity;

    MainLoadTask(SchoolLivenessMainActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            SchoolLivenessMainActivity_.runSuperDispatchServiceReady(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
