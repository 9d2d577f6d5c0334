package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.torvafen.hedone.model.ContentEntity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.discover.UserFansListActivity;
import com.torvafen.hedone.model.UserAttentionDTO;

/** D30 user homepage (posts, follow), D31 fans list. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private AppHost host;
    private long author;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13966660001");
        author = host.service.getCurrentUser().getId();
        String id = BabyCircleActivityTest.post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Park day\",\"content\":\"sunny\"}");
        BabyCircleActivityTest.post(host, "/rest/topic/completed/v50/" + id.replace("\"", "").trim(), "{}");
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, 3011, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13966660002");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void homepageShowsPostsAndFollows() throws Exception {
        // D30
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserCenterActivity.start(from, author);
        UserCenterActivity home = (UserCenterActivity) host.follow(from, 1);
        assertEquals("Park day", ((ContentEntity) home.adapter.getItem(0)).title);
        home.findViewById(R.id.mUsercenterAttention).performClick();
        host.idle(2000);
        assertEquals(author, host.server.stored("follow").get(0).getLong("targetId"));
    }

    @Test
    public void fansListShowsFollower() throws Exception {
        // D31
        BabyCircleActivityTest.post(host, "/rest/user/attention/join/v50/" + author, "");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserFansListActivity.start(from, author, "Fans", false);
        UserFansListActivity fans = (UserFansListActivity) host.follow(from, 1);
        android.widget.GridView list = (android.widget.GridView) fans.findViewById(R.id.mGridView);
        assertEquals(host.service.getCurrentUser().getId(), ((UserAttentionDTO) list.getAdapter().getItem(0)).attentionUserId);
    }
}
