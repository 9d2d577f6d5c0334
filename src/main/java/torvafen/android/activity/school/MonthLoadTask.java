package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs the monthly liveness screen's load in the background. */
final class MonthLoadTask extends BackgroundExecutor.Task {
    private final SchoolLivenessMonthActivity_ activity;

    MonthLoadTask(SchoolLivenessMonthActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            SchoolLivenessMonthActivity_.runSuperDispatchServiceReady(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
