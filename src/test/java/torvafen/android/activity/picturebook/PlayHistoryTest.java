package torvafen.android.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.reading.Shown;

/** The picture-book module's histories, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(host.messages(), Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private PlayHistoryActivity history(PlayHistoryType type) throws Exception {
        PlayHistoryActivity list = (PlayHistoryActivity) host.start(new Intent(host.app, PlayHistoryActivity_.class)
                .putExtra("operationId", type.code).putExtra("titleName", type.title));
        Shown.pump(host, 1000);
        return list;
    }

    /** R14: recent plays and favourite books list what was opened and marked; a row opens the book. */
    @Test
    public void recentAndFavouriteBooks() throws Exception {
        host.start(new Intent(host.app, BookDetailActivity_.class).putExtra("mRelationId", 1L));
        Shown.pump(host, 1000);
        assertEquals(0, history(PlayHistoryType.MY_FAVORITE_PICBOOK).adapter.getCount());
        PlayHistoryActivity recent = history(PlayHistoryType.PLAY_RECENT);
        assertEquals(1, recent.adapter.getCount());
        assertTrue(AppHost.texts(recent), AppHost.texts(recent).contains("The Little Star"));
        recent.mChildSongLv.performItemClick(null, 0, 0);
        Activity detail = host.follow(recent, 1);
        Shown.pump(host, 1000);
        assertTrue(detail instanceof BookDetailActivity_);
        AppHost.tap(detail.findViewById(torvafen.android.activity.R.id.mBookDetailColect));
        Shown.pump(host, 1000);
        assertEquals(1, history(PlayHistoryType.MY_FAVORITE_PICBOOK).adapter.getCount());
    }
}
