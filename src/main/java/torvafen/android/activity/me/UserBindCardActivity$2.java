package torvafen.android.activity.me;

import android.view.View;

class UserBindCardActivity$2 implements View.OnClickListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$2(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the row makes WeChat the only checked option.
        this.activity.wechatCheckBox.setChecked(true);
        this.activity.alipayCheckBox.setChecked(false);
    }
}
