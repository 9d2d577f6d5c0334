package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.child.ChildVipWebviewActivityTest;
import torvafen.android.activity.school.SchoolCardActivity;

/** D39 find a kindergarten by name and open its card. */
@RunWith(RobolectricTestRunner.class)
public class ParentQuerySchoolActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13969990000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void findKindergartenAndOpenCard() throws Exception {
        long child = ChildVipWebviewActivityTest.createChild(host, "Mimi");
        Activity query = host.start(new Intent(host.app, ParentQuerySchoolActivity.class).putExtra("childId", child));
        ((TextView) query.findViewById(R.id.mParentQueryEdittext)).setText("Sunshine");
        AppHost.tap(query.findViewById(R.id.mSearchSchool));
        host.idle(2000);
        assertTrue(AppHost.texts(query), AppHost.texts(query).contains("Sunshine Kindergarten"));
        GridView list = (GridView) query.findViewById(R.id.mSearchResultList);
        list.performItemClick(null, 0, 0);
        Intent card = Shadows.shadowOf(query).getNextStartedActivityForResult().intent;
        assertEquals(10, card.getLongExtra("mSchoolId", 0));
        Activity school = host.start(card);
        assertEquals(SchoolCardActivity.class, school.getClass());
        assertEquals("Sunshine Kindergarten", ((TextView) school.findViewById(R.id.mSchoolName)).getText().toString());
    }

    @Test
    public void searchWithoutMatchesClearsEarlierResults() throws Exception {
        long child = ChildVipWebviewActivityTest.createChild(host, "Mimi");
        Activity query = host.start(new Intent(host.app, ParentQuerySchoolActivity.class).putExtra("childId", child));
        TextView input = (TextView) query.findViewById(R.id.mParentQueryEdittext);
        input.setText("Sunshine");
        AppHost.tap(query.findViewById(R.id.mSearchSchool));
        host.idle(2000);
        assertTrue(AppHost.texts(query), AppHost.texts(query).contains("Sunshine Kindergarten"));
        input.setText("Moonlight");
        AppHost.tap(query.findViewById(R.id.mSearchSchool));
        host.idle(2000);
        assertFalse(AppHost.texts(query), AppHost.texts(query).contains("Sunshine Kindergarten"));
    }
}
