package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import torvafen.android.libary.types.Uris;

/** D21 find and join circles, D22 circle home, D23 label feed. */
@RunWith(RobolectricTestRunner.class)
public class BabyCircleActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13961110000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Sends a JSON request as the signed-in user; returns the body. */
    public static String post(AppHost host, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path
                + (path.contains("?") ? "&" : "?") + "sessionKey=" + Uris.getSessionKey()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(AppHostIo.read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Reads a path as the signed-in user; returns the body. */
    public static String get(AppHost host, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path
                + (path.contains("?") ? "&" : "?") + "sessionKey=" + Uris.getSessionKey()).openConnection();
        assertEquals(200, c.getResponseCode());
        return new String(AppHostIo.read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    @Test
    public void findAndJoinCircle() throws Exception {
        // D21
        Activity a = host.start(new Intent(host.app, BabyCircleActivity.class));
        ListView recommend = (ListView) a.findViewById(R.id.mRecommendListView);
        View row = recommend.getChildAt(0);
        assertTrue(AppHost.texts(a).contains("Picture book club"));
        AppHost.tap(row.findViewById(R.id.mSubscribeCircle));
        host.idle(2000);
        assertEquals(1, host.server.stored("groupjoin").size());
        assertEquals(1, ((ListView) a.findViewById(R.id.mMyAttentionListView)).getAdapter().getCount());
    }

    @Test
    public void circleHomeSignJoinLeave() throws Exception {
        // D22: the circle's post count, its sign row and its posts tab
        String id = post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Our moon book\",\"content\":\"read twice\"}");
        post(host, "/rest/topic/completed/v50/" + id.replace("\"", "").trim(), "{}");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        CommuntyCicreDetailActivity.start(from, 1, "Picture book club", 0);
        Activity home = host.follow(from, 1);
        host.idle(1000);
        assertTrue(AppHost.texts(home).contains("Share the books you read together"));
        assertEquals("1", ((TextView) home.findViewById(R.id.mTopicNums)).getText().toString());
        assertTrue(AppHost.texts(home), AppHost.texts(home).contains("Our moon book"));
        // the post's row, as the list shows it, opens the post
        AppHost.tap(DiscoverJobs.list(home.getWindow().getDecorView(), WawaHomeAdapter.class).findViewById(R.id.mClickLayout));
        assertEquals(TopicDetailActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TextView sign = (TextView) home.findViewById(R.id.mCommunitySignTv);
        assertTrue(home.findViewById(R.id.mCommunitySignLay).isShown() && sign.isEnabled());
        AppHost.tap(sign);
        host.idle(1500);
        assertEquals(1, host.server.stored("groupsign").size());
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        AppHost.tap(home.findViewById(R.id.mTopicPublish));
        host.idle(1500);
        assertEquals(1, host.server.stored("groupjoin").size());
        // the circle's experts (its active members), then its rules
        AppHost.tap(home.findViewById(R.id.mCommuntyHeaderView));
        Activity experts = host.follow(home, 1);
        host.idle(1500);
        assertTrue(experts instanceof BabyCircleTarentoActivity);
        assertTrue(AppHost.texts(experts), AppHost.texts(experts).contains("Active"));
        org.robolectric.Shadows.shadowOf(experts).clickMenuItem(1);
        assertTrue(AppHost.texts(host.follow(experts, 1)).contains("Share the books you read together"));
        AppHost.tap(home.findViewById(R.id.mTopicPublish));
        host.idle(1500);
        assertEquals(0, host.server.stored("groupjoin").size());
    }

    @Test
    public void circleRulesBeforeDetailLoads() throws Exception {
        // D22: the header opens the experts before the circle's detail has come, so no group is sent
        Activity experts = host.start(new Intent(host.app, BabyCircleTarentoActivity.class)
                .putExtra("groupId", 1L).putExtra("titleName", "Picture book club"));
        host.idle(1500);
        org.robolectric.Shadows.shadowOf(experts).clickMenuItem(1);
        assertTrue(host.follow(experts, 1) instanceof BabyCircleRuleActivity);
    }

    @Test
    public void labelFeedShowsTaggedPosts() throws Exception {
        // D23
        post(host, "/rest/ugcengin/label/save/v50", "{\"label\":\"Bedtime stories\"}");
        String id = post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Our moon book\",\"content\":\"read twice\",\"label\":\"Bedtime stories\"}");
        post(host, "/rest/topic/completed/v50/" + id.replace("\"", "").trim(), "{}");
        long label = host.server.stored("label").get(0).getLong("id");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        CommunityLableActivity.start(from, label, "Bedtime stories");
        CommunityLableActivity feed = (CommunityLableActivity) host.follow(from, 1);
        assertEquals(1, feed.adapter.getCount());
        assertEquals("Our moon book", ((com.torvafen.hedone.model.ContentEntity) feed.adapter.getItem(0)).title);
    }

    /** Reads a stream to its end. */
    static final class AppHostIo {
        static byte[] read(java.io.InputStream in) throws java.io.IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
