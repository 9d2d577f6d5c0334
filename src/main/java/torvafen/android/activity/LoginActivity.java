/*
 * Login screen for parent accounts. It reads the account and password, lets test builds point at
 * another server, and asks the bound service to log in. Results come back later as messages to the
 * messenger registered in onResume and onServiceReady. LoginHandler routes them to the main
 * screen, a create-child prompt, the invitation completion screen or an error dialog. On success
 * the account is saved under last_login_account and shown again next time. Credentials can also
 * come in as extras, and when both are present the login starts as soon as the service is ready.
 */
package torvafen.android.activity;

import torvafen.android.libary.utils.device.DeviceUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.po.login.InvitedLoginResult;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.service.PushIntentService;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.parent.R;

public class LoginActivity extends BaseActivity {

    /**
     * Bound only in test builds and null otherwise; it is read only inside VersionUtil.isTestEnv
     * checks.
     */
    private EditText serverAddressInput;
    private EditText serverPortInput;
    /**
     * Package-visible; LoginHandler reads it to save the account and to pass it to the invitation
     * screens.
     */
    EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;


    /**
     * Static, so it holds no implicit reference to the activity. The activity is handed to
     * SafeHandler and comes back as owner in handleTargetMessage.
     */
    private static final class LoginHandler extends SafeHandler {

        LoginHandler(LoginActivity activity) {
            super(activity);
        }

