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
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M13: the user card. */
@RunWith(RobolectricTestRunner.class)
public class UserCardActivityTest {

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

    /** M13: a colleague's card shows name, post and class; blocking is stored, reporting opens the report. */
    @Test
    public void cardBlockAndReport() throws Exception {
        Activity card = host.start(new Intent(host.app, UserCardActivity.class).putExtra("mUserID", 1L));
        String texts = AppHost.texts(card);
        assertTrue(texts, texts.contains("Principal Wang") && texts.contains("Class One"));

        card.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1000);
        assertEquals(1, host.server.stored("block").get(0).getLong("targetId"));

        card.onOptionsItemSelected(new RoboMenuItem(4));
        assertEquals(ReportActivity.class.getName(), Shadows.shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
