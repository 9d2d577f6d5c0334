package torvafen.android.activity.common;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import torvafen.android.libary.utils.ViewUtil;

final class UserCardActivity$6 implements PullToZoomScrollViewEx.b_2 {
    final UserCardActivity activity;

    UserCardActivity$6(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final int l, final int t, final int oldl, final int oldt) {
        // A scroll offset t below 505 shows the collapsed title and hides the header bar. At 505
        // and above it is the other way round.
        final boolean showCollapsed = t < 505;
        ViewUtil.setVisible(activity.collapsedTitle, showCollapsed);
        ViewUtil.setVisible(activity.headerBar, showCollapsed ? false : true);
    }
}
