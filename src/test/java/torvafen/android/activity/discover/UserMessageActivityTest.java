package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.loadmore.recyclerview.HeaderViewRecyclerAdapter;
import com.loadmore.recyclerview.widget.LoadMoreFooter;

import torvafen.android.AppHost;
import torvafen.android.activity.school.SchoolHost;

/** The older message list: a teacher's invitation opened from it and answered reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    @Test
    public void answeredInvitationReloadsList() throws Exception {
        host = SchoolHost.parent();
        host.server.stored("usermsg").add(new JSONObject().put("id", 7001).put("receiverId", 3).put("type", "SCHOOL_INVITE")
                .put("senderName", "Teacher Li").put("dataId", 500).put("dataContent", "Join Class One").put("updateTime", 1));
        UserMessageActivity list = (UserMessageActivity) host.start(new Intent(host.app, UserMessageActivity_.class));
        host.idle(1500);
        assertEquals(1, list.messageAdapter.getItemCount());

        host.server.stored("usermsg").add(new JSONObject().put("id", 7002).put("receiverId", 3).put("type", "SYSTEM_MESSAGE")
                .put("senderName", "Head office").put("content", "Open day on Friday").put("updateTime", 2));
        RecyclerView rows = list.recyclerView;
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent invite = Shadows.shadowOf(list).getNextStartedActivity();
        Shadows.shadowOf(list).receiveResult(invite, Activity.RESULT_OK, null);
        host.idle(1500);
        assertEquals(2, list.messageAdapter.getItemCount());
    }

    /** A failed sync leaves the network-error footer, whose retry stays on offer. */
    @Test
    public void failedSyncOffersRetry() throws Exception {
        host = SchoolHost.parent();
        host.server.stop();
        UserMessageActivity list = (UserMessageActivity) host.start(new Intent(host.app, UserMessageActivity_.class));
        host.idle(1500);
        LoadMoreFooter footer = (LoadMoreFooter) ((HeaderViewRecyclerAdapter) list.recyclerView.getAdapter()).footerViews.get(0);
        assertEquals(LoadMoreFooter.State.NetWorkError, footer.getState());
    }

    /** A picture-book message opens the child's book screen, but not when the child's detail fails to load. */
    @Test
    public void pictureBookMessageOpensOnlyLoadedDetail() throws Exception {
        host = SchoolHost.parent();
        host.server.stored("usermsg").add(new JSONObject().put("id", 7003).put("receiverId", 3).put("type", "PICTURE_BOOK")
                .put("senderName", "Library").put("dataId", 30).put("dataContent", "New books").put("updateTime", 1));
        UserMessageActivity list = (UserMessageActivity) host.start(new Intent(host.app, UserMessageActivity_.class));
        host.idle(1500);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.idle(1500);
        assertNotNull(Shadows.shadowOf(list).getNextStartedActivity());

        host.server.stop();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.idle(1500);
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
    }
}
