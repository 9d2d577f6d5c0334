package torvafen.android.activity.discover.topic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.babyshow.DiscoverJobs;

/** D32 my replies: the topic tab lists the replies the user sent. */
@RunWith(RobolectricTestRunner.class)
public class UserReplyActivityTest {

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
    public void listsOwnTopicReplies() throws Exception {
        // D32
        PromptCreateChildActivityTest.registerParent(host, "13966690001");
        long topic = DiscoverJobs.topic(host, "Bedtime books", "We read every night");
        DiscoverJobs.call(host, "POST", "/topic/reply/create/v50/" + topic,
                "--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nThe moon book\r\n--b--\r\n");
        FragmentActivity replies = (FragmentActivity) host.start(new Intent(host.app, UserReplyActivity_.class)
                .putExtra("mUserProfile", (Parcelable) host.service.getCurrentUser()));
        host.idle(2000);
        assertEquals(2, replies.getSupportFragmentManager().getFragments().size());
        for (Fragment f : replies.getSupportFragmentManager().getFragments()) {
            UserReplyFragment r = (UserReplyFragment) f;
            assertEquals(r.isTopic ? "The moon book" : null, r.adapter.items.isEmpty() ? null : r.adapter.items.get(0).content);
        }
    }
}
