package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M14: report and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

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

    /** M14: a report needs a type; with one it is stored for the reported content. */
    @Test
    public void report() throws Exception {
        Activity report = host.start(new Intent(host.app, ReportActivity.class).putExtra("reportID", 77L).putExtra("reportType", 2));
        // the types and the footer as the grid's adapter hands them out
        GridView grid = (GridView) report.findViewById(R.id.mReportListView);
        View footer = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        ((EditText) footer.findViewById(R.id.mReportContentEdit)).setText("spam");
        footer.findViewById(R.id.mReportCommit).performClick();
        host.idle(500);
        assertTrue(host.server.stored("complain").isEmpty());

        grid.getAdapter().getView(0, null, grid).performClick();
        footer.findViewById(R.id.mReportCommit).performClick();
        host.idle(1000);
        JSONObject c = host.server.stored("complain").get(0);
        assertEquals(77, c.getLong("dataId"));
        assertEquals("spam", c.getString("desp"));
        assertTrue(report.isFinishing());
    }

    /** M14: help (from settings) opens the help page in the web view; its menu leads to the support chat. */
    @Test
    public void help() throws Exception {
        Activity settings = host.start(new Intent(host.app, torvafen.android.activity.setting.UserSettingActivity.class));
        AppHost.tap(settings.findViewById(R.id.me_feedback_layout));
        Activity help = host.follow(settings, 1);
        String loaded = Shadows.shadowOf(WebViewActivityTest.platform(help.findViewById(R.id.webView))).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/app/help/index.shtml"));
        help.onOptionsItemSelected(new RoboMenuItem(4));
        assertEquals(FeedBackActivity.class.getName(), Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** M14: a feedback message is sent to support and shown in the chat; opened again, the chat shows its newest page, oldest first, with support's answer. */
    @Test
    public void feedback() throws Exception {
        long earlier = System.currentTimeMillis() - 60000;
        for (int i = 1; i <= 20; i++) {
            host.server.stored("feedback").add(new JSONObject().put("userId", 2).put("senderType", i == 20 ? 2 : 1).put("content", "Earlier " + i)
                    .put("sendTime", earlier + i));
        }
        Activity chat = host.start(new Intent(host.app, FeedBackActivity.class));
        ((EditText) chat.findViewById(R.id.mContentText)).setText("The app is lovely");
        AppHost.tap(chat.findViewById(R.id.mSendMessage));
        host.idle(1500);
        assertEquals("The app is lovely", host.server.stored("feedback").get(20).getString("content"));

        FeedBackActivity again = (FeedBackActivity) host.start(new Intent(host.app, FeedBackActivity.class));
        host.idle(1000);
        assertEquals(20, again.chatList.size());
        assertEquals("Earlier 2", again.chatList.get(0).content);
        assertEquals("The app is lovely", again.chatList.get(19).content);
        ListView list = (ListView) again.findViewById(R.id.mLoadBeforeListView);
        list.setSelection(list.getCount() - 1);
        host.idle(200);
        assertTrue(AppHost.texts(again), AppHost.texts(again).contains("Earlier 20\nTeacher Li\nThe app is lovely"));
    }
}
