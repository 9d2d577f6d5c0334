package torvafen.android.activity.discover.topic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivity;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.db.po.topic.TopicPost;

/** D32 my topics: the posts a user sent, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class UserTopicActivityTest {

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
    public void listsOwnTopics() throws Exception {
        // D32
        PromptCreateChildActivityTest.registerParent(host, "13966670001");
        long me = host.service.getCurrentUser().getId();
        String id = BabyCircleActivityTest.post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Park day\",\"content\":\"sunny\"}").trim();
        BabyCircleActivityTest.post(host, "/rest/topic/completed/v50/" + id, "{}");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserTopicActivity.start(from, me, "Mum");
        Activity topics = host.follow(from, 1);
        host.idle(2000);
        GridView list = (GridView) topics.findViewById(R.id.mGridView);
        assertEquals("Park day", ((TopicPost) list.getAdapter().getItem(0)).title);
        AppHost.tap(list.getChildAt(0).findViewById(R.id.mDataContiner));
        assertEquals(torvafen.android.activity.discover.TopicCustemInfoActivity_.class, host.follow(topics, 1).getClass());
    }
}
