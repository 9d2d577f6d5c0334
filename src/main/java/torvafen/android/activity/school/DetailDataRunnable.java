package torvafen.android.activity.school;

import java.util.List;

/** Shows on the main thread what the liveness detail screen loaded. */
final class DetailDataRunnable implements Runnable {
    private final SchoolLivenessDetailActivity_ activity;
    private final List currencies;

    DetailDataRunnable(SchoolLivenessDetailActivity_ activity, List currencies) {
        this.activity = activity;
        this.currencies = currencies;
    }

    @Override
    public void run() {
        SchoolLivenessDetailActivity_.runSuperOnCurrenciesLoaded(activity, currencies);
    }
}
