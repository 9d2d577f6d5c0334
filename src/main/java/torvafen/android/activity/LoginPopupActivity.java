/*
 * Implements a login popup where the user signs in with a phone number and password or through
 * WeChat authorization, and sends both kinds of request to the bound service held in serviceAidl.
 * Results come back later as Message objects on the Messenger that onResume registers.
 * MessageHandler routes them by what and arg1 to finishLogin, handleLoginResult, handleLoginError,
 * BindPhoneNumberActivity or FamilyPerfectInfoActivity. The loading dialog is shown before each
 * request and dismissed when a result or callback arrives. In test builds, extra fields let the
 * server IP and port be edited and saved before an account login.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvafen.hedone.model.WechatLoginReq;

import java.io.Serializable;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.FamilyPerfectInfoActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.po.login.InvitedLoginResult;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.WeChatLoginModel;

public class LoginPopupActivity extends BaseActivity {
    EditText phoneNumberInput;
    EditText passwordInput;
    /**
     * ipInput and portInput are assigned only when VersionUtil.isTestEnv() holds and stay null
     * otherwise, so every read of them sits behind the same check.
     */
    TextView ipInput;
    TextView portInput;
    private LinearLayout ipTestLayout;

    /**
     * Because the class is static, it holds no implicit reference to the activity; it reaches the
     * activity only through the target that SafeHandler passes to handleTargetMessage.
     */
    private static final class MessageHandler extends SafeHandler {
        public MessageHandler(LoginPopupActivity object) {
            super(object);
        }

        @Override
        public final void handleTargetMessage(Object target, Message msg) {
            LoginPopupActivity activity = (LoginPopupActivity) target;
            switch (msg.what) {
                // A null model is dropped silently. Otherwise the model travels as a Serializable
                // extra under "WeChatLoginData" to BindPhoneNumberActivity, and the popup itself
                // stays open.
                case Msg.BL.BL_WEICHAT_LOGIN_DATA:
                    WeChatLoginModel weChatLoginModel = (WeChatLoginModel) msg.obj;
                    if (weChatLoginModel == null) {
                        return;
                    }
                    activity.startActivity(new Intent(activity, BindPhoneNumberActivity.class)
                    .putExtra("WeChatLoginData", (Serializable) weChatLoginModel));
                    return;

                // The result is routed by arg1: 200 closes the popup, 400 goes to
                // handleLoginResult, which reads a RestMessage from obj, and any other value goes
                // to handleLoginError. For example, arg1 501 shows the no-network prompt.
                case Msg.BL.BL_LOGIN_RESULT:
                    activity.loadingDialog.dismissLoading();
                    if (msg.arg1 == 200) {
                        activity.finishLogin();

                    } else if (msg.arg1 == 400) {
                        activity.handleLoginResult(msg);
                    } else {
                        activity.handleLoginError(msg);
                    }
                    break;
                // WeChat login and WeChat register results share the same arg1 routing as the
                // account login result.
                case Msg.BL.BL_WEICHAT_LOGIN_SUCCESS:
                case Msg.BL.BL_WEICHAT_REGISTER_SUCCESS:

                    activity.loadingDialog.dismissLoading();
                    if (msg.arg1 == 200) {
                        activity.finishLogin();
                    } else if (msg.arg1 == 400) {
                        activity.handleLoginResult(msg);
                    } else {
                        activity.handleLoginError(msg);
                    }
                    break;

                // Both invite results hand obj to openFamilyPerfectInfo; only the hasInviteCode
                // flag differs. A null obj leaves the popup open with the loader dismissed.
                case Msg.BL.BL_LOGIN_RESULT_USER_INVITE:

                    activity.loadingDialog.dismissLoading();
                    activity.openFamilyPerfectInfo((InvitedLoginResult) msg.obj, true);
                    break;

                case Msg.BL.BL_LOGIN_RESULT_TEACHER_INVITE:

                    activity.loadingDialog.dismissLoading();
                    activity.openFamilyPerfectInfo((InvitedLoginResult) msg.obj, false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The agreement page URL comes from Uris.httpUri for a fixed path with no second argument and
     * is turned into a String before WebViewActivity opens it.
     */
    private View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewActivity.startWithOptions(LoginPopupActivity.this,
                    String.valueOf(Uris.httpUri("/xieyi/index.html", null)), null, true);
        }
    };

    /**
     * Both register views share this listener. It opens ForgetPassWordActivity in mode 1 with an
     * empty phone number and unregisters the messenger so this closing popup stops receiving
     * service results. If unregistering fails, the error is only logged, and finish still runs.
     */
    private View.OnClickListener forgetPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPassWordActivity.launch(LoginPopupActivity.this, 1, "");
            try {
                serviceAidl.unregisterCallback(messenger);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(torvafen.android.parent.R.layout.activity_login_popup);
        phoneNumberInput = (EditText) findViewById(torvafen.android.parent.R.id.login_user_phoneNumber);
        passwordInput = (EditText) findViewById(torvafen.android.parent.R.id.login_user_pwd);
        View closeButton = findViewById(torvafen.android.parent.R.id.close_login_popupWindow);
        View resetPwdView = findViewById(torvafen.android.parent.R.id.reset_pwd);
        View loginView = findViewById(torvafen.android.parent.R.id.login_wawa);
        View rgstrView = findViewById(torvafen.android.parent.R.id.click_register_wawa_account);
        View rgstrView1 = findViewById(torvafen.android.parent.R.id.click_register_wawa_account1);

        View weixinLoginIcon = findViewById(torvafen.android.parent.R.id.mWeiXinLoginIcon);
        final View loginMethodLayout = findViewById(torvafen.android.parent.R.id.mLoginMethodLayout);
        final View accountLoginLayout = findViewById(torvafen.android.parent.R.id.mAccountLoginLayout);

        View mWawaUserScheme = findViewById(torvafen.android.parent.R.id.mWawaUserScheme);
        View mWawaUserScheme1 = findViewById(torvafen.android.parent.R.id.mWawaUserScheme1);

        // Switches from the method chooser to the account form. The keyboard goes to the phone
        // field when it is empty, otherwise to the password field, so a remembered account lets
        // the user type the password at once.
        findViewById(torvafen.android.parent.R.id.mLoginWithWawaAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.setVisible(loginMethodLayout, false);
                ViewUtil.setVisible(accountLoginLayout, true);

                if (CheckUtil.isEmpty(phoneNumberInput.getText())) {
                    DeviceUtil.showSoftInput(phoneNumberInput);
                } else {
                    DeviceUtil.showSoftInput(passwordInput);
                }
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLoginWithAccount();
            }
        });

        mWawaUserScheme.setOnClickListener(termsClickListener);
        mWawaUserScheme1.setOnClickListener(termsClickListener);

        rgstrView.setOnClickListener(forgetPasswordClickListener);
        rgstrView1.setOnClickListener(forgetPasswordClickListener);
        // Mode 2 carries the trimmed phone number over, so the reset screen can start from the
        // account already typed.
        resetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneNumberInput.getText().toString().trim();
                ForgetPassWordActivity.launch(LoginPopupActivity.this, 2, phoneNumber);
                finish();
            }
        });

        // Each tap builds a fresh API object and registers the app id. The request is sent and the
        // loader shown only when WeChat is installed. The auth callback is stored on the
        // WXShareManager singleton after sendReq, and each tap replaces the previous one.
        weixinLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IWXAPI weChatAPI = WXAPIFactory.createWXAPI(LoginPopupActivity.this, ThirdPartyAccount.wechatAppId);

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";

                weChatAPI.registerApp(ThirdPartyAccount.wechatAppId);

                if (weChatAPI.isWXAppInstalled()) {
                    weChatAPI.sendReq(req);
                    loadingDialog.showLoading();

                    // The loader is dismissed for every response. Only a non-null SendAuth.Resp
                    // with ERR_OK builds a WechatLoginReq from the device identifiers, the Parent
                    // login type and the auth code, and sends it via wxChatLogin. The outcome
                    // returns later as a BL_WEICHAT_* message, while a cancelled or failed auth
                    // just closes the loader.
                    WXShareManager.getInstance().authCallback = new WXShareManager.OnAuthCallback() {
                        @Override
                        public final void onAuthResult(BaseResp resp) {
                            loadingDialog.dismissLoading();

                            if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                                SendAuth.Resp authResp = (SendAuth.Resp) resp;

                                WechatLoginReq weChatReq = new WechatLoginReq();
                                weChatReq.uniqueKey = DeviceUtil.getUniqueKey(LoginPopupActivity.this);
                                weChatReq.deviceSn = DeviceUtil.getDeviceSn(LoginPopupActivity.this);
                                weChatReq.loginType = LoginType.Parent.getValue();
                                weChatReq.moreinfo = DeviceUtil.getMoreInfo();
                                weChatReq.code = authResp.code;

                                try {
                                    serviceAidl.wxChatLogin(weChatReq);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                            }

                        }
                    };
                } else {
                    AlertUtil.showToast("未检测到微信，请先前往下载安装后再进行绑定");
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Test builds reveal the IP/port layout and prefill it from the stored address.
        if (VersionUtil.isTestEnv()) {
            ipInput = (EditText) findViewById(torvafen.android.parent.R.id.et_input_ip);
            portInput = (EditText) findViewById(torvafen.android.parent.R.id.et_input_port);
            ipTestLayout = (LinearLayout) findViewById(torvafen.android.parent.R.id.test_IP_layout);
            ViewUtil.setVisible(ipTestLayout, true);
            IpPortUtils.loadAddress(getApplicationContext(), ipInput, portInput);
        }
    }

    /**
     * Runs on every resume, so the callback is registered again after the popup returns to the
     * foreground. While the service is not yet bound, serviceAidl is null and registration is
     * skipped here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (serviceAidl != null) {
            try {
                serviceAidl.registerCallback(messenger);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    /**
     * A single Messenger wrapping one MessageHandler lives as long as the activity. The same
     * instance is registered, unregistered and returned by getCallbackMessenger, so all service
     * replies reach handleTargetMessage.
     */
    private Messenger messenger = new Messenger(new MessageHandler(this));

    @Override
    public final Messenger getCallbackMessenger() {
        return messenger;
    }

    /**
     * The last account is filled in only after the service is ready and after the base class has
     * handled the new service.
     */
    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        super.onServiceReady(aidl);
        // 显示上次登录的账号
        phoneNumberInput.setText(IpPortUtils.getLastLoginAccount(this));
    }

    /**
     * The keyboard is hidden before finish so it does not linger over the screen underneath.
     */
    final void finishLogin() {
        DeviceUtil.hideSoftInput(this);
        finish();
    }

    /**
     * obj is expected to hold a RestMessage. Error code 2001 gets a fixed prompt, and other codes
     * go to showRestError. A null obj falls through to handleLoginError with the same message,
     * where arg1 400 is not 501 and so yields the generic server text.
     */
    final void handleLoginResult(Message msg) {
        RestMessage fm = ((RestMessage) msg.obj);
        if (fm != null) {
            // 账号与密码不匹配
            if (fm.getErrorCode() == 2001) {
                PromptDialog.showSimpleConfirm(getFragmentManager(), getString(R.string.login_failure_title), getString(torvafen.android.libary.R.string.login_failure_accound_pwd_no_match));
            } else {
                showRestError(fm);
            }
        } else {
            handleLoginError(msg);
        }
    }

    /**
     * arg1 501 shows the no-network prompt. Any other value shows the generic server text plus an
     * optional detail taken from obj: an Exception's message or a String, each wrapped as
     * "\n(detail)".
     */
    final void handleLoginError(Message msg) {
        if (msg.arg1 == 501) {
            PromptDialog.showSimpleConfirm(getFragmentManager(), getString(R.string.login_failure_title), getString(R.string.no_network_toast));
        } else {
            String msgText = "服务器内部错误, 请联系客服反馈";
            String tmp = null;
            if (msg.obj != null) {
                if (msg.obj instanceof Exception) {
                    tmp = ((Exception) msg.obj).getMessage();
                    tmp = "\n(" + tmp + ")";
                } else if (msg.obj instanceof String) {
                    tmp = (String) msg.obj;
                    tmp = "\n(" + tmp + ")";
                }
                if (!CheckUtil.isEmpty(tmp)) {
                    // Angle brackets in the detail become square brackets so it cannot add tags to
                    // the markup passed to Html.fromHtml. For example, "a<b>" becomes "\n(a[b])"
                    // before it is wrapped in grey small font.
                    tmp = tmp.replaceAll("<", "[");
                    tmp = tmp.replaceAll(">", "]");
                    tmp = "<font color='#9e9e9e'><small>" + tmp + "</small></font>";
                }
            }

            // Without a detail the plain text is shown; with one, the combined HTML string is
            // rendered.
            CharSequence message = CheckUtil.isEmpty(tmp) ? msgText : Html.fromHtml(msgText + tmp);
            PromptDialog.showSimpleConfirm(getFragmentManager(), getString(R.string.login_failure_title), message);
        }
    }

    /**
     * The current phone text, untrimmed, goes to FamilyPerfectInfoActivity with the invite result.
     * The popup closes only when a result was given.
     */
    final void openFamilyPerfectInfo(InvitedLoginResult ilResult, boolean hasInviteCode) {
        if (ilResult != null) {
            FamilyPerfectInfoActivity.startWithInvitedResult(this, hasInviteCode, ilResult,
                    phoneNumberInput.getText().toString());
            finish();
        }
    }

    /**
     * 使用账号和密码登陆
     */
    private void finishLoginWithAccount() {
        try {
            // The test address is saved before validation, so it is stored even when the
            // empty-field check below returns early.
            if (VersionUtil.isTestEnv()) {
                // 保存测试的ip和port
                String ipText = ipInput.getText().toString().trim();
                String portText = portInput.getText().toString().trim();
                IpPortUtils.saveAddress(getApplicationContext(), ipText, portText);
            }
            String phoneNumber = phoneNumberInput.getText().toString();
            String password = passwordInput.getText().toString();

            String moreInfo = DeviceUtil.getMoreInfo();
            // Only the emptiness check uses trimmed values. The untrimmed phone number and
            // password are what the service receives.
            if (CheckUtil.isEmpty(phoneNumber.trim()) || CheckUtil.isEmpty(password.trim())) {
                AlertUtil.showToast(R.string.login_failure_empty);
                return;
            }

            DeviceUtil.hideSoftInput(LoginPopupActivity.this);

            // The loader shown here is dismissed by MessageHandler when BL_LOGIN_RESULT or an
            // invite result arrives.
            loadingDialog.showLoading();

            // 登录
            serviceAidl.login(phoneNumber, password, DeviceUtil.getDeviceSn(LoginPopupActivity.this),
                    LoginType.Parent, moreInfo, DeviceUtil.getUniqueKey(getApplicationContext()));

        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
            loadingDialog.dismissLoading();
            // Any exception in the block becomes a fresh Message with the exception in obj and
            // arg1 left at 0. handleLoginError therefore shows the generic server text followed by
            // the exception's message.
            Message errorMsg = new Message();
            errorMsg.obj = e;
            handleLoginError(errorMsg);
        }

    }

}
