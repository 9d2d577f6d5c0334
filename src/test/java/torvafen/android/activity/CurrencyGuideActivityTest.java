package torvafen.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M17: the currency guide from the school's synced app permissions. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyGuideActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeSeed.permission(host.server, 10, "CLASS_NOTICE", 5, "DAY");
        MeSeed.permission(host.server, 10, "CLASS_ALBUM", 10, "WEEK");
        MeSeed.permission(host.server, 10, "CLASS_MEMBER", 0, "DAY");
        MeLogin.teacher(host);
        host.idle(2000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** M17: earning actions appear under daily and weekly; one that earns nothing is left out. */
    @Test
    public void dailyAndWeekly() throws Exception {
        ListView list = (ListView) host.start(new Intent(host.app, CurrencyGuideActivity.class)).findViewById(R.id.listview);
        assertEquals(4, list.getAdapter().getCount());
    }
}
