package torvafen.android.activity.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvafen.http.model.PictureBookDTO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.common.qrcode.BorrowListActivity;
import torvafen.android.activity.common.qrcode.ScanQrCodeActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.reading.Shown;

/** The kindergarten's picture-book lending, seen by a class teacher. */
@RunWith(RobolectricTestRunner.class)
public class BookLendingTest {

    private AppHost host;
    private long childId;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        host = new AppHost();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(host.messages(), Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
        childId = Shown.pupil(host, "Mia");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** R16: the class's pupils without a paid book membership are listed; the teacher invites the family. */
    @Test
    public void teacherInvitesToBorrow() throws Exception {
        Activity borrow = host.start(new Intent(host.app, TeacherBorrowActivity.class).putExtra("mClassId", 20L));
        Shown.pump(host, 1000);
        String shown = AppHost.texts(borrow);
        assertTrue(shown, shown.contains("未开通借阅(2)") && shown.contains("Mia"));

        TeacherBorrowActivity screen = (TeacherBorrowActivity) borrow;
        AppHost.tap(screen.notVipListView.getChildAt(0).findViewById(R.id.mInviteButton));
        Shown.pump(host, 500);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
        Shown.pump(host, 1000);
        assertEquals(childId, host.server.stored("bookinvite").get(0).getLong("childId"));
    }

    /** R16: the pickup points near the phone, nearest first with their distance; one far away is left out; the header's catalogue row opens the catalogue (R17), its button and rule link their pages. */
    @Test
    public void nearbyPickupPoints() throws Exception {
        // the location singletons outlive a test's application: start them afresh, as a new process would
        for (Class<?> c : new Class<?>[]{com.amap.api.location.LocationManagerProxy.class, LocationUtil.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        LocationUtil.locationManager = null; // it holds the proxy of the application it was made in
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.235);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(here);
        // the location as an earlier screen had it fixed
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LocationUtil.getInstance(from);
        host.idle(500);

        BookReadingActivity.start(from);
        Activity pickup = host.follow(from, 1);
        String shown = AppHost.texts(pickup);
        assertTrue(shown, shown.contains("Sunshine Kindergarten library") && shown.contains("距0.6km") && shown.contains("距1.7km")
                && !shown.contains("Hill Town") && shown.contains("Borrow picture books"));
        assertTrue(shown, shown.indexOf("Sunshine Kindergarten library") < shown.indexOf("Riverside pickup point"));

        AppHost.tap(pickup.findViewById(R.id.mBtnBookCatalog));
        Activity catalogue = host.follow(pickup, 1);
        Shown.pump(host, 1500);
        ((AbsListView) catalogue.findViewById(R.id.mDataList)).setSelection(0);
        Shown.pump(host, 200);
        shown = AppHost.texts(catalogue);
        assertTrue(shown, shown.contains("The Little Star"));
        int[] links = {R.id.mBtnName, R.id.mRuleDespUrl};
        String[] pages = {"Picture-book lending", "Lending rules"};
        for (int i = 0; i < links.length; i++) {
            AppHost.tap(pickup.findViewById(links[i]));
            Intent web = Shadows.shadowOf(pickup).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            String url = web.getStringExtra("EXTRA_KEY_URL");
            assertTrue(url, Shown.call(host, "GET", url.substring(url.indexOf('/', 7)), null, null).contains(pages[i]));
        }
    }

    /** R16: when the borrow check cannot reach the server, the loading dialog closes and the list stays open. */
    @Test
    public void failedBorrowCheckClosesLoading() throws Exception {
        PictureBookDTO book = new PictureBookDTO();
        book.bookId = 1;
        book.title = "The Little Star";
        Activity list = host.start(new Intent(host.app, BorrowListActivity.class).putExtra("mChildId", childId)
                .putExtra("mContentType", ScanQrCodeActivity.TYPE_BORROW).putExtra("borrowBooksList", new ArrayList<>(Collections.singletonList(book))));
        host.server.stop();
        AppHost.tap(list.findViewById(R.id.mBorrowBookBtn));
        Shown.pump(host, 1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(list.isFinishing());
    }

    /** R16 rule: a borrow is refused while the child's book membership is unpaid; once its payment is confirmed the book is lent, the class list shows the member's borrow button (the year's membership not expired), then the book is returned. */
    @Test
    public void borrowNeedsPaidMembership() throws Exception {
        PictureBookDTO book = new PictureBookDTO();
        book.bookId = 1;
        book.title = "The Little Star";
        book.audioCanPlay = true;
        Intent scan = new Intent(host.app, BorrowListActivity.class).putExtra("mChildId", childId)
                .putExtra("mContentType", ScanQrCodeActivity.TYPE_BORROW).putExtra("borrowBooksList", new ArrayList<>(Collections.singletonList(book)));
        JSONObject order = new JSONObject().put("bookVipChildId", childId).put("productId", 91).put("paid", false);
        host.server.stored("order").add(order);
        Activity list = host.start(scan);
        AppHost.tap(list.findViewById(R.id.mBorrowBookBtn));
        Shown.pump(host, 1000);
        assertTrue(host.server.stored("borrow").isEmpty());
        assertFalse(list.isFinishing());

        order.put("paid", true).put("updateTime", System.currentTimeMillis());
        list = host.start(scan);
        AppHost.tap(list.findViewById(R.id.mBorrowBookBtn));
        Shown.pump(host, 1000);
        assertEquals("BORROWED", host.server.stored("borrow").get(0).getString("status"));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());

        // the lent book comes back: the teacher returns it from the child's row in the lending list
        TeacherBorrowActivity lending = (TeacherBorrowActivity) host.start(new Intent(host.app, TeacherBorrowActivity.class).putExtra("mClassId", 20L));
        Shown.pump(host, 1000);
        View group = lending.vipListView.getChildAt(0);
        assertEquals("已借满", ((TextView) group.findViewById(R.id.mBorrowStatus)).getText().toString());
        assertTrue(AppHost.seen(group.findViewById(R.id.mBorrowButton)));
        // the child's row, tapped as a user does, opens its books
        lending.vipListView.performItemClick(group, 0, lending.vipListView.getItemIdAtPosition(0));
        Shown.pump(host, 1000);
        View row = lending.vipListView.getChildAt(1);
        assertEquals("The Little Star", ((TextView) row.findViewById(R.id.mBookName)).getText().toString());
        AppHost.tap(row.findViewById(R.id.mReturnButton));
        Activity back = host.follow(lending, 1);
        assertTrue(Shown.texts(back).contains("The Little Star"));
        back.findViewById(R.id.mReturnBook).performClick();
        Shown.pump(host, 1000);
        assertEquals("RETURNED", host.server.stored("borrow").get(0).getString("status"));

        // the child's last row opens the child's whole borrow history
        AppHost.tap(lending.vipListView.getChildAt(2).findViewById(R.id.mHistoryButton));
        assertEquals(BookBorrowHistoryActivity.class.getName(), Shadows.shadowOf(lending).getNextStartedActivity().getComponent().getClassName());
    }
}
