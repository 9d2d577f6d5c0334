package torvafen.android.activity.me;

import torvafen.android.view.layout.EmptyLayout;

class UserAttentionActivity$3 implements EmptyLayout.OnReload {
    final UserAttentionActivity activity;

    UserAttentionActivity$3(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReload() {
        this.activity.emptyLayout.showLoading();
        this.activity.onPermissionChanged();
    }
}
