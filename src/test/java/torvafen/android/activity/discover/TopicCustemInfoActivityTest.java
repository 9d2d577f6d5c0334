package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.DiscoverJobs;
import torvafen.android.activity.discover.topic.UserTopicActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.view.HeaderFooterGridView;

/** D20 older topic detail: a post opened from the user's topics shows with its replies, and a reply sent from it is stored. */
@RunWith(RobolectricTestRunner.class)
public class TopicCustemInfoActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13900000002", LoginType.Teacher);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsPostAndSendsReply() throws Exception {
        // D20
        long id = DiscoverJobs.topic(host, "Park day", "sunny");
        DiscoverJobs.call(host, "POST", "/topic/reply/create/v50/" + id,
                "--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nsee you there\r\n--b--\r\n");
        Activity from = DiscoverJobs.from(host);
        UserTopicActivity.start(from, host.service.getCurrentUser().getId(), "Teacher Li");
        Activity topics = host.follow(from, 1);
        host.idle(2000);
        GridView list = (GridView) topics.findViewById(R.id.mGridView);
        AppHost.tap(list.getChildAt(0).findViewById(R.id.mDataContiner));
        Activity detail = host.follow(topics, 1);
        assertEquals(TopicCustemInfoActivity_.class, detail.getClass());
        String rows = DiscoverJobs.rows(detail);
        assertTrue(rows, rows.contains("sunny") && rows.contains("see you there"));
        // one header and one load of the post
        assertEquals(1, ((HeaderFooterGridView) detail.findViewById(R.id.mShowDetailListView)).headerViews.size());
        assertEquals(1, host.server.stored("topic").get(0).getInt("readCount"));

        detail.findViewById(R.id.mCommentView).performClick();
        host.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textCommentContent)).setText("we will come");
        AppHost.tap(dialog.findViewById(R.id.btnSendComment));
        host.idle(2000);
        JSONArray replies = host.server.stored("topic").get(0).getJSONArray("replies");
        assertEquals("we will come", replies.getJSONObject(1).getString("content"));
        assertTrue(DiscoverJobs.rows(detail).contains("we will come"));
    }
}
