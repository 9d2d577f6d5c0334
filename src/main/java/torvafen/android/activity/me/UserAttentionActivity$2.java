package torvafen.android.activity.me;

import torvafen.android.activity.babyshow.BabyRecommendFragment;

class UserAttentionActivity$2 implements BabyRecommendFragment.OnRefreshDataCallback {
    final UserAttentionActivity activity;

    UserAttentionActivity$2(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefreshData() {
        this.activity.emptyLayout.showLoading();
        this.activity.onPermissionChanged();
    }
}
