package torvafen.android.activity.childteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/**
 * M6: a training is ordered with Alipay; the payment stand-in answers unpaid, so the order stays unpaid
 * until paid; then it is listed under my trainings, where a refund is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildTeacherTrainInfoActivityTest {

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
        // the training page, as the train list opens it, then its enroll button
        Activity train = host.start(ChildTeacherTrainInfoActivity_.intent(host.app).extra("mDataId", 1L).get());
        assertTrue(AppHost.texts(train), AppHost.texts(train).contains("Sunny Teacher College"));
        AppHost.tap(train.findViewById(R.id.mEnroll));
        Activity pay = host.follow(train, 1);
        assertTrue(AppHost.texts(pay), AppHost.texts(pay).contains("Storytelling for little ones"));
        AppHost.tap(pay.findViewById(R.id.mConfirmPayClassAdd));
        // no way to pay chosen yet: the server refuses the order and the loading dialog goes away
        AppHost.tap(pay.findViewById(R.id.mConfirmPayCommmit));
        host.idle(2000);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertTrue(host.server.stored("order").isEmpty());
        AppHost.tap(pay.findViewById(R.id.mConfirmAliPayLay));
        AppHost.tap(pay.findViewById(R.id.mConfirmPayCommmit));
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

        // after the purchase: my trainings -> the order -> a refund asked for
        Activity mine = host.start(MyTrainActivity_.intent(host.app).get());
        assertTrue(AppHost.texts(mine), AppHost.texts(mine).contains("Storytelling for little ones"));
        android.widget.GridView grid = (android.widget.GridView) mine.findViewById(R.id.mGridView);
        grid.performItemClick(null, 0, 0);
        Activity detail = host.follow(mine, 1);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains(order.getLong("id") + "-1"));
        AppHost.tap(detail.findViewById(R.id.mClassRefuseMoney));
        host.idle(300);
        ShadowDialog.getLatestDialog().findViewById(torvafen.android.libary.R.id.input_dialog_prompt_ok).performClick();
        host.idle(1500);
        assertTrue(host.server.stored("order").get(0).has("refund"));
    }
}
