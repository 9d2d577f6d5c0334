package torvafen.android.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import server.MeSeed;
import torvafen.android.activity.R;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.Intents;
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

    /** M12: "more attention" in the action bar lists recommended users; following one puts them in the attention preview. */
    @Test
    public void followFromRecommendations() throws Exception {
        Intent start = new Intent(host.app, UserAttentionActivity.class).putExtra("userId", 2L);
        Activity attention = host.start(start);
        actionMenu(attention.getWindow().getDecorView()).getChildAt(0).performClick();
        Activity recommend = host.follow(attention, 1);
        GridView grid = (GridView) recommend.findViewById(R.id.mListView);
        int first = grid.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) grid.getAdapter()).getHeadersCount() : 0;
        grid.getAdapter().getView(first, null, grid).findViewById(R.id.baby_attention_follow).performClick();
        host.idle(1000);
        assertEquals(1, host.server.stored("follow").size());

        UserAttentionActivity again = (UserAttentionActivity) host.start(start);
        assertEquals(1, again.previewContainer.getChildCount());
        assertTrue(AppHost.seen(again.previewContainer.getChildAt(0)));
    }

    /** M12: an operator's notice on the message tab opens its list, titled in the action bar beside a back button that shows and takes a tap, whose settings item opens the message settings with their switch. */
    @Test
    public void messageTypeFromMessageTab() throws Exception {
        MeSeed.notice(host.server, 2, 900, "Head office", "Open day on Friday");
        Activity main = host.start(Intents.getMainIntent().putExtra("extra_main_special_tab", "POSITION_MESSAGE"));
        host.service.syncMessageFromServer();
        host.idle(2000);
        ListView list = main.findViewById(R.id.mListView);
        int row = 0;
        while (!"Head office".equals(((MsgMenuItem) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.mContainer).performClick();
        Activity detail = host.follow(main, 1);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Open day on Friday"));

        View bar = detail.getActionBar().getCustomView();
        View title = bar.findViewById(R.id.mTitleTextView), back = bar.findViewById(R.id.mBackButton);
        assertEquals("Head office", ((TextView) title).getText().toString());
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && title.getLeft() >= back.getRight());
        actionMenu(detail.getWindow().getDecorView()).getChildAt(0).performClick();
        Intent settingsIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(MessageSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // a tap where the back button shows reaches it: nothing in the bar covers it
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.idle(100);
        assertTrue(detail.isFinishing());
        // the settings show their do-not-disturb switch with its words
        Activity settings = host.start(settingsIntent);
        TextView open = settings.findViewById(R.id.mMainSetOpen);
        assertTrue(AppHost.seen(open) && AppHost.texts(settings).contains(open.getText()));
    }

    /** M12: a reply on a child's record is listed as coming from the shows, not from the system. */
    @Test
    public void replyFromShows() throws Exception {
        MeSeed.notice(host.server, 2, 901, "Lily", "Lovely photo");
        List<JSONObject> msgs = host.server.stored("usermsg");
        msgs.get(msgs.size() - 1).put("msgType", 1).put("type", "REPLY_CHILD_RECORD").put("systemMsg", false);
        Activity main = host.start(Intents.getMainIntent().putExtra("extra_main_special_tab", "POSITION_MESSAGE"));
        host.service.syncMessageFromServer();
        host.idle(2000);
        ListView list = main.findViewById(R.id.mListView);
        int row = 0;
        while (!"Lily".equals(((MsgMenuItem) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.mContainer).performClick();
        String texts = AppHost.texts(host.follow(main, 1));
        assertTrue(texts, texts.contains("Lovely photo") && texts.contains("new msgs babyshow") && !texts.contains("new msgs system"));
    }

    /** The action bar's menu view (its items, or the overflow button), if the window shows one. */
    private static ActionMenuView actionMenu(View view) {
        if (view instanceof ActionMenuView && view.isShown()) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** M12: the user search shows its hint row, then the users found by name; a user's row opens their page. */
    @Test
    public void searchUsers() throws Exception {
        Intent start = new Intent(host.app, UserAttentionActivity.class).putExtra("userId", 2L);
        Activity attention = host.start(start);
        attention.onOptionsItemSelected(new RoboMenuItem(1));
        Activity recommend = host.follow(attention, 1);
        AppHost.tap(recommend.findViewById(R.id.attention_search_layout));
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
