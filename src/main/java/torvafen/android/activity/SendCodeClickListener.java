/*
 * Validates the phone field and asks the service to send a registration code. The send button then
 * stays disabled until RegisterActivity.handleMessage re-enables it on failure or the countdown
 * ends.
 */
package torvafen.android.activity;

import android.os.RemoteException;
import android.view.View;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.parent.R;

final class SendCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SendCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!CheckUtil.isPhoneNumber(activity.phoneInput.getText().toString())) {
            AlertUtil.showToast(R.string.u1);
            return;
        }
        activity.loadingDialog.show();
        activity.loadingDialog.show();
        try {
            activity.serviceAidl.sendRegVerificationCode(activity.phoneInput.getText().toString());
        } catch (RemoteException exp) {
            // The button is never disabled on a remote failure, so the user can try again.
            activity.loadingDialog.dismiss();
            return;
        }
        activity.sendCodeButton.setEnabled(false);
    }
}
