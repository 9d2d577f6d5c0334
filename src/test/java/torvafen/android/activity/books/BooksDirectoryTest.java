package torvafen.android.activity.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.reading.Shown;

/** The picture-book catalogue (the book pickup screen's catalogue row opens it), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BooksDirectoryTest {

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

    /** R17: the catalogue lists the books; its search finds a book by title, which opens its detail. */
    @Test
    public void browseAndSearch() throws Exception {
        Activity directory = host.start(new Intent(host.app, BooksDirectoryActivity_.class));
        Shown.pump(host, 1500);
        assertEquals(4, ((AdapterView<?>) directory.findViewById(R.id.mDataList)).getAdapter().getCount() - 1);
        // a host that leaves the catalogue loaded opens the search with the bottom bar
        BooksDirectoryFragment fragment = (BooksDirectoryFragment) ((FragmentActivity) directory).getSupportFragmentManager().findFragmentById(R.id.mFragment);
        fragment.isLoaded = true;
        AppHost.tap(directory.findViewById(R.id.mSearchBookLL));
        assertEquals(BookSearchActivity_.class, host.follow(directory, 1).getClass());
        fragment.isLoaded = false;
        AppHost.tap(directory.findViewById(R.id.mSearchBookLL));
        BookSearchNoBottomActivity search = (BookSearchNoBottomActivity) host.follow(directory, 1);
        Shown.pump(host, 1000);
        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("owl");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        Shown.pump(host, 1000);
        assertEquals(1, search.adapter.getCount());
        assertEquals("Owl at Night", search.adapter.getItemAt(0).title);
        Shown.pump(host, 200);
        AppHost.tap(search.resultGrid.getChildAt(0).findViewById(R.id.mContainerView));
        Activity detail = host.follow(search, 1);
        Shown.pump(host, 1000);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Owl at Night"));
    }
}
