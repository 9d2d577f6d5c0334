package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.GridView;

import java.util.List;

import com.torvafen.hedone.model.UserAttentionDTO;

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
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.libary.types.Msg;

/** D31 follows: a user's homepage opens the list of the people the user follows. */
@RunWith(RobolectricTestRunner.class)
public class UserFollowsTest {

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
    public void homepageListsFollows() throws Exception {
        // D31
        PromptCreateChildActivityTest.registerParent(host, "13966680001");
        long followed = host.service.getCurrentUser().getId();
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13966680002");
        long me = host.service.getCurrentUser().getId();
        BabyCircleActivityTest.post(host, "/rest/user/attention/join/v50/" + followed, "");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserCenterActivity.start(from, me);
        Activity home = host.follow(from, 1);
        home.findViewById(R.id.mUsercenterExperiencesLay).performClick();
        Activity follows = host.follow(home, 1);
        host.idle(1000);
        GridView list = (GridView) follows.findViewById(R.id.mListView);
        assertEquals(followed, ((UserAttentionDTO) list.getAdapter().getItem(0)).attentionUserId);
    }
}
