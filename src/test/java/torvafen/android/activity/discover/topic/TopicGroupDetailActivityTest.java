package torvafen.android.activity.discover.topic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.db.po.topic.TopicGroup;
import torvafen.android.db.po.topic.TopicPost;

/** X2 the older group detail: its best posts show, and joining the group is stored. */
@RunWith(RobolectricTestRunner.class)
public class TopicGroupDetailActivityTest {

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
    public void showsPostsAndJoins() throws Exception {
        PromptCreateChildActivityTest.registerParent(host, "13966670002");
        String id = BabyCircleActivityTest.post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Park day\",\"content\":\"sunny\"}").trim();
        BabyCircleActivityTest.post(host, "/rest/topic/completed/v50/" + id, "{}");
        TopicGroup group = new TopicGroup();
        group.id = 1;
        group.title = "Picture book club";
        Activity detail = host.start(new Intent(host.app, TopicGroupDetailActivity.class).putExtra("key_group", group));
        host.idle(2000);
        ListView hot = (ListView) detail.findViewById(R.id.hot_topics_list);
        assertEquals("Park day", ((TopicPost) hot.getAdapter().getItem(0)).title);
        AppHost.tap(detail.findViewById(R.id.topic_group_join));
        host.idle(2000);
        assertEquals(1, host.server.stored("groupjoin").size());
    }
}
