/*
 * Handles unbinding the wallet's bound account, using two screen states: code entry and
 * application submitted. On creation it shows the code-entry form and fetches the bound status.
 * Status 1 requests a code automatically, status 3 switches to the submitted state, and a failure
 * shows the retry hint. The single unbind button reads the code layout's visibility to choose its
 * action: post the entered code to apply for unbinding, or post a cancel of a pending application.
 * After each successful code request the countdown timer disables the get-code button and shows
 * the remaining seconds. onPermissionChanged re-enables the button, and onDestroy stops the timer.
 */
package torvafen.android.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.http.api.WalletResource;
import com.torvafen.http.api.WalletResultForwarder;
import com.torvafen.http.api.WalletListenerCallback;
import com.torvafen.http.api.WalletResultRelay;
import com.torvafen.http.model.MyIncomeResp;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.TimerCount;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletUnbindCardActivity extends BaseActivity implements TimerCount.OnTimeCountListener {
    Button getCodeButton;

    EditText codeInput;

    Button unbindButton;

    /**
     * Its visibility is the state flag the unbind button reads. Visible means a code is expected;
     * gone means an application is pending.
     */
    View codeLayout;

    TextView hintView;

    /**
     * Created with 60000L and this activity as its listener, so its callbacks arrive in onTime and
     * onPermissionChanged.
     */
    TimerCount countDownTimer;

    /**
     * Read once in onCreate from the login DAO. Its cellphone is the number masked into every hint
     * text.
     */
    UserProfile userProfile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet_unbind_card);

        getCodeButton = (Button) findViewById(R.id.mBtnWalletGetCode);
        codeInput = (EditText) findViewById(R.id.mEtWalletCode);
        unbindButton = (Button) findViewById(R.id.mBtnWalletUnbindCard);
        codeLayout = findViewById(R.id.mWalletCodeLayout);
        hintView = (TextView) findViewById(R.id.mTvWalletUnbindHint);

        countDownTimer = new TimerCount(60000L, this);
        userProfile = LoginResultDAO.getSqlManager().getUserProfile();

        // Enabled so the user can request a code by hand until a successful request disables it.
        getCodeButton.setEnabled(true);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUnbindCode();
            }
        });

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visible code layout means apply with the entered code. Otherwise an application
                // is already submitted, so the button cancels it.
                if (codeLayout.getVisibility() == View.VISIBLE) {
                    String code = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        AlertUtil.showToast("验证码不能为空");
                    } else {
                        WalletResource walletResource = WalletResource.getInstance();
                        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean z, Object obj) {
                                if (z) {
                                    // Stops the countdown because no further code is needed, then
                                    // switches to the submitted state. updateUnbindState(true)
                                    // repeats the visibility and gravity changes.
                                    countDownTimer.cancel();
                                    codeLayout.setVisibility(View.GONE);
                                    hintView.setGravity(Gravity.CENTER);
                                    updateUnbindState(true);
                                }
                            }
                        };
                        LoadingDialog dialog = loadingDialog;
                        // Sends the trimmed code and session key. For example, code "1234" gives
                        // "verificationCode=1234&sessionKey=…".
                        Post post = new Post(Uris.buildRestURL("/v1/wallet/req/cancel/bound/v43",
                                String.format(Locale.CHINA, "verificationCode=%s&sessionKey=%s",
                                        String.valueOf(code), Uris.getSessionKey())));
                        if (dialog != null) {
                            dialog.showDefaultLoading();
                        }
                        HttpUIExecuter.execute(post, new WalletResultForwarder(walletResource, dialog, listener));
                    }
                } else {
                    WalletResource walletResource = WalletResource.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean z, Object obj) {
                            if (z) {
                                // Cancelling closes the screen with a toast instead of switching
                                // back to the code form.
                                AlertUtil.showToast("取消申请成功");
                                finish();
                            }
                        }
                    };
                    LoadingDialog dialog = loadingDialog;
                    Post post = new Post(Uris.buildRestURL("/v1/wallet/req/cancel/unbound/v43",
                            String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
                    if (dialog != null) {
                        dialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(post, new WalletResultRelay(walletResource, dialog, listener));
                }
            }
        });

        DeviceUtil.hideSoftInput(this);
        // Shows the code-entry form, with its code-sent hint, before the bound status is known.
        updateUnbindState(false);
        WalletResource.getInstance().getMyIncome(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean z, Object obj) {
                MyIncomeResp myIncomeResp = (MyIncomeResp) obj;
                if (z && myIncomeResp != null) {
                    // Status 1 requests a code automatically and status 3 switches to the
                    // submitted form. Any other status leaves the code-entry form shown above.
                    if (myIncomeResp.boundStatus == 1) {
                        requestUnbindCode();
                    } else if (myIncomeResp.boundStatus == 3) {// 解绑申请已提交
                        updateUnbindState(true);
                    }
                } else {
                    // This failure path sets the button and hint the same way as a failed code
                    // request does in requestUnbindCode.
                    AlertUtil.showToast("获取绑定状态失败");
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                    hintView.setText("验证码未发送到您" + maskPhone(userProfile.getCellphone()) + "的手机号码上，请重新获取");
                    unbindButton.setBackgroundResource(R.drawable.shape_rect_red_corners_btn_style);
                    unbindButton.setText("申请解绑");
                }
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops calling onTime on this finished activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Requests a code with a GET that carries only the session key, with no loading dialog. On
     * success it starts the countdown, disables the button and shows the code form. On failure it
     * re-enables the button and shows the retry hint.
     */
    private void requestUnbindCode() {
        WalletResource walletResource = WalletResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean z, Object obj) {
                if (z) {
                    countDownTimer.start();
                    getCodeButton.setEnabled(false);
                    updateUnbindState(false);
                    return;
                }
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                hintView.setText("验证码未发送到您" + maskPhone(userProfile.getCellphone()) + "的手机号码上，请重新获取");
                unbindButton.setBackgroundResource(R.drawable.shape_rect_red_corners_btn_style);
                unbindButton.setText("申请解绑");
            }
        };
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/wallet/req/cancel/bound/code/v43",
                String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new WalletListenerCallback(walletResource, listener));
    }

    /**
     * true selects the submitted form with a cancel button; false selects the code-entry form with
     * an apply button.
     */
    private void updateUnbindState(boolean z) {
        if (z) {
            codeLayout.setVisibility(View.GONE);
            hintView.setGravity(Gravity.CENTER);
            hintView.setText("您的解绑已提交申请，\n我们将在两个工作日内完成你的解绑申请。\n在此期间您可以随时取消解绑申请。");
            unbindButton.setBackgroundResource(R.drawable.green_corners_btn_style);
            unbindButton.setText("取消申请");
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            hintView.setText("验证码已发送到您" + maskPhone(userProfile.getCellphone()) + "的手机号码上，请注意查收");
            unbindButton.setBackgroundResource(R.drawable.shape_rect_red_corners_btn_style);
            unbindButton.setText("申请解绑");
        }
    }

    @Override
    public final void onTime(long l) {
        // Integer division drops the remainder, so 59500 shows as "59s…".
        getCodeButton.setText((l / 1000) + "s后再次获取");
    }

    @Override
    public final void onPermissionChanged() {
        // Restores the original label, stops the timer and re-enables the button, so a new code
        // can be requested.
        getCodeButton.setText("获取验证码");
        countDownTimer.cancel();
        getCodeButton.setEnabled(true);
    }

    /**
     * Masks the middle four of any run of eleven digits, e.g. "12345678901" becomes "123****8901".
     * Text without such a run is returned unchanged, and null gives "***".
     */
    private static String maskPhone(String phone) {
        return phone == null ? "***" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
