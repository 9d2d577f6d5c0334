package torvafen.android.activity.me;

import android.content.Intent;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;

class UserBindCardActivity$7 implements HttpUIExecuter.ExecuteResultListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$7(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpResult(boolean ok, Object result) {
        // On success this opens WalletEnchashmentActivity and closes itself. On failure only the
        // loading closes, and the user stays here to try again.
        this.activity.loadingDialog.dismissLoading();
        if (ok) {
            AlertUtil.showToast("您的微信帐号绑定成功");
            Intent intent = new Intent(this.activity, WalletEnchashmentActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
