package torvafen.android.activity.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.torvafen.http.model.PictureBookReplyDTO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.reading.Shown;

/** The picture-book detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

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

    private static <T> T fragment(BookDetailActivity detail, Class<T> type) {
        for (Object f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** R17: a book opened as the histories open it shows its detail, plays, and is made a favourite. */
    @Test
    public void detailPlaysAndFavourites() throws Exception {
        BookDetailActivity detail = (BookDetailActivity) host.start(new Intent(host.app, BookDetailActivity_.class).putExtra("mRelationId", 3L));
        Shown.pump(host, 2000);
        assertEquals("Owl at Night", detail.title.getText().toString());
        assertEquals(3, host.service.getPlayingItem().dataId);
        AppHost.tap(detail.collectButton);
        Shown.pump(host, 1000);
        assertEquals(3, host.server.stored("favourite").get(0).getLong("favouriteId"));
        assertTrue(detail.collectHelper.collected);
    }

    /** A finger's drag on the view from one height to another. */
    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 160, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 160, toY, 0));
    }

    /** R17: the book's pages show below it; a reply sent from its replies shows in them; its sender deletes it. */
    @Test
    public void replies() throws Exception {
        BookDetailActivity detail = (BookDetailActivity) host.start(new Intent(host.app, BookDetailActivity_.class).putExtra("mRelationId", 1L));
        Shown.pump(host, 1500);
        BookHeartReplyFragment replies = fragment(detail, BookHeartReplyFragment.class);
        assertEquals(2, fragment(detail, ElectronicBookFragment.class).adapter.getCount());
        replies.sendReply.performClick();
        PublishBookReply publish = (PublishBookReply) host.follow(detail, 1);
        publish.contentText.setText("A lovely story to read");
        publish.onOptionsItemSelected(new RoboMenuItem(2));
        Shown.pump(host, 2000);
        assertEquals("A lovely story to read", host.server.stored("bookreply").get(0).getString("content"));

        detail = (BookDetailActivity) host.start(new Intent(host.app, BookDetailActivity_.class).putExtra("mRelationId", 1L));
        Shown.pump(host, 1500);
        // the replies' tab, with the book's panel dragged up out of the way
        detail.viewPager.setCurrentItem(1, false);
        drag(detail.dragLayout, detail.dragLayout.getHeight() - 20, 20);
        Shown.pump(host, 1000);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("A lovely story to read"));
        replies = fragment(detail, BookHeartReplyFragment.class);
        replies.dataLoader.post(BookHeartReplyFragment.DELETE, "/v4/book/reply/delete/" + replies.newReplyAdapter.getItemAt(0).id, "", null);
        Shown.pump(host, 1500);
        assertEquals(0, host.server.stored("bookreply").size());
        assertEquals(0, replies.newReplyAdapter.getCount());
    }

    /** R17: with hot replies in the first page of replies, the next page neither repeats nor skips a reply. */
    @Test
    public void nextPageOfRepliesAfterHotOnes() throws Exception {
        for (int i = 1; i <= 25; i++) {
            host.server.stored("bookreply").add(new JSONObject().put("id", 9000 + i).put("bookId", 1).put("content", "Reply " + i)
                    .put("senderId", 1).put("senderName", "Reader"));
        }
        BookDetailActivity detail = (BookDetailActivity) host.start(new Intent(host.app, BookDetailActivity_.class).putExtra("mRelationId", 1L));
        Shown.pump(host, 1500);
        BookHeartReplyFragment replies = fragment(detail, BookHeartReplyFragment.class);
        assertEquals(20, replies.newReplyAdapter.getCount());
        // the same first page with its two newest replies marked hot, as a server marks them
        List<PictureBookReplyDTO> first = new ArrayList<PictureBookReplyDTO>(replies.newReplyAdapter.items);
        first.get(0).hot = true;
        first.get(1).hot = true;
        replies.dataListener.onDataLoaded(BookHeartReplyFragment.LOAD_REPLIES, true, first);
        Shown.pump(host, 500);
        assertEquals(2, replies.hotReplyAdapter.getCount());
        assertEquals(18, replies.newReplyAdapter.getCount());

        replies.onLoadMore();
        Shown.pump(host, 1500);
        Set<Long> ids = new HashSet<Long>();
        for (PictureBookReplyDTO r : replies.hotReplyAdapter.items) {
            ids.add(r.id);
        }
        for (PictureBookReplyDTO r : replies.newReplyAdapter.items) {
            ids.add(r.id);
        }
        assertEquals(25, replies.hotReplyAdapter.getCount() + replies.newReplyAdapter.getCount());
        assertEquals(25, ids.size());
        assertEquals(9001, replies.newReplyAdapter.getLastItem().id);
    }
}
