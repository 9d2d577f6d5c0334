/*
 * Lets a user reset a password by phone number. The send-code button asks the bound service to
 * send a verification code. The complete button posts account, new password, code and user type as
 * JSON to the forget-password URI. The service's reply reaches handleMessage, which on status 200
 * starts a once-per-second countdown that keeps the send button disabled until it reaches zero. A
 * SmsCodeObserver is registered in onCreate, is given codeEdit, watches
 * SmsCodeObserver.CONTENT_URI, and is unregistered in onDestroy.
 */
package torvafen.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.HttpRequest;

public class ResetPwdActivity extends BaseActivity {
    private EditText phoneEdit, codeEdit, pwdEdit;
    private Button sendCodeButton;
    private Button completeButton;
    private SmsCodeObserver observer;
    /**
     * Seconds left before another code can be requested. It is reset to 90 on each successful send
     * and decremented once per second by startCountdown.
     */
    private volatile int countdown = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        phoneEdit = (EditText) findViewById(R.id.reset_text_phone_number);
        codeEdit = (EditText) findViewById(R.id.reset_text_activation_code);
        pwdEdit = (EditText) findViewById(R.id.reset_text_pwd);
        sendCodeButton = (Button) findViewById(R.id.reset_button_activation_code);
        completeButton = (Button) findViewById(R.id.reset_complete_step_button);
        completeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only phone and password are validated before the request; the code field is sent
                // as typed, after trimming.
                if (!CheckUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    AlertUtil.showToast(R.string.reg_error_phone);
                } else if (!CheckUtil.isValidPassword(pwdEdit.getText().toString().trim())) {
                    AlertUtil.showToast(R.string.reg_error_password);
                } else {
                    // The dialog stays up until onHttpResult hides it, whatever the outcome.
                    loadingDialog.showDialog();
                    String phone = phoneEdit.getText().toString().trim();
                    String code = codeEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("account", phone);
                    params.put("newPassword", pwd);
                    params.put("verificationCode", code);
                    params.put("userType", String.valueOf(VersionDefine.getUserType()));

                    URI uri = Uris.getForgetPwdUrl();
                    HttpRequest request = new HttpRequest(uri);
                    request.setBody(JsonUtil.toJson(params));
                    HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {

                        @Override
                        public void onHttpResult(boolean isOK, String json) {
                            // Hidden first so that every branch below leaves the dialog closed.
                            loadingDialog.hideDialog();
                            if (isOK) {
                                AlertUtil.showToast(R.string.reset_success);
                                finish();
                            } else {
                                // On failure the body is parsed as a RestMessage and its error
                                // code picks the toast: 2034 shows reset_error_vefycode and 2012
                                // shows reset_error_account_not_found. Any other code, or a body
                                // that does not parse, shows reset_error_later.
                                RestMessage msg = JsonUtil.toObject(json, RestMessage.class);
                                if (msg != null) {
                                    if (msg.getErrorCode() == 2034) {
                                        AlertUtil.showToast(R.string.reset_error_vefycode);
                                    } else if (msg.getErrorCode() == 2012) {
                                        AlertUtil.showToast(R.string.reset_error_account_not_found);
                                    } else {
                                        AlertUtil.showToast(R.string.reset_error_later);
                                    }
                                } else {
                                    AlertUtil.showToast(R.string.reset_error_later);
                                }
                            }
                        }
                    });

                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Here the raw text is checked and sent without trim(), unlike the complete
                // button.
                if (!CheckUtil.isPhoneNumber(phoneEdit.getText().toString())) {
                    AlertUtil.showToast(R.string.reg_error_phone);
                } else {
                    loadingDialog.showDialog();
                    loadingDialog.showDialog();
                    try {
                        // This call only starts the send; its result is handled later in
                        // handleMessage as BL_SEND_VEFY_CODE_RESPONSE.
                        serviceAidl.sendPwdVerificationCode(phoneEdit.getText().toString());
                    } catch (RemoteException e) {
                        loadingDialog.hideDialog();
                        AlertUtil.showToast(R.string.reset_error_later);
                        return;
                    }
                    // The button stays disabled until startCountdown reaches zero and re-enables
                    // it.
                    sendCodeButton.setEnabled(false);
                }
            }
        });

        observer = new SmsCodeObserver(this, new Handler(), codeEdit);
        // The true flag also delivers changes under descendant URIs of CONTENT_URI to the
        // observer.
        getContentResolver().registerContentObserver(SmsCodeObserver.CONTENT_URI, true, observer);

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the content resolver from holding on to the observer, and through it
        // this activity, after destruction.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public final void handleMessage(Message msg) {
        // Other message types are ignored. A status other than 200 hides the dialog but starts no
        // countdown and shows no toast.
        if (Msg.BL.BL_SEND_VEFY_CODE_RESPONSE == msg.what) {
            loadingDialog.hideDialog();
            if (msg.arg1 == 200) {
                countdown = 90;
                startCountdown();
                AlertUtil.showToast(R.string.vefy_code_send_succeed);
            }
        }
    }

    /**
     * Each call shows the remaining seconds and posts itself again after 1000 ms. Starting from
     * 90, the labels run 90, 89, … 0. On the next tick the plain label returns and the button is
     * re-enabled, about 91 seconds after the first call.
     */
    private void startCountdown() {
        sendCodeButton.setText(getResources().getString(R.string.resend_with_timer, countdown));
        sendCodeButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (countdown > 0) {
                    countdown--;
                    startCountdown();
                } else {
                    sendCodeButton.setText(getResources().getString(R.string.get_vefy_code));
                    sendCodeButton.setEnabled(true);
                }
            }
        }, 1000);
    }
}
