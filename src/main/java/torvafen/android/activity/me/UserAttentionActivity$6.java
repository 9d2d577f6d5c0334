package torvafen.android.activity.me;

class UserAttentionActivity$6 implements Runnable {
    final UserAttentionActivity activity;

    UserAttentionActivity$6(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.previewScrollView.smoothScrollTo(0, 0);
    }
}
