package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.torvafen.hedone.model.HonorDTO;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M17: honours, topic tags. */
@RunWith(RobolectricTestRunner.class)
public class TagSearchActivityTest {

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

    /** M17: a user's honours, opened as wawa://honors/{user} opens them. */
    @Test
    public void honours() throws Exception {
        MeSeed.honor(host.server, "Story star", "Read 100 books");
        Activity honours = host.start(new Intent(host.app, TalentListActivity.class).putExtra("mDataID", 2L));
        GridView grid = (GridView) honours.findViewById(R.id.mGridView);
        assertEquals("Story star", ((HonorDTO) grid.getAdapter().getItem(0)).name);
    }

    /** M17: hot topics show first; a new topic typed in (with a space) is looked up, created and handed back. */
    @Test
    public void pickOrCreateTopic() throws Exception {
        Activity tags = host.start(new Intent(host.app, TagSearchActivity.class));
        ListView list = (ListView) tags.findViewById(R.id.mSearchTopicList);
        assertEquals("Bedtime", list.getAdapter().getItem(1));

        ((EditText) tags.findViewById(R.id.mSearchEdittext)).setText("Picnic day");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        host.idle(1000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.mCreateNewTopicLayout).performClick();
        host.idle(1000);
        assertEquals("Picnic day", host.server.stored("label").get(0).getString("label"));
        assertTrue(tags.isFinishing());
        assertEquals("Picnic day", Shadows.shadowOf(tags).getResultIntent().getStringExtra("topicname"));
    }
}
