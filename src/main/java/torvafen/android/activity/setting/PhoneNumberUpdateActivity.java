/*
 * Lets the signed-in user move the account to a new phone number after proving ownership of it
 * with a verification code. requestActiveCode asks the bound service to send an SMS code, and its
 * reply comes back through onMessageReceived, which starts a once-a-second countdown on the code
 * button before it can be used again. bindVoiceCode offers a voice-code alternative through
 * ViewActionUtils. submitAccountChange sends the new number, password and code to the server. On
 * success it stores the number as the last login account, updates the local user profile and
 * finishes with RESULT_OK.
 */
package torvafen.android.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.model.ChangeAccountRequest;

import java.net.HttpURLConnection;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.util.ViewActionUtils;

/**
 * Views are bound either in onCreate or by a HasViews subclass, so every field here may be set
 * from outside this class.
 */
public class PhoneNumberUpdateActivity extends BaseActivity {
    TextView currentPhone;
    EditText phoneNumberText;
    EditText activationCodeText;
    EditText passwordText;
    Button activationCodeButton;
    Button completeStepButton;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    SmsCodeObserver smsObserver;
    TextView tryVoiceCodeText;
    /**
     * Read and written from the button's posted runnables on the UI thread; 90 is both the start
     * value and the value restored after a countdown ends.
     */
    private volatile int countdownSeconds = 90;// 倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds the views and buttons, then calls bindVoiceCode
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_phonenumber_update);
        currentPhone = (TextView) findViewById(R.id.mCurrentPhone);
        phoneNumberText = (EditText) findViewById(R.id.reset_text_phone_number);
        activationCodeText = (EditText) findViewById(R.id.reset_text_activation_code);
        passwordText = (EditText) findViewById(R.id.reset_text_pwd);
        activationCodeButton = (Button) findViewById(R.id.reset_button_activation_code);
        completeStepButton = (Button) findViewById(R.id.reset_complete_step_button);
        completeStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitAccountChange();
            }
        });

        bindVoiceCode();

        activationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestActiveCode();
            }
        });

    }

    /** Checks the new number and sends the change. */
    void submitAccountChange() {
        // Only the phone number format is checked; the password and code are sent trimmed but
        // otherwise as entered.
        if (!CheckUtil.isPhoneNumber(phoneNumberText.getText().toString().trim())) {
            AlertUtil.showToast(R.string.reg_error_phone);
        } else {
            final ChangeAccountRequest request = new ChangeAccountRequest();
            request.newCellphone = phoneNumberText.getText().toString().trim();
            request.password = passwordText.getText().toString().trim();
            request.verificationCode = activationCodeText.getText().toString().trim();
            request.userType = VersionDefine.getUserType();
            // The values are copied field by field into a second request object, which is the one
            // actually sent.
            com.torvafen.hedone.model.ChangeAccountRequest temp = new com.torvafen.hedone.model.ChangeAccountRequest();
            temp.newCellphone = request.newCellphone;
            temp.password = request.password;
            temp.userType = request.userType;
            temp.verificationCode = request.verificationCode;
            submitAccountChange(temp);
        }
    }

    void submitAccountChange(final ChangeAccountRequest request) {
        UserResourceImpl.getInstance().changeAccount(request, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean ok, Object result) {
                String res = (String) result;
                // Success needs both a transport success and a body equal to "ok"; any other
                // outcome leaves the screen open and shows nothing from this method.
                if (ok && "ok".equals(res)) {
                    String newCellphone = request.newCellphone;
                    IpPortUtils.saveLastLoginAccount(PhoneNumberUpdateActivity.this, newCellphone);
                    EventReport.trackSimpleEvent(PhoneNumberUpdateActivity.this,"mine_grouplist_userinfo_update_phone");
                    AlertUtil.showToast(R.string.reset_success);
                    // If no profile row exists, the local copy is not updated but the screen still
                    // closes with RESULT_OK.
                    UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                    if (profile != null) {
                        profile.setCellphone(newCellphone);
                        profile.setAccount(newCellphone);
                        LoginResultDAO.getSqlManager().updateUserProfile(profile);
                    }
                    setResult(Activity.RESULT_OK);
                    PhoneNumberUpdateActivity.this.finish();
                }
            }
        });
    }

    /** Sends the verification code to the new number. */
    void requestActiveCode() {
        String cellphone = phoneNumberText.getText().toString().trim();
        if (!CheckUtil.isPhoneNumber(cellphone)) {
            AlertUtil.showToast(R.string.reg_error_phone);
        } else {
            try {
                loadingDialog.showDefaultLoading();
                // Parent builds request the parent account-change code type and every other build
                // requests the teacher type, so the server can tell the two apart.
                VerifyCodeType type = VersionDefine.isParentVersion() ? VerifyCodeType.changeParentAccount : VerifyCodeType.changeTeacherAccount;
                serviceAidl.sendVerificationCode(cellphone, type);
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismissLoading();
                return;
            }
            // The button is disabled only when the send call did not throw; it is re-enabled by a
            // non-200 reply or when the countdown ends.
            activationCodeButton.setEnabled(false);
        }
    }

    void bindVoiceCode() {
        tryVoiceCodeText = (TextView) findViewById(R.id.tv_try_voice_code);
        tryVoiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String cellphone = phoneNumberText.getText().toString().trim();
                VerifyCodeType type = VersionDefine.isParentVersion() ? VerifyCodeType.changeParentAccount : VerifyCodeType.changeTeacherAccount;
                try {
                    // Unlike the SMS path, the number is not format-checked here; any exception is
                    // printed and swallowed, so the tap may simply do nothing.
                    ViewActionUtils.sendVerifyCode(PhoneNumberUpdateActivity.this, tryVoiceCodeText, cellphone, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    void showMessage(String message) {
        AlertUtil.showToast(message);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAIDL) {
        super.onServiceReady(serviceAIDL);
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        if (userProfile != null) {
            currentPhone.setText("当前手机号码: " + userProfile.getCellphone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is only unregistered when one was assigned, so a null field is skipped.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    private void onPermissionChanged() {
        // Each call shows the current remaining seconds and schedules the next tick one second
        // later. From 90 the label reads 90, 89, ... 0, and the tick after 0 restores the label
        // and re-enables the button, roughly 91 seconds in all.
        activationCodeButton.setText(getResources().getString(R.string.resend_with_timer, countdownSeconds));
        activationCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The recursion stops only through the else branch, which also resets the counter
                // so the next successful send starts again from 90.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    onPermissionChanged();
                } else {
                    countdownSeconds = 90;
                    activationCodeButton.setText(getResources().getString(R.string.get_vefy_code));
                    activationCodeButton.setEnabled(true);
                }
            }
        }, 1000);
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            // result of sending the verification code
            case Msg.BL.BL_SEND_VEFY_CODE_RESPONSE:
                loadingDialog.dismissLoading();
                // arg1 carries the HTTP status of the send; only 200 starts the countdown, and any
                // other status gives the button back at once.
                if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                    onPermissionChanged();
                    AlertUtil.showToast(R.string.vefy_code_send_succeed);
                } else {
                    activationCodeButton.setEnabled(true);
                }
                break;
        }
    }
}
