package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.libary.utils.EventReport;

/**
 * Opens the attention tab. It logs the same analytics event as the fans button.
 */
final class UserCardActivity$10 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$10(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        EventReport.trackSimpleEvent(v.getContext(), "other_header_fansandattention");
        UserCardActivity.openAttentionList(activity, true);
    }
}
