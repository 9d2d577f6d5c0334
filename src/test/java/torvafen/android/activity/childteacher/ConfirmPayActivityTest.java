package torvafen.android.activity.childteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M6: a training is ordered with Alipay; the payment stand-in answers unpaid, so the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPayActivityTest {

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

    @Test
    public void orderStaysUnpaidUntilPaid() throws Exception {
        // as the training page's enroll button starts it
        Activity pay = host.start(new Intent(host.app, ConfirmPayActivity_.class).putExtra("mTrainId", 1L));
        assertTrue(AppHost.texts(pay), AppHost.texts(pay).contains("Storytelling for little ones"));
        pay.findViewById(R.id.mConfirmPayClassAdd).performClick();
        pay.findViewById(R.id.mConfirmAliPayLay).performClick();
        pay.findViewById(R.id.mConfirmPayCommmit).performClick();
        host.idle(2000);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals(2, order.getInt("quantity"));
        assertEquals(400, order.getDouble("money"), 0.001);
        assertFalse(order.getBoolean("paid"));
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());

        Activity success = host.start(new Intent(host.app, SuccessPayActivity_.class).putExtra("orderNumber", order.getLong("id")));
        assertFalse(AppHost.texts(success), AppHost.texts(success).contains(order.getLong("id") + "-1"));

        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + "/test/order/" + order.getLong("id") + "/paid").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        success = host.start(new Intent(host.app, SuccessPayActivity_.class).putExtra("orderNumber", order.getLong("id")));
        assertTrue(AppHost.texts(success), AppHost.texts(success).contains(order.getLong("id") + "-2"));
    }
}
