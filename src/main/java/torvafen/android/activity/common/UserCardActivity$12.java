package torvafen.android.activity.common;

import android.view.View;

/**
 * Follows this user without asking for confirmation. Taps are ignored until the profile has
 * loaded.
 */
final class UserCardActivity$12 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$12(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.profile != null) {
            UserCardActivity.disableAttentionButtons(activity);
            activity.requestAttention();
        }
    }
}
