/*
 * Runs a two-step phone flow for either registration (intentType 1) or password reset (any other
 * value). In the first step the phone number goes to the service to request a code. A 200
 * response, which arrives asynchronously through onMessageReceived, swaps in the code and
 * new-password layout and starts a 90-second resend countdown. In the second step the service
 * receives either a RegistrationRequest or a ChangePasswordRequest, and its reply, also delivered
 * as a message, finishes the screen or shows the server error. Calls to the service and their
 * replies are always paired through the loading dialog.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.model.ChangePasswordRequest;
import com.torvafen.hedone.model.RegistrationRequest;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.text.FocusDrawableEditText;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.util.ViewActionUtils;

// 忘记密码
public class ForgetPassWordActivity extends BaseActivity {

    FocusDrawableEditText phoneInput;// 手机
    FocusDrawableEditText verifyCodeInput;// 验证码
    EditText newPasswordInput;// 新密码
    String phoneNum;
    TextView voiceCodeText;
    int intentType;
    private int userType;
    /**
     * Seconds left before resend is enabled again; volatile because the posted ticks and the
     * message handler both write it.
     */
    private volatile int countdown = 90;
    /**
     * Set in onDestroy so that pending countdown ticks stop rescheduling.
     */
    private volatile boolean destroyed;
    private Button loginButton;
    private Button nextButton;
    private TextView sendCodeText;

    private View verifyPhoneLayout;

    private View newPwdLayout;

    /**
     * intentType 1 opens the screen in registration mode; phoneNum pre-fills the input only in
     * reset mode.
     */
    public static void launch(Context ctx, int intentType, String phoneNum) {
        Intent intent = new Intent(ctx, ForgetPassWordActivity.class);
        intent.putExtra("mIntentType", intentType);
        intent.putExtra("phoneNum", phoneNum);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        if (intentType == 1) {
            setTitle("注册");
        } else {
            setTitle("找回密码");
        }

        // Parent builds use 1 and other builds use 2.
        if (VersionDefine.isParentVersion()) {
            userType = 1;
        } else {
            userType = 2;
        }
        phoneInput = (FocusDrawableEditText) findViewById(R.id.reset_text_phone_number);
        nextButton = (Button) findViewById(R.id.next_commit);
        sendCodeText = (TextView) findViewById(R.id.send_vefy_code);
        verifyPhoneLayout = findViewById(R.id.verify_phone_number_layout);

        verifyCodeInput = (FocusDrawableEditText) findViewById(R.id.input_verify_code);
        newPasswordInput = (EditText) findViewById(R.id.input_new_password);
        loginButton = (Button) findViewById(R.id.login_wawa);
        newPwdLayout = findViewById(R.id.reset_new_pwd_layout);
        voiceCodeText = (TextView) findViewById(R.id.tv_try_voice_code);
        // Registration starts with an empty phone field, while reset pre-fills the number passed
        // in.
        if (intentType == 1) {
            loginButton.setText("进入娃娃");
        } else {
            phoneInput.setText(phoneNum);
            loginButton.setText("完成");
        }
        phoneInput.setSelection(phoneNum != null ? phoneNum.length() : 0);
        // next
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation, so each early exit must dismiss it; a
                // successful send is dismissed in onMessageReceived.
                loadingDialog.show();
                String user_phone = phoneInput.getText().toString().trim();
                if (!CheckUtil.isPhoneNumber(user_phone)) {
                    loadingDialog.dismiss();
                    AlertUtil.showToast(R.string.reg_error_phone);
                    return;
                }
                try {
                    // The code type follows the mode: register for intentType 1, resetpwd
                    // otherwise.
                    serviceAidl.sendVerificationCode(user_phone, intentType == 1 ? VerifyCodeType.register
                            : VerifyCodeType.resetpwd);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    AlertUtil.showToast("网络异常，请稍后重试");
                }

            }

        });
        // 登陆
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_phone = phoneInput.getText().toString().trim();
                String user_password = verifyCodeInput.getText().toString().trim();
                String new_password = newPasswordInput.getText().toString().trim();
                // The new password is checked first and the code second; user_password holds the
                // text from the code field.
                if (!CheckUtil.isValidPassword(new_password)) {
                    AlertUtil.showToast(R.string.reg_error_password);
                } else {
                    if (CheckUtil.isBlank(user_password)) {
                        AlertUtil.showToast("请输入验证码");
                        return;
                    }
                    loadingDialog.show();
                    if (intentType == 1) {
                        RegistrationRequest model = new RegistrationRequest();
                        model.account = user_phone;
                        model.password = new_password;
                        model.verificationCode = user_password;
                        model.uniqueKey = DeviceUtil.getUniqueKey(ForgetPassWordActivity.this);
                        model.displayName = "";
                        model.deviceSn = DeviceUtil.getDeviceSn(ForgetPassWordActivity.this);
                        // Registration always sends the Parent login type and an empty display
                        // name.
                        model.loginType = LoginType.Parent.getValue();
                        model.moreinfo = DeviceUtil.getMoreInfo();

                        try {
                            serviceAidl.parentRegister(model);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                            loadingDialog.dismiss();
                            AlertUtil.showToast("网络异常，请稍后重试");
                        }
                    } else {
                        ChangePasswordRequest model = new ChangePasswordRequest();
                        model.account = user_phone;
                        model.verificationCode = user_password;
                        model.newPassword = new_password;
                        model.userType = VersionDefine.getUserType();
                        model.deviceSn = DeviceUtil.getDeviceSn(ForgetPassWordActivity.this);
                        model.moreinfo = DeviceUtil.getMoreInfo();
                        model.platform = "ANDROID";
                        model.uniqueKey = DeviceUtil.getUniqueKey(ForgetPassWordActivity.this);

                        try {
                            serviceAidl.parentForgetPwd(model);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                            loadingDialog.dismiss();
                            AlertUtil.showToast("网络异常，请稍后重试");
                        }
                    }

                }
            }
        });
        // 重新发送验证码
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend uses the untrimmed, unchecked number and shows no dialog; its reply goes
                // through the same response branch, which restarts the countdown from 90.
                String user_phone = phoneInput.getText().toString();
                try {
                    serviceAidl.sendVerificationCode(user_phone, intentType == 1 ? VerifyCodeType.register : VerifyCodeType.resetpwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // 点击发送语音
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_phone = phoneInput.getText().toString().trim();
                // A voice code needs a non-blank number; ViewActionUtils receives the view so it
                // can update it.
                if (CheckUtil.isBlank(user_phone)) {
                    AlertUtil.showToast("请输入手机号");

                    return;
                }
                try {
                    ViewActionUtils.sendVerifyCode(ForgetPassWordActivity.this, voiceCodeText, user_phone, intentType == 1 ? VerifyCodeType.register : VerifyCodeType.resetpwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // The base class handles the message first, then the branches below react to the ones this
        // screen uses.
        super.onMessageReceived(msg);
        // 获取验证码
        if (Msg.BL.BL_SEND_VEFY_CODE_RESPONSE == msg.what) {
            loadingDialog.dismiss();
            RestMessage m = (RestMessage) msg.obj;
            // On 200 the countdown is reset to 90 and started, resend is disabled, and the code
            // and new-password layout replaces the phone step.
            if (msg.arg1 == 200) {
                countdown = 90;
                onPermissionChanged();
                sendCodeText.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.commit_btn_able_click);
                verifyPhoneLayout.setVisibility(View.GONE);
                newPwdLayout.setVisibility(View.VISIBLE);
                verifyCodeInput.requestFocus();
                AlertUtil.showToast(R.string.vefy_code_send_succeed);
            } else {
                showRestError(m);
            }
        } else if (msg.what == Msg.BL.BL_FORGET_PWD_SUCCESS) { // 服务器返回信息
            loadingDialog.dismiss();
            // Only 200 and 400 get a reaction; any other code just closes the dialog.
            if (msg.arg1 == 200) {
                AlertUtil.showToast("密码修改成功");
                finish();
            } else if (msg.arg1 == 400) {
                showRestError((RestMessage) msg.obj);
            }
        } else if (msg.what == Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS) {
            loadingDialog.dismiss();
            if (msg.arg1 == 200) {
                // A successful registration moves on to AddUserInfoActivity and closes this
                // screen.
                Intent intent = new Intent(this, AddUserInfoActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.arg1 == 400) {
                showRestError((RestMessage) msg.obj);
            }
        }
    }

    // 重发验证码倒计时，每秒刷新一次
    private void onPermissionChanged() {
        // Each call shows the current count and schedules the next tick one second later. Starting
        // from 90 the text counts down to 0, and one tick after showing 0 the resend button is
        // re-enabled with its normal label.
        sendCodeText.setText(getResources().getString(R.string.resend_with_timer,
                countdown));
        sendCodeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After onDestroy the chain ends without touching the views.
                if (destroyed) {
                    return;
                }
                if (countdown > 0) {
                    countdown = countdown - 1;
                    onPermissionChanged();
                } else {
                    sendCodeText.setEnabled(true);
                    sendCodeText.setText(getResources().getString(R.string.get_vefy_code));
                }

            }
        }, 1000);
    }

}
