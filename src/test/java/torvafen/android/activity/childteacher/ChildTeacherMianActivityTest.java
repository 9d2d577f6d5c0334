package torvafen.android.activity.childteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URLEncoder;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.activity.base.EnableBackActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.util.ad.AdActionType;

/** M4: child-teacher news and videos. */
@RunWith(RobolectricTestRunner.class)
public class ChildTeacherMianActivityTest {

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

    /** M4: the video list shows the operator's videos with their price; a video opens its detail. */
    @Test
    public void videoListToDetail() throws Exception {
        Activity main = host.start(new Intent(host.app, ChildTeacherMianActivity.class));
        AppHost.tap(main.findViewById(EnableBackActivity.SegmentSwitch.TRAIN.ordinal())); // the video segment
        host.idle(500);
        GridView grid = (GridView) main.findViewById(R.id.mTeacherTrainView).findViewById(R.id.mListView);
        View row = null;
        for (int i = grid.getChildCount() - 1; i >= 0; i--) {
            View v = grid.getChildAt(i);
            row = v.findViewById(R.id.mCTItemName) != null ? v : row;
        }
        assertEquals("Circle time", ((TextView) row.findViewById(R.id.mCTItemName)).getText().toString());
        assertEquals("50", ((TextView) row.findViewById(R.id.mCTItemPrice)).getText().toString());
        AppHost.tap(row);
        Activity detail = host.follow(main, 1);
        assertEquals(ChildTeacherVideoDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains("Leading a morning circle"));
    }

    /** M4: the operator's ad for the news pages shows in a news page's banner. */
    @Test
    public void newsBannerShowsTheAd() throws Exception {
        MeSeed.ad(host.server, AdActionType.AdType.TEACHER_CONTENT.x, "/files/ad.png", "");
        FragmentActivity main = (FragmentActivity) host.start(new Intent(host.app, ChildTeacherMianActivity.class));
        ChildTeacherNewsListFragment page = null; // the first category's, the page shown
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = page == null && f instanceof ChildTeacherNewsListFragment ? (ChildTeacherNewsListFragment) f : page;
        }
        assertEquals(1, page.bannerPager.getAdapter().getCount());
        assertTrue(AppHost.seen(page.bannerPager.findViewById(R.id.mLoopPic)));
    }

    /**
     * M4: a search lists the matching video under its group's title; tapping the row opens the video; a news
     * item's title finds it under the news group with its text, and its row opens it; a search that finds
     * nothing shows the no-data view in place of the results.
     */
    @Test
    public void searchToVideoAndNews() throws Exception {
        Activity main = host.start(new Intent(host.app, ChildTeacherMianActivity.class));
        Shadows.shadowOf(main).clickMenuItem(2);
        Activity search = host.follow(main, 1);
        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("Circle");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        host.idle(1000);
        assertTrue(AppHost.texts(search), AppHost.texts(search).contains("Circle time"));
        ExpandableListView list = (ExpandableListView) search.findViewById(R.id.mSearchListview);
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("视频", ((TextView) group.findViewById(R.id.mTitle)).getText().toString());
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        TextView title = (TextView) row.findViewById(R.id.mSearchResultVideoTitle);
        assertEquals("Circle time", title.getText().toString());
        assertTrue(((View) title.getParent()).performClick());
        assertEquals(ChildTeacherVideoDetailActivity.class.getName(),
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("Sleep");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        host.idle(1000);
        list = (ExpandableListView) search.findViewById(R.id.mSearchListview);
        group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        assertEquals("资讯", ((TextView) group.findViewById(R.id.mTitle)).getText().toString());
        row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Sleep at kindergarten age", ((TextView) row.findViewById(R.id.mTitleOnePic)).getText().toString());
        assertEquals("How much sleep children need.", ((TextView) row.findViewById(R.id.mContentOnePic)).getText().toString());
        assertTrue(row.findViewById(R.id.mOnePicView).performClick());
        assertEquals(ChildTeacherNewsInfoActivity.class.getName(),
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("Snow");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        host.idle(1000);
        assertTrue(AppHost.seen(search.findViewById(R.id.mNoDataLayout)));
        assertFalse(AppHost.texts(search), AppHost.texts(search).contains("Circle time"));
    }

    /** Opens a news item; the host's web view reports its page loaded, and the replies are fetched. */
    private Activity open(long id) throws Exception {
        Activity news = host.start(new Intent(host.app, ChildTeacherNewsInfoActivity.class).putExtra("mDataId", id));
        GridView grid = (GridView) news.findViewById(R.id.mGridView);
        WebView page = ClassJobs.find(grid.getAdapter().getView(0, null, grid), WebView.class);
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, Shadows.shadowOf(page).getLastLoadedUrl());
        host.idle(1500);
        return news;
    }

    /** M4: a colleague's reply to a news item is its first floor; the teacher's answer to it shows under that floor, also when the news is opened again. */
    @Test
    public void newsReplies() throws Exception {
        String principal = new JSONObject(ClassJobs.api(host, "PUT", "/rest/user/login/v50", "application/json",
                new JSONObject().put("account", "13900000001").put("password", "123456").toString()))
                .getJSONObject("userLoginResult").getString("sessionKey");
        ClassJobs.api(host, "PUT", "/api/rest/v1/teacher/news/501/reply/create?sessionKey=" + principal, "application/json", "{\"content\":\"Ten hours\"}");
        Activity news = open(501);
        GridView replies = (GridView) news.findViewById(R.id.mGridView);
        String rows = ClassJobs.rows(replies);
        assertTrue(rows, rows.contains("1楼") && rows.contains("Ten hours"));

        AppHost.tap(replies.findViewById(R.id.data_container));
        ((EditText) news.findViewById(R.id.textCommentContent)).setText("Agreed");
        AppHost.tap(news.findViewById(R.id.btnSendComment));
        host.idle(1500);
        rows = ClassJobs.rows(replies);
        assertTrue(rows, rows.contains("Ten hours") && rows.contains("Agreed"));

        news = open(501);
        rows = ClassJobs.rows((GridView) news.findViewById(R.id.mGridView));
        assertTrue(rows, rows.contains("1楼") && rows.contains("Principal Wang") && rows.contains("Agreed") && !rows.contains("2楼"));

        // a picture tapped in the news page opens the preview at that picture
        GridView grid = (GridView) news.findViewById(R.id.mGridView);
        WebView page = ClassJobs.find(grid.getAdapter().getView(0, null, grid), WebView.class);
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "torvafen_image_preview:" + URLEncoder.encode(
                "{\"currentPic\":\"http://img/b.jpg\",\"srcList\":[\"http://img/a.jpg\",\"http://img/b.jpg\"]}", "utf-8"));
        Activity preview = host.follow(news, 1);
        assertEquals(SaveLocalPhotoSwapActivity.class, preview.getClass());
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
