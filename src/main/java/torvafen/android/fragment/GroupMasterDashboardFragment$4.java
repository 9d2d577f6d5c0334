package torvafen.android.fragment;

import android.view.View;

/** A tap on the group master page's error view loads the page again. */
final class GroupMasterDashboardFragment$4 implements View.OnClickListener {
    private final GroupMasterDashboardFragment fragment;

    GroupMasterDashboardFragment$4(GroupMasterDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadUrl();
    }
}