        @Override
        public final void handleTargetMessage(Object owner, Message msg) {
            // The owner is the activity given to the constructor, cast back here for field access.
            LoginActivity activity = (LoginActivity) owner;
            switch (msg.what) {
                case Msg.BL.BL_LOGIN_RESULT: {
                    // doLogin showed this dialog, and every result branch dismisses it first.
                    activity.loadingDialog.dismiss();
                    // arg1 carries the HTTP status. 200 is success. 500 gets the generic failure
                    // dialog. Any other status is treated as a server error carried in obj.
                    if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                        Context applicationContext = activity.getApplicationContext();
                        String account = activity.accountInput.getText().toString();
                        if (applicationContext != null) {
                            // commit writes synchronously; onServiceReady reads this key to
                            // prefill the account on the next visit.
                            applicationContext.getSharedPreferences("last_login_account",
                                    Context.MODE_PRIVATE).edit().putString("account", account).commit();
                        }
                        // An account without children goes to PromptCreateChildActivity and this
                        // screen closes; otherwise openMainScreen decides where to go.
                        if (CheckUtil.isEmpty(((LoginResult) msg.obj).getChildren())) {
                            activity.startActivity(new Intent(activity, PromptCreateChildActivity.class));
                            activity.finish();
                        } else {
                            activity.openMainScreen();
                        }
                    } else if (msg.arg1 == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        // The status and message text are reported before the generic failure
                        // dialog is shown.
                        LoginActivity.logLoginFailure(msg);
                        PromptDialog.showSimpleConfirm(activity.getFragmentManager(),
                                activity.getString(R.string.m0),
                                activity.getString(R.string.nl));
                    } else {
                        // For other statuses obj is expected to be a RestMessage. When it is null,
                        // the code falls back to the generic dialog below.
                        final RestMessage json = (RestMessage) msg.obj;
                        if (json != null) {
                            // Error code 2001 gets its own dialog text. Every other server error
                            // is shown by showRestError.
                            if (json.getErrorCode() == 2001) {
                                PromptDialog.showSimpleConfirm(activity.getFragmentManager(),
                                        activity.getString(R.string.m0),
                                        activity.getString(R.string.ly));
                            } else {
                                activity.showRestError(json);
                            }
                        } else {
                            LoginActivity.logLoginFailure(msg);
                            PromptDialog.showSimpleConfirm(activity.getFragmentManager(),
                                    activity.getString(R.string.m0),
                                    activity.getString(R.string.nl));
                        }
                    }
                    break;
                }
                // Both invite results open CompleteInfoActivity_ with the invitation text, the
                // inviter id and the typed account. They differ only in the inviteByParent flag.
                case Msg.BL.BL_LOGIN_RESULT_USER_INVITE:
                {
                    activity.loadingDialog.dismiss();
                    InvitedLoginResult invitedLoginResult = (InvitedLoginResult)msg.obj;
                    // The request code is Activity.RESULT_OK, which is -1. A negative request code
                    // starts the activity without a result being delivered back, and this screen
                    // finishes right after.
                    CompleteInfoActivity_.intentBuilder(activity).extra("inviteByParent", true)
                            .extra("inviteMessage", invitedLoginResult.getInviteMessage())
                            .extra("inviteUserId", invitedLoginResult.getInviterId())
                            .extra("userAccount", activity.accountInput.getText().toString())
                            .startForResult(Activity.RESULT_OK);
                    // Finishing means the completion screen replaces the login screen in the back
                    // stack.
                    activity.finish();
                    break;
                }
                case Msg.BL.BL_LOGIN_RESULT_TEACHER_INVITE:
                {
                    activity.loadingDialog.dismiss();
                    InvitedLoginResult invitedLoginResult = (InvitedLoginResult)msg.obj;
                    CompleteInfoActivity_.intentBuilder(activity).extra("inviteByParent", false)
                            .extra("inviteMessage", invitedLoginResult.getInviteMessage())
                            .extra("inviteUserId", invitedLoginResult.getInviterId())
                            .extra("userAccount", activity.accountInput.getText().toString())
                            .startForResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                }
            }
        }

    }

    /**
     * Built during construction, so the handler exists before any service callback can arrive.
     * This one instance is registered, unregistered and returned by getMessenger.
     */
    private Messenger messenger = new Messenger(new LoginHandler(this));
    /**
     * Filled from launch extras. When both userName and password are non-null, onServiceReady logs
     * in automatically.
     */
    private String userName;
    private String password;
    /**
     * Comes from the isBackToVisitorsMain extra. When it is set, onFinishRequested opens the
     * visitor main screen before finishing.
     */
    private boolean backToVisitorsMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);

        Intent intent = getIntent();
        backToVisitorsMain = intent.getBooleanExtra("isBackToVisitorsMain", false);

        accountInput = (EditText) findViewById(R.id.md);
        passwordInput = (EditText) findViewById(R.id.me);
        loginButton = (Button) findViewById(R.id.mf);
        // The server address and port fields are bound and enabled only in test builds, and
        // IpPortUtils prefills them from saved values.
        if (VersionUtil.isTestEnv()){
            serverAddressInput = (EditText) findViewById(R.id.mb);
            serverPortInput = (EditText) findViewById(R.id.mc);
            ViewUtil.setInputEnabled(serverAddressInput, true);
            ViewUtil.setInputEnabled(serverPortInput, true);
            IpPortUtils.loadAddress(getApplicationContext(), serverAddressInput, serverPortInput);
        }

        // Opens ForgetPassWordActivity with 1 and an empty string, then unregisters the messenger
        // so login results stop reaching this screen. onResume registers it again on return. A
        // RemoteException is ignored.
        findViewById(R.id.mg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForgetPassWordActivity.launch(LoginActivity.this, 1, "");
                try {
                    serviceAidl.unregisterCallback(messenger);
                } catch (RemoteException ex) {
                }
            }
        });

        // Opens ResetPwdActivity; the messenger stays registered.
        findViewById(R.id.mh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        // The password extra is read only when a user name came along, so a password alone is
        // ignored.
        Intent i = getIntent();
        userName = i.getStringExtra("activity.login.key.user.name");
        if (userName != null) {
            accountInput.setText(userName);
            password = i.getStringExtra("activity.login.key.user.pwd");
            if (password != null) {
                passwordInput.setText(password);
            }
        }


        // The server-settings area is made visible only in test builds; otherwise it keeps the
        // visibility the layout declares.
        View ipSettingView = findViewById(R.id.ma);
        if (VersionUtil.isTestEnv()) {
            ipSettingView.setVisibility(View.VISIBLE);
        }

        // BaseActivity binds the service in onCreate; onServiceReady runs once it is bound.
    }

    @Override
    public final void onFinishRequested() {
        super.onFinishRequested();
        // Returns to the visitor main screen only when the screen was opened with
        // isBackToVisitorsMain.
        if (backToVisitorsMain) {
            startActivity(Intents.getVisitorMain());
        }
        finish();
    }

    /**
     * In test builds the server fields are applied before logging in, then the inputs are checked
     * and the service is called.
     */
    private void doLogin() {
        try {
            if (VersionUtil.isTestEnv()) {
                String serverAddr = serverAddressInput.getText().toString().trim();
                String serverPort = serverPortInput.getText().toString().trim();
                Context applicationContext = getApplicationContext();
                // When both fields are empty, the default hosts are restored on port 80. Otherwise
                // each non-empty field overrides the static UrisServerDefine values and is saved
                // under ipPort. Example: an empty address with port 8080 keeps the current host
                // and sets both ports to 8080.
                if (CheckUtil.isEmpty(serverAddr) && CheckUtil.isEmpty(serverPort)) {
                    //添加默认服务器地址和端口
                    UrisServerDefine.DEFAULT_SERVER_ADDR = "www.app.example";
                    UrisServerDefine.DEFAULT_API_SERVER_ADDR = "api.app.example";
                    UrisServerDefine.HTTP_API_PORT = UrisServerDefine.HTTP_PORT = 80;
                } else {
                    SharedPreferences prefs = applicationContext.getSharedPreferences("ipPort", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!CheckUtil.isEmpty(serverAddr)) {
                        UrisServerDefine.DEFAULT_SERVER_ADDR = serverAddr;
                        // The default web host maps to its separate API host; any other address is
                        // used for both web and API.
                        if ("www.app.example".equals(serverAddr)) {
                            UrisServerDefine.DEFAULT_API_SERVER_ADDR = "api.app.example";
                        } else {
                            UrisServerDefine.DEFAULT_API_SERVER_ADDR = serverAddr;
                        }
                        editor.putString("Ip", serverAddr);
                    }

                    if (!CheckUtil.isEmpty(serverPort)) {
                        //修改默认服务器地址和端口
                        try {
                            // Example: "80a" throws, so neither the port nor its saved value
                            // changes. A valid address typed alongside it is still applied and
                            // saved.
                            int port = Integer.parseInt(serverPort);
                            UrisServerDefine.HTTP_PORT = port;
                            UrisServerDefine.HTTP_API_PORT = port;
                            editor.putString("Port", serverPort);
                        } catch (NumberFormatException ex) {
                            // A non-numeric port leaves the current port in place.
                        }
                    }
                    // Only the keys put above are written, so an empty field keeps its earlier
                    // saved value.
                    editor.commit();
                }
            }
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            String imei = DeviceUtil.getDeviceSn(this);
            // Whitespace-only input counts as empty, but the untrimmed values are what get sent.
            if (CheckUtil.isEmpty(account.trim())
                    || CheckUtil.isEmpty((password.trim()))
                    ) {
                AlertUtil.showToast(R.string.lz);
                return;
            }
            DeviceUtil.hideSoftInput(this);
            //显示加载过程
            loadingDialog.show();
            // This only starts the request. The result arrives later in LoginHandler, which
            // dismisses the loading dialog.
            serviceAidl.login(account, password, PushIntentService.getClientId(),
                    LoginType.Parent, imei, VersionUtil.getVersionName(getApplicationContext()));
        } catch (RemoteException exp) {
            // The remote call failed, so no result message will come. The dialog shown above is
            // closed here and the generic failure text is shown.
            loadingDialog.dismiss();
            PromptDialog.showSimpleConfirm(getFragmentManager(),
                    getString(R.string.m0),
                    getString(R.string.nl));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume so results reach this screen again after leaving it, for
        // example through forgot password.
        registerCallback();
    }

    private void registerCallback() {
        // serviceAidl is null until the service is bound. onServiceReady calls this again once it
        // is, so registration still happens if onResume came first.
        if (serviceAidl != null) {
            try {
                serviceAidl.registerCallback(messenger);
            } catch (RemoteException exp) {
            }
        }
    }

    @Override
    protected final Messenger getMessenger() {
        return messenger;
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        // Covers the case where onResume ran before the service was bound.
        registerCallback();
        /**
         * 带着账号密码进入页面时，自动登录
         */
        if(userName != null && password != null){
            doLogin();
        }else {
            // With no stored account the field is set to an empty string; a null context sets it
            // to null.
            Context applicationContext = getApplicationContext();
            //获取上次登录用户名
            accountInput.setText(applicationContext != null
                    ? applicationContext.getSharedPreferences("last_login_account", Context.MODE_PRIVATE)
                            .getString("account", "") : null);
        }
    }

    /**
     * Sends the status code and the message's text form to the event tracker as a login failure.
     */
    static void logLoginFailure(Message msg) {
        EventReport.trackEvent(EventReport.EventType.login_failed_exception,msg.arg1+"----"+msg);
    }
}
