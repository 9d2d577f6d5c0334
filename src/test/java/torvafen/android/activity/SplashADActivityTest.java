package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M10: the launch ad through LaunchADManager. */
@RunWith(RobolectricTestRunner.class)
public class SplashADActivityTest {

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

    /** M10: an empty ad slot closes the splash at once. */
    @Test
    public void noAdCloses() throws Exception {
        assertTrue(host.start(new Intent(host.app, SplashADActivity.class)).isFinishing());
    }

    /** M10: an image ad stays up; tapping it opens its route and closes the splash. */
    @Test
    public void imageAdOpensRoute() throws Exception {
        MeSeed.ad(host.server, 1, "http://127.0.0.1:" + host.server.port() + "/files/1", "wawa://onlinechat");
        Activity splash = host.start(new Intent(host.app, SplashADActivity.class));
        assertTrue(!splash.isFinishing());
        splash.findViewById(R.id.launcher_ads_image).performClick();
        host.idle(300);
        assertEquals(FeedBackActivity.class.getName(), Shadows.shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
