package torvafen.android.activity.me;

import android.view.View;

class UserBindCardActivity$3 implements View.OnClickListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$3(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the row makes Alipay the only checked option.
        this.activity.wechatCheckBox.setChecked(false);
        this.activity.alipayCheckBox.setChecked(true);
    }
}
