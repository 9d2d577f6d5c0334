package torvafen.android.activity.me;

import android.view.View;

import torvafen.android.activity.babyshow.AttentionType;

class UserAttentionActivity$1 implements View.OnClickListener {
    final UserAttentionActivity activity;

    UserAttentionActivity$1(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the full list of people this user follows, the MINE variant of the recommend
        // screen.
        RecommendAttentionActivity.start(this.activity, AttentionType.MINE, this.activity.userId, false);
    }
}
