package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.visistor.VisitorsMainActivity;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.parent.R;

/** C4: the full-screen login (teacher build's login screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void passwordLogin() throws Exception {
        Activity login = host.start(Intents.getLoginIntent());
        ((TextView) login.findViewById(R.id.md)).setText("13900000002");
        ((TextView) login.findViewById(R.id.me)).setText("wrong-password");
        AppHost.tap(login.findViewById(R.id.mf));
        host.idle(3000);
        assertEquals(login.getString(R.string.ly), LoginPopupActivityTest.dialogText());
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());

        ((TextView) login.findViewById(R.id.me)).setText("123456");
        AppHost.tap(login.findViewById(R.id.mf));
        host.idle(3000);
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(PromptCreateChildActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opened from the visitor's screens, login goes back to the visitor main screen when closed. */
    @Test
    public void backToVisitorsMain() throws Exception {
        Activity login = host.start(Intents.getLoginIntent().putExtra("isBackToVisitorsMain", true));
        login.onBackPressed();
        assertEquals(VisitorsMainActivity.class, host.follow(login, 1).getClass());
    }
}
