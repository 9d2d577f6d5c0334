package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;

/** X2 the older group pick: the groups one joined are listed, and the picked one goes back. */
@RunWith(RobolectricTestRunner.class)
public class TopicGroupSelectActivityTest {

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
    public void picksJoinedGroup() throws Exception {
        PromptCreateChildActivityTest.registerParent(host, "13966670003");
        BabyCircleActivityTest.get(host, "/rest/topic/group/join/v50/1");
        Activity pick = host.start(new Intent(host.app, TopicGroupSelectActivity_.class));
        host.idle(2000);
        GridView grid = (GridView) pick.findViewById(R.id.mEditingGridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        pick.onOptionsItemSelected(new RoboMenuItem(2));
        assertEquals(1, Shadows.shadowOf(pick).getResultIntent().getLongExtra("mDataId", 0));
    }
}
