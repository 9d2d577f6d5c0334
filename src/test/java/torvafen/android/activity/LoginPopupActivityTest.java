package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import java.util.List;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.babyshow.DiscoverJobs;
import torvafen.android.activity.child.FamilyPerfectInfoActivity;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.parent.R;

/** C4 and C5: the parent build's login popup. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        WXAPIFactory.signedInUser = null;
        host.stop();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : ((TextView) d.findViewById(torvafen.android.libary.R.id.input_dialog_prompt_content)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** C4: the account form opens from the login methods; a wrong password says so; the right one logs in and closes the popup. */
    @Test
    public void passwordLogin() throws Exception {
        Activity popup = host.start(new Intent(Intents.Activity.getPopupLogin()));
        // the account form opens from the login methods
        AppHost.tap(popup.findViewById(R.id.mLoginWithWawaAccount));
        host.idle(100);
        type(popup, R.id.login_user_phoneNumber, "13900000002");
        type(popup, R.id.login_user_pwd, "wrong-password");
        AppHost.tap(popup.findViewById(R.id.login_wawa));
        host.idle(3000);
        assertEquals(popup.getString(torvafen.android.libary.R.string.login_failure_accound_pwd_no_match), dialogText());
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());

        type(popup, R.id.login_user_pwd, "123456");
        AppHost.tap(popup.findViewById(R.id.login_wawa));
        host.idle(3000);
        assertTrue(popup.isFinishing());
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
    }

    /** C5: WeChat sign-in of a new WeChat user binds a phone with a code and registers; later it logs in. */
    @Test
    public void wechatRegister() throws Exception {
        WXAPIFactory.signedInUser = "wx-user-1";
        Activity popup = host.start(new Intent(Intents.Activity.getPopupLogin()));
        AppHost.tap(popup.findViewById(R.id.mWeiXinLoginIcon));
        host.follow(popup, 1); // WeChat answers through WXEntryActivity
        host.idle(3000);
        Intent next = Shadows.shadowOf(popup).getNextStartedActivity();
        assertEquals(BindPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        BindPhoneNumberActivity bind = (BindPhoneNumberActivity) host.start(next);
        type(bind, R.id.mBindPhoneCount, "13912345678");
        bind.findViewById(R.id.mBindPhoneSendCode).performClick();
        host.idle(3000);
        // the registration goes once the WeChat avatar has loaded from the stand-in: a wrong code is refused
        type(bind, R.id.mBindPhoneCode, "000000".equals(host.server.lastSms("13912345678")) ? "111111" : "000000");
        bind.findViewById(R.id.mBindPhoneCommit).performClick();
        host.idle(1500);
        DiscoverJobs.later(host, 300); // the image loader hands the avatar over after its batch delay
        assertEquals(RestClientErrorHandler.ERROR_MESSAGES.get(2033), dialogText());
        type(bind, R.id.mBindPhoneCode, host.server.lastSms("13912345678"));
        bind.findViewById(R.id.mBindPhoneCommit).performClick();
        host.idle(3000);
        assertTrue(bind.isFinishing() || FamilyPerfectInfoActivity.class.getName().equals(
                Shadows.shadowOf(bind).getNextStartedActivity().getComponent().getClassName()));
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
        assertFalse(host.service.getCurrentUser().getPicture().isEmpty()); // the avatar, uploaded

        // the same WeChat user signs in again after logging out
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        popup = host.start(new Intent(Intents.Activity.getPopupLogin()));
        AppHost.tap(popup.findViewById(R.id.mWeiXinLoginIcon));
        host.follow(popup, 1);
        host.idle(3000);
        assertTrue(popup.isFinishing());
        assertEquals("13912345678", host.service.getCurrentUser().getAccount());
    }
}
