package torvafen.android.activity.me;

import android.view.View;

class UserBindCardActivity$4 implements View.OnClickListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$4(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the box. Forcing it back keeps WeChat checked and Alipay
        // unchecked.
        this.activity.wechatCheckBox.setChecked(true);
        this.activity.alipayCheckBox.setChecked(false);
    }
}
