package torvafen.android.activity.school;

import java.util.List;

/** Shows on the main thread what the daily liveness screen loaded. */
final class MainDataRunnable implements Runnable {
    private final SchoolLivenessMainActivity_ activity;
    private final List groups;
    private final String title;

    MainDataRunnable(SchoolLivenessMainActivity_ activity, List groups, String title) {
        this.activity = activity;
        this.groups = groups;
        this.title = title;
    }

    @Override
    public void run() {
        SchoolLivenessMainActivity_.runSuperShowRankedGroups(activity, groups, title);
    }
}
