/*
 * Resets the password through a verification code sent to the phone number saved with the login
 * result. A code is requested once the service connects. A 200 reply to that request starts a
 * 60-second countdown on the resend view, and any other reply enables resend at once. Confirm
 * builds a ChangePasswordRequest from the code, the new password and device details and sends it
 * through serviceAidl.parentForgetPwd. The reply arrives as BL_FORGET_PWD_SUCCESS and either
 * closes the screen or shows a failure toast.
 */
package torvafen.android.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.model.ChangePasswordRequest;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.TimerCount;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.device.SystemUtil;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.util.ViewActionUtils;

/**
 * 用户手机号码修改用户密码
 */
public class PhoneModifyPasswordActivity extends BaseActivity implements View.OnClickListener, TimerCount.OnTimeCountListener {

    /**
     * This stays null when no user profile is stored. The null is then passed as-is to the hint
     * and every request.
     */
    String phoneNumber;
    /**
     * The countdown is set to 60,000 ms. Its ticks arrive in onTime.
     */
    TimerCount timer;
    /**
     * 验证码输入框
     */
    private EditText verifyCodeInput;
    /**
     * 获取验证码
     */
    private TextView getCodeView;
    /**
     * 提示信息
     */
    private TextView messageHint;
    /**
     * 输入新密码
     */
    private EditText newPwdInput;
    /**
     * 确认修改
     */
    private Button confirmButton;
    /**
     * 语音验证
     */
    private TextView voiceCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get phone number
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        if (userProfile != null) {
            phoneNumber = userProfile.getCellphone();
        }
        // create content
        setContentView(R.layout.activity_phonenum_modify_pwd);
        // 提示信息
        messageHint = (TextView) findViewById(R.id.tv_message_hint);
        // 验证码
        verifyCodeInput = (EditText) findViewById(R.id.et_verifycode);
        getCodeView = (TextView) findViewById(R.id.tv_getcode);

        newPwdInput = (EditText) findViewById(R.id.et_input_new_pwd);
        confirmButton = (Button) findViewById(R.id.btn_confirm_modify);
        confirmButton.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(R.id.tv_try_voice_code);
        voiceCodeView.setOnClickListener(this);
        // The hint text is set here, but its visibility is switched by the send-code response.
        messageHint.setText("验证码已发送至手机" + SystemUtil.formatPhoneNumber(phoneNumber));

        // Resend starts disabled because a code is sent automatically once the service is ready.
        getCodeView.setEnabled(false);
        getCodeView.setOnClickListener(this);
        timer = new TimerCount(60000, this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before destruction so no further ticks reach the destroyed views.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The first code is sent from this callback rather than from onCreate, after
     * super.onServiceReady has run.
     */
    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        super.onServiceReady(aidl);
        // send verificationCode
        sendVerifyCode();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // 验证码是否为空
            String verificationCode = verifyCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                AlertUtil.showToast("请输入验证码");
                return;
            }
            // 新密码是否为空
            String newPwd = newPwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                AlertUtil.showToast("请输入新密码");
                return;
            }
            // 发送修改的请求
            ChangePasswordRequest request = new ChangePasswordRequest();
            // The account is the stored phone number, and the user type and device fields are
            // filled from VersionDefine and DeviceUtil.
            request.account = phoneNumber;
            request.verificationCode = verificationCode;
            request.newPassword = newPwd;
            int userType = VersionDefine.getUserType();
            request.userType = userType;
            request.deviceSn = DeviceUtil.getDeviceSn(this);
            request.moreinfo = DeviceUtil.getMoreInfo();
            request.platform = "ANDROID";
            request.uniqueKey = DeviceUtil.getUniqueKey(this);
            try {
                // Nothing is locked or shown while the request is pending. The outcome is handled
                // in onMessageReceived.
                serviceAidl.parentForgetPwd(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == voiceCodeView) {
            VerifyCodeType vctype = VerifyCodeType.resetpwd;
            try {
                // The voice option sends a code of the same reset-password type through
                // ViewActionUtils, and the voice view is passed along.
                ViewActionUtils.sendVerifyCode(this, voiceCodeView, phoneNumber, vctype);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == getCodeView) {
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        try {
            // A failing call is only printed. Resend keeps its current state because no response
            // message follows.
            serviceAidl.sendVerificationCode(phoneNumber, VerifyCodeType.resetpwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        int action = msg.what;
        int retCode = msg.arg1;
        switch (action) {
            // On 200 the hint is shown, the countdown starts and resend stays disabled. Any other
            // code hides the hint and enables resend so the user can request again.
            case Msg.BL.BL_SEND_VEFY_CODE_RESPONSE:
                if (retCode == 200) {
                    messageHint.setVisibility(View.VISIBLE);
                    timer.start();
                    getCodeView.setEnabled(false);
                } else {
                    messageHint.setVisibility(View.GONE);
                    getCodeView.setEnabled(true);
                }
                break;
            case Msg.BL.BL_FORGET_PWD_SUCCESS:
                // On success the screen closes. Otherwise a toast is shown and the entered values
                // stay for another attempt.
                if (retCode == 200) {
                    AlertUtil.showToast("修改成功");
                    finish();
                } else {
                    AlertUtil.showToast("修改失败，请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTime(long millisUntilFinished) {
        // Seconds come from integer division, so 42,300 ms left shows 42.
        getCodeView.setText("重发(" + (millisUntilFinished / 1000) + ")");
    }

    @Override
    public final void onPermissionChanged() {
        // Restores the resend view: it stops the countdown, enables the view and sets the label
        // back to the plain text without seconds.
        timer.cancel();
        getCodeView.setEnabled(true);
        getCodeView.setText("重发");
    }
}
