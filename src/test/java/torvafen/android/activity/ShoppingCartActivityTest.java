package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M7: a recommended book goes into the service's cart, and checkout makes an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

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
    public void addAndCheckout() throws Exception {
        Activity cart = host.start(new Intent(host.app, ShoppingCartActivity.class));
        assertTrue(AppHost.texts(cart), AppHost.texts(cart).contains("Free delivery from 99 yuan"));
        ArrayList<View> adds = new ArrayList<>();
        cart.getWindow().getDecorView().findViewsWithText(adds, "Goodnight Moon", View.FIND_VIEWS_WITH_TEXT);
        View row = adds.get(0);
        while (row.findViewById(R.id.addShoppingCart) == null) {
            row = (View) row.getParent();
        }
        AppHost.tap(row.findViewById(R.id.addShoppingCart));
        host.idle(300);
        assertEquals(1, host.service.getAllItems().size());
        assertTrue(AppHost.texts(cart), AppHost.texts(cart).contains("结算(1)"));

        AppHost.tap(cart.findViewById(R.id.mGoPay));
        host.idle(1500);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals(29.9, order.getDouble("money"), 0.001);
        assertEquals(false, order.getBoolean("paid"));
        assertTrue(host.service.getAllItems().isEmpty());
        Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
        assertTrue(next.getDataString() + next.getExtras(), String.valueOf(next.getExtras()).contains("orderId=" + order.getLong("id")));
    }
}
