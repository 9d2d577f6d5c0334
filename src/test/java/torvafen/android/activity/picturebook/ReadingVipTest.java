package torvafen.android.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.reading.Shown;

/** Buying a child's reading (book) membership. */
@RunWith(RobolectricTestRunner.class)
public class ReadingVipTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        host = new AppHost();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(host.messages(), 3010, 10000).arg1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** R15: the plans show; paying orders the chosen plan, the pay service answers unpaid, and the child stays without a membership. */
    @Test
    public void buyReadingVipStaysUnpaid() throws Exception {
        long childId = Shown.pupil(host, "Mia");
        ChildBookSongVipActivity vip = (ChildBookSongVipActivity) host.start(new Intent(host.app, ChildBookSongVipActivity.class)
                .putExtra("ChildID", childId).putExtra("mIntentType", 1));
        Shown.pump(host, 1000);
        assertEquals(1, vip.vipAdapter.getCount());
        assertEquals(91, vip.productId);
        assertEquals(View.GONE, vip.childInfoLayout.getVisibility());

        vip.payButton.performClick();
        Shown.pump(host, 2000);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals(childId, order.getLong("bookVipChildId"));
        assertEquals(91, order.getLong("productId"));
        assertFalse(order.optBoolean("paid"));
        assertFalse(vip.isBookVip);
        assertTrue(Shown.call(host, "GET", "/api/rest/v4/book/" + childId + "/vip", null, null).contains("\"child\":null"));
    }
}
