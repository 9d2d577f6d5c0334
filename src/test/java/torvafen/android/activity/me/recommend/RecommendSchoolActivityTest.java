package torvafen.android.activity.me.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M3: the teacher's referral bonus. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSchoolActivityTest {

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

    /** M3: the screen shows the teacher's recommend code and stock bonus from the server. */
    @Test
    public void showsCodeAndBonus() throws Exception {
        MeSeed.user(host.server, 2).put("bonus", 40);
        Activity a = host.start(new Intent(host.app, RecommendSchoolActivity.class));
        assertEquals("2", ((TextView) a.findViewById(R.id.recommend_number)).getText().toString());
        assertEquals("40", ((TextView) a.findViewById(R.id.stockBonus)).getText().toString());
    }
}
