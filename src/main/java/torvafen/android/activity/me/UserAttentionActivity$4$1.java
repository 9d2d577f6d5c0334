package torvafen.android.activity.me;

class UserAttentionActivity$4$1 implements UserAttentionActivity.OnLoadDataCallback {
    final UserAttentionActivity$4 listener;

    UserAttentionActivity$4$1(UserAttentionActivity$4 listener) {
        this.listener = listener;
    }

    @Override
    public final void onLoadFinished() {
        this.listener.activity.emptyLayout.showContent();
    }
}
