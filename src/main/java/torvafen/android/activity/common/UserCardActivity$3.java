package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.libary.utils.EventReport;

/**
 * Opens a private chat and closes this card, so going back from the chat skips it. Taps are
 * ignored until the profile has loaded.
 */
final class UserCardActivity$3 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$3(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.profile != null) {
            EventReport.trackSimpleEvent(v.getContext(), "other_header_pirvatechat_message");
            ChatActivity.start(activity, activity.mCurrentUserId, activity.profile.userProfile.getDisplayName());
            activity.finish();
        }
    }
}
