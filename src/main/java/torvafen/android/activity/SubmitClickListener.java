/*
 * Checks the register form in order: phone, password, name, then code. It stops at the first
 * failure with that field's toast. Otherwise it builds a RegistrationRequest and passes it to
 * RegisterActivity.register.
 */
package torvafen.android.activity;

import torvafen.android.libary.utils.CheckUtil;
import android.view.View;

import com.torvafen.hedone.model.RegistrationRequest;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.parent.R;

final class SubmitClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    SubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String phone = activity.phoneInput.getText().toString().trim();
        if (!CheckUtil.isPhoneNumber(phone)) {
            AlertUtil.showToast(R.string.u1);
            return;
        }
        // The password is not trimmed, unlike the phone and code, so leading or trailing spaces
        // are checked and sent as typed.
        String password = activity.passwordInput.getText().toString();
        if (!CheckUtil.isValidPassword(password)) {
            AlertUtil.showToast(R.string.u0);
            return;
        }
        String nick = activity.nameInput.getText().toString();//昵称
        if (!CheckUtil.isValidName(nick)) {
            AlertUtil.showToast(R.string.tz);
            return;
        }
        String code = activity.verifyCodeInput.getText().toString().trim();
        if (!CheckUtil.isValidVerificationCode(code)) {
            AlertUtil.showToast(R.string.u2);
            return;
        }
        // The dialog is shown before register is called; RegisterActivity then acts on the result.
        activity.loadingDialog.show();
        RegistrationRequest request = new RegistrationRequest();
        // The trimmed phone number becomes the account that LoginActivity later receives to log in
        // with.
        request.account = phone;
        request.displayName = nick;
        request.password = password;
        request.verificationCode = code;
        activity.register(request);
    }
}
