package torvafen.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.me.UserWalletActivity;

/** M1: the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** M1: the Me tab shows the signed-in user and its wallet row opens the wallet. */
    @Test
    public void showsUserAndRoutes() throws Exception {
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_MESSAGE"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_ME");
        for (int i = 0; i < 20 && !AppHost.texts(main).contains("Teacher Li"); i++) {
            host.idle(300);
        }
        assertTrue(AppHost.texts(main), AppHost.texts(main).contains("Teacher Li"));
        main.findViewById(R.id.me_wallet_layout).performClick();
        assertEquals(UserWalletActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
