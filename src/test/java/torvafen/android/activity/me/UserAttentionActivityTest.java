package torvafen.android.activity.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;

/** M12: following people from the recommendations and seeing them in "my attention". */
@RunWith(RobolectricTestRunner.class)
public class UserAttentionActivityTest {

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

    /** M12: "more attention" lists recommended users; following one puts them in the attention preview. */
    @Test
    public void followFromRecommendations() throws Exception {
        Intent start = new Intent(host.app, UserAttentionActivity.class).putExtra("userId", 2L);
        Activity attention = host.start(start);
        attention.onOptionsItemSelected(new RoboMenuItem(1));
        Activity recommend = host.follow(attention, 1);
        GridView grid = (GridView) recommend.findViewById(R.id.mListView);
        int first = grid.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) grid.getAdapter()).getHeadersCount() : 0;
        grid.getAdapter().getView(first, null, grid).findViewById(R.id.baby_attention_follow).performClick();
        host.idle(1000);
        assertEquals(1, host.server.stored("follow").size());

        UserAttentionActivity again = (UserAttentionActivity) host.start(start);
        assertEquals(1, again.previewContainer.getChildCount());
    }

    /** M12: the user search shows its hint row, then the users found by name; a user's row opens their page. */
    @Test
    public void searchUsers() throws Exception {
        Intent start = new Intent(host.app, UserAttentionActivity.class).putExtra("userId", 2L);
        Activity attention = host.start(start);
        attention.onOptionsItemSelected(new RoboMenuItem(1));
        Activity recommend = host.follow(attention, 1);
        recommend.findViewById(R.id.attention_search_layout).performClick();
        Activity search = host.follow(recommend, 1);
        GridView grid = (GridView) search.findViewById(R.id.mListView);
        View hint = grid.getAdapter().getView(0, null, grid);
        assertEquals("在这里可以搜索更多的用户", ((TextView) hint.findViewById(R.id.mSearchHint)).getText().toString());

        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("Wang");
        search.findViewById(R.id.mSearchCommit).performClick();
        host.idle(1000);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Principal Wang", ((TextView) row.findViewById(R.id.mUserName)).getText().toString());
        row.performClick();
        assertEquals(UserCenterActivity.class.getName(), Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
