package torvafen.android.activity.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M18: lending a class-library book by a typed ISBN (InputISBNActivity -> ScanQrCodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {

    private AppHost host;
    private long child;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
        child = MeSeed.child(host.server, 99, "Mia");
        MeSeed.inClass(host.server, child, 20);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void typeIsbn(Activity scan, String isbn) throws Exception {
        scan.onOptionsItemSelected(new RoboMenuItem(1));
        Intent request = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        Activity input = host.start(request);
        ((EditText) input.findViewById(R.id.mEditCode)).setText(isbn);
        input.onOptionsItemSelected(new RoboMenuItem(1));
        Shadows.shadowOf(scan).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(input).getResultIntent());
        host.idle(1500);
    }

    /** M18 and the book-membership gate: an unpaid child borrows nothing; a paid one borrows the book. */
    @Test
    public void borrowByIsbn() throws Exception {
        Intent start = new Intent(host.app, ScanQrCodeActivity.class).putExtra("mChildId", child).putExtra("mScanType", ScanQrCodeActivity.TYPE_BORROW);
        Activity scan = host.start(start);
        typeIsbn(scan, "9780000000001");
        assertTrue(host.server.stored("borrow").isEmpty());

        host.server.stored("order").add(new JSONObject().put("bookVipChildId", child).put("paid", true));
        typeIsbn(scan, "9780000000001");
        assertEquals(1, host.server.stored("borrow").size());
        assertEquals(1, host.server.stored("borrow").get(0).getLong("bookId"));
    }
}
