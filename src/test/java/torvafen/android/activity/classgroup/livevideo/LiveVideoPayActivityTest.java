package torvafen.android.activity.classgroup.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G15: paid viewing time; the payment stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoPayActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ClassJobs.parentWithChild(host, "13800000051", "Leo", true, ClassJobs.teacherKey(host));
        ClassJobs.login(host, "13800000051", LoginType.Parent);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A recharge goes to the payment platform, which leaves it unpaid: the order stays open and no time is bought. */
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        Activity pay = host.start(new Intent(host.app, LiveVideoPayActivity.class));
        ClassJobs.tap(pay.findViewById(R.id.mPayForButton));
        host.idle(2000);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals("TENPAY", order.getString("paymentPlatform"));
        assertFalse(order.getBoolean("paid"));
        JSONObject account = new JSONObject(ClassJobs.api(host, "GET", "/rest/live/cast/account/v50/1?sessionKey=" + Uris.getSessionKey(), null, null));
        assertFalse(account.getBoolean("canWatched"));
    }
}
