package torvafen.android.activity.school;

import java.util.List;

/** Shows on the main thread what the monthly liveness screen loaded. */
final class MonthDataRunnable implements Runnable {
    private final SchoolLivenessMonthActivity_ activity;
    private final List groups;

    MonthDataRunnable(SchoolLivenessMonthActivity_ activity, List groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public void run() {
        SchoolLivenessMonthActivity_.runSuperShowGroups(activity, groups);
    }
}
