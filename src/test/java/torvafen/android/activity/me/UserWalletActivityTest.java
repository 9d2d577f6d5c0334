package torvafen.android.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M2: the wallet, binding WeChat to be paid to, and a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class UserWalletActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
        host.server.stored("income").add(new JSONObject().put("userId", 2).put("money", 300));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openIncome() throws Exception {
        Activity wallet = host.start(new Intent(host.app, UserWalletActivity.class));
        assertTrue(AppHost.texts(wallet), AppHost.texts(wallet).contains("My income"));
        AppHost.tap(wallet.findViewById(R.id.mWalletIncomeLayout));
        host.idle(500);
        return host.follow(wallet, 1);
    }

    /** Chooses WeChat and binds; the WeChat stand-in signs in and answers through WXEntryActivity. */
    private void bindWechat(Activity bind) throws Exception {
        WXAPIFactory.signedInUser = "wx-teacher-2";
        AppHost.tap(bind.findViewById(R.id.mWalletWechatPayCb));
        AppHost.tap(bind.findViewById(R.id.mBtnWalletBind));
        host.follow(bind, 1);
        host.idle(500);
    }

    /** M2: unbound income leads to binding WeChat; bound income withdraws a whole amount. */
    @Test
    public void bindAndWithdraw() throws Exception {
        Activity bind = openIncome();
        assertEquals(UserBindCardActivity.class, bind.getClass());
        bindWechat(bind);

        Activity cash = openIncome();
        assertEquals(WalletEnchashmentActivity.class, cash.getClass());
        // the amount field takes whole numbers only, as the screen reads it: a typed "12.5" stays "125"
        EditText amount = (EditText) cash.findViewById(R.id.mEditEnchasment);
        amount.getText().append("12.5");
        assertEquals("125", amount.getText().toString());
        AppHost.tap(cash.findViewById(R.id.mConfirmEnchasment));
        host.idle(500);
        assertEquals(125, host.server.stored("withdrawal").get(0).getLong("money"));
        assertTrue(cash.isFinishing());
    }

    /** M2: unbinding asks for the SMS code sent to the user's phone, then the application is pending. */
    @Test
    public void unbindWithCode() throws Exception {
        bindWechat(host.start(new Intent(host.app, UserBindCardActivity.class)));
        Activity unbind = host.start(new Intent(host.app, WalletUnbindCardActivity.class));
        unbind.findViewById(R.id.mBtnWalletGetCode).performClick();
        host.idle(800);
        ((EditText) unbind.findViewById(R.id.mEtWalletCode)).setText(host.server.lastSms("13900000002"));
        unbind.findViewById(R.id.mBtnWalletUnbindCard).performClick();
        host.idle(800);
        assertEquals(3, MeSeed.user(host.server, 2).getInt("walletBound"));
    }

    /** The client refuses more than the balance; nothing reaches the server. */
    @Test
    public void withdrawalCappedByBalance() throws Exception {
        bindWechat(host.start(new Intent(host.app, UserBindCardActivity.class)));
        Activity cash = openIncome();
        ((EditText) cash.findViewById(R.id.mEditEnchasment)).setText("500");
        AppHost.tap(cash.findViewById(R.id.mConfirmEnchasment));
        host.idle(300);
        assertTrue(!cash.isFinishing());
        assertTrue(host.server.stored("withdrawal").isEmpty());
    }
}
