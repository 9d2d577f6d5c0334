package torvafen.android.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.reading.Shown;

/** Children's songs and the song and picture-book searches, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChildSongTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        host = new AppHost();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(host.messages(), Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** R13: the song categories, one category's songs, a song opened in its player and played, then liked. */
    @Test
    public void songCategoryToPlayer() throws Exception {
        ChildSongClassifyActivity_ classify = (ChildSongClassifyActivity_) host.start(new Intent(host.app, ChildSongClassifyActivity_.class));
        Shown.pump(host, 1000);
        assertEquals(1, classify.adapter.getCount());
        AppHost.tap(classify.gridView.getChildAt(0));
        ChildSongDetailActivity_ detail = (ChildSongDetailActivity_) host.follow(classify, 1);
        Shown.pump(host, 1000);
        assertEquals("Lullabies", detail.getTitleText());
        assertEquals(2, detail.mAdapter.getCount());
        assertEquals("Rabbit and Moon", detail.mAdapter.getItemAt(1).name);
        // the second song's row, under the category's picture, scrolled to where a user sees it
        detail.mGridView.setSelection(2);
        Shown.pump(host, 200);
        AppHost.tap(detail.mGridView.getChildAt(2 - detail.mGridView.getFirstVisiblePosition()));
        ChildSongPlayActivity_ play = (ChildSongPlayActivity_) host.follow(detail, 1);
        Shown.pump(host, 2000);
        assertEquals("Rabbit and Moon", play.songNameView.getText().toString());
        assertEquals(2, host.service.getPlayingItem().dataId);
        play.likeButton.performClick();
        Shown.pump(host, 1000);
        assertEquals(2, host.server.stored("songlike").get(0).getLong("songId"));
    }

    /** R13: a pull-down on the categories while the server can't be reached ends its refresh. */
    @Test
    public void categoryRefreshEndsWhenItFails() throws Exception {
        ChildSongClassifyActivity_ classify = (ChildSongClassifyActivity_) host.start(new Intent(host.app, ChildSongClassifyActivity_.class));
        Shown.pump(host, 1000);
        host.server.stop();
        classify.refreshView.headerRefreshing();
        Shown.pump(host, 1000);
        assertEquals(0, classify.refreshView.headerView.getLayoutParams().height);
    }

    /** R13: a pull-down or a next page on a category's songs while the server can't be reached ends its loading. */
    @Test
    public void categorySongsRefreshEndsWhenItFails() throws Exception {
        ChildSongClassifyActivity_ classify = (ChildSongClassifyActivity_) host.start(new Intent(host.app, ChildSongClassifyActivity_.class));
        Shown.pump(host, 1000);
        AppHost.tap(classify.gridView.getChildAt(0));
        ChildSongDetailActivity_ detail = (ChildSongDetailActivity_) host.follow(classify, 1);
        Shown.pump(host, 1000);
        host.server.stop();
        detail.refreshView.headerRefreshing();
        Shown.pump(host, 1000);
        assertEquals(0, detail.refreshView.headerView.getLayoutParams().height);
        detail.onLoadMore();
        Shown.pump(host, 1000);
        assertEquals(View.INVISIBLE, detail.mLoadingView.getVisibility());
    }

    /** R14: a song or picture-book search by keyword lists only the items whose name holds it. */
    @Test
    public void searchSongs() throws Exception {
        Activity search = host.start(new Intent(host.app, SearchMoreReadActivity_.class).putExtra("mSearchType", 2).putExtra("keyWord", "rabbit"));
        Shown.pump(host, 1000);
        String shown = AppHost.texts(search);
        assertTrue(shown, shown.contains("Rabbit and Moon"));
        assertFalse(shown, shown.contains("The Little Star"));

        search = host.start(new Intent(host.app, SearchMoreReadActivity_.class).putExtra("mSearchType", 1).putExtra("keyWord", "owl"));
        Shown.pump(host, 1000);
        assertEquals("Owl at Night", ((SearchMoreReadActivity) search).bookAdapter.getItemAt(0).name);
        assertEquals(1, ((SearchMoreReadActivity) search).bookAdapter.getCount());
    }

    /** R14: a keyword typed into the song search box and sent with the keyboard's Enter key lists the matching songs. */
    @Test
    public void searchSongsWithEnterKey() throws Exception {
        SearchMoreReadActivity search = (SearchMoreReadActivity) host.start(new Intent(host.app, SearchMoreReadActivity_.class).putExtra("mSearchType", 2));
        Shown.pump(host, 1000);
        search.searchInput.setText("rabbit");
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Shown.pump(host, 1000);
        String shown = AppHost.texts(search);
        assertTrue(shown, shown.contains("Rabbit and Moon"));
    }
}
