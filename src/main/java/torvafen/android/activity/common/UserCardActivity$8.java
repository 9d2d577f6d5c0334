package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.libary.utils.ImageUtil;

/**
 * Opens the avatar in the image viewer from its original-size url. Taps are ignored until the
 * profile has loaded.
 */
final class UserCardActivity$8 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$8(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.profile != null) {
            ImageActivity.start(activity, ImageUtil.toDisplayUrl(activity.profile.userProfile.getPicture()));
        }
    }
}
