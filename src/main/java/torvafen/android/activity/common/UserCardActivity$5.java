package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.activity.WebViewActivity;
import torvafen.android.libary.types.Uris;

/**
 * Opens the user level page in a web view. It needs no profile, so it works before loading
 * finishes.
 */
final class UserCardActivity$5 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$5(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        WebViewActivity.start(activity, Uris.getUserExpUrl().toString(), "娃娃用户等级");
    }
}
