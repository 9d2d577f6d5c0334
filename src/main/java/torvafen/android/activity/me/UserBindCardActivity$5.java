package torvafen.android.activity.me;

import android.view.View;

class UserBindCardActivity$5 implements View.OnClickListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$5(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the box. Forcing it back keeps Alipay checked and WeChat
        // unchecked.
        this.activity.wechatCheckBox.setChecked(false);
        this.activity.alipayCheckBox.setChecked(true);
    }
}
