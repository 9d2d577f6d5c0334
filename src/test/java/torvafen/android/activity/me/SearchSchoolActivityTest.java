package torvafen.android.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolCardActivity;

/** M15: find a school by its invite code. */
@RunWith(RobolectricTestRunner.class)
public class SearchSchoolActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
        MeSeed.schoolCode(host.server, 10, "SUN12345");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** M15: a short code is refused on the phone; the school's code opens its card ready to join a class. */
    @Test
    public void findByCode() throws Exception {
        Activity search = host.start(new Intent(host.app, SearchSchoolActivity.class).putExtra("mChildName", "Mia").putExtra("mChildId", 5L));
        ((TextView) search.findViewById(R.id.mQuerySchoolInput)).setText("SUN1");
        AppHost.tap(search.findViewById(R.id.mQuerySchoolButton));
        host.idle(500);
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());

        ((TextView) search.findViewById(R.id.mQuerySchoolInput)).setText("SUN12345");
        AppHost.tap(search.findViewById(R.id.mQuerySchoolButton));
        host.idle(1000);
        Intent card = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(SchoolCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(10L, card.getLongExtra("mSchoolId", 0));
        assertEquals(1, card.getIntExtra("mShowJoinClass", 0));
    }
}
