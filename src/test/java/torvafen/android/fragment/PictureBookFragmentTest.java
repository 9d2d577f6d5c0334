package torvafen.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.activity.picturebook.CategoryDetailBooksActivity_;
import torvafen.android.activity.picturebook.PlayHistoryActivity_;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.reading.Shown;

/** The older picture-book tab (nothing in the app shows it: the reading tab is ReadingMainFragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookFragmentTest {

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

    /** R12: the read page shows today's book and the zones; play opens today's book; the mine page opens the recent plays; a story category lists its books. */
    @Test
    public void readPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PictureBookFragment.newInstance()).commitNow();
        Shown.pump(host, 1500);
        String shown = AppHost.texts(activity);
        assertTrue(shown, shown.contains("The Little Star") && shown.contains("Owl at Night") && shown.contains("Rabbit and Moon"));

        AppHost.tap(activity.findViewById(R.id.mPlayPictureRly));
        Activity detail = host.follow(activity, 1);
        Shown.pump(host, 1000);
        assertTrue(detail instanceof BookDetailActivity_);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("The Little Star"));

        ((android.widget.RadioButton) activity.findViewById(1)).setChecked(true);
        Shown.pump(host, 1000);
        AppHost.tap(activity.findViewById(R.id.mMeRecentplay));
        assertTrue(host.follow(activity, 1) instanceof PlayHistoryActivity_);
        ((android.widget.RadioButton) activity.findViewById(0)).setChecked(true);
        Shown.pump(host, 500);
        AppHost.tap(activity.findViewById(R.id.mStoryTitleContainer));
        Activity categories = host.follow(activity, 1);
        Shown.pump(host, 1000);
        assertTrue(AppHost.texts(categories), AppHost.texts(categories).contains("Bedtime"));
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) categories.findViewById(R.id.mChildSongClassifyLv);
        grid.performItemClick(null, 0, 0);
        Activity books = host.follow(categories, 1);
        Shown.pump(host, 1000);
        assertTrue(books instanceof CategoryDetailBooksActivity_);
        assertEquals(2, ((android.widget.AdapterView<?>) books.findViewById(R.id.mChildSongClassifyLv)).getAdapter().getCount());
    }
}
