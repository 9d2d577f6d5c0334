package torvafen.android.activity.school;

import org.androidannotations.api.BackgroundExecutor;

/** Runs the liveness detail screen's page load in the background. */
final class DetailLoadTask extends BackgroundExecutor.Task {
    private final SchoolLivenessDetailActivity_ activity;

    DetailLoadTask(SchoolLivenessDetailActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            SchoolLivenessDetailActivity_.runSuperLoadCurrencies(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
