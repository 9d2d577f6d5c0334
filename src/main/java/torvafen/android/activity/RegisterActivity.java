/*
 * Registration screen whose input views, loading dialog and register method are shared with the
 * click listeners in this package. When a code is sent, the service replies through handleMessage.
 * On success it starts a countdown on the send button; on failure it re-enables the button. A
 * successful registration opens LoginActivity with the new account and password, which makes it
 * log in automatically.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.api.RegistrationApi;
import com.torvafen.hedone.model.RegistrationRequest;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.parent.R;

/**
 * 家长端注册页面
 */
public class RegisterActivity extends BaseActivity {
    TextView agreementView;
    TextView titleView;
    TextView phoneInput;
    EditText verifyCodeInput;
    TextView nameInput;
    TextView passwordInput;
    Button submitButton;
    TextView sendCodeButton;
    TextView loginButton;
    SmsCodeObserver registerObserver;
    RegistrationApi registrationHelper;

    ActivityHelper errorHandler;

    /**
     * Seconds left before the send button can be used again; the posted runnables that count it
     * down run on the UI thread.
     */
    private volatile int countdownSeconds = 60;


    @Override
    protected void onDestroy() {
        // Unregisters the SMS observer so the content resolver no longer holds it.
        if (registerObserver != null) {
            getContentResolver().unregisterContentObserver(registerObserver);
        }
        super.onDestroy();
    }

    /**
     * Each tick shows the remaining seconds, waits one second, and calls itself with reset false.
     * Example: starting from 60 the label shows 60, 59 … 0, then on the next tick shows the resend
     * text and enables the button, about 61 seconds in all.
     */
    private void startCountdown(boolean reset) {
        if (reset) {
            countdownSeconds = 60;
        }
        sendCodeButton.setText(getResources().getString(R.string.um, countdownSeconds));
        sendCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    startCountdown(false);
                } else {
                    sendCodeButton.setText(getResources().getString(R.string.iy));
                    sendCodeButton.setEnabled(true);
                }
            }
        }, 1000);
    }


    public void register(RegistrationRequest request) {
        // The helper returns its result string directly, and StringDefs.isHttpSucceed decides
        // whether registration worked.
        String registrationResult = registrationHelper.register(request);
        handleRegisterResult(request, registrationResult);
    }

    void handleRegisterResult(RegistrationRequest request, String registrationResult) {
        // Only success acts here: the credentials go to LoginActivity, which logs in automatically
        // when both extras are present.
        if (StringDefs.isHttpSucceed(registrationResult)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("activity.login.key.user.name", request.account);
            i.putExtra("activity.login.key.user.pwd", request.password);
            startActivity(i);
            finish();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_SEND_VEFY_CODE_RESPONSE:
                loadingDialog.dismiss();
                if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                    startCountdown(true);
                    AlertUtil.showToast(R.string.a1j);
                } else {
                    // Failure leaves the countdown alone and lets the user request a code again at
                    // once.
                    this.sendCodeButton.setEnabled(true);
                }
                break;

            default:
                break;
        }

    }
}
