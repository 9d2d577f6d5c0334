package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.activity.discover.topic.UserTopicActivity_;

/**
 * Opens this user's topic list. It waits for a loaded profile because the title needs the display
 * name.
 */
final class UserCardActivity$11 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$11(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.profile != null) {
            UserTopicActivity_.start(activity, activity.mCurrentUserId, activity.profile.userProfile.getDisplayName());
        }
    }
}
