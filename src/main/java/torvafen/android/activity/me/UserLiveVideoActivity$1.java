package torvafen.android.activity.me;

import android.content.Intent;
import android.view.View;

import torvafen.android.activity.classgroup.livevideo.LiveVideoPayActivity;

/**
 * Opens LiveVideoPayActivity when the recharge text in the header is clicked.
 */
class UserLiveVideoActivity$1 implements View.OnClickListener {
    final UserLiveVideoActivity activity;

    UserLiveVideoActivity$1(UserLiveVideoActivity userLiveVideoActivity) {
        this.activity = userLiveVideoActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LiveVideoPayActivity.class));
    }
}
