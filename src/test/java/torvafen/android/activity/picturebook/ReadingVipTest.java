package torvafen.android.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torvafen.http.model.ChildVipDTO;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import torvafen.android.activity.school.SchoolHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.fragment.PictureBookFragment;
import torvafen.android.libary.types.Msg;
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
        assertEquals(200, host.await(host.messages(), Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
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

        AppHost.tap(vip.payButton);
        Shown.pump(host, 2000);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals(childId, order.getLong("bookVipChildId"));
        assertEquals(91, order.getLong("productId"));
        assertFalse(order.optBoolean("paid"));
        assertFalse(vip.isBookVip);
        assertTrue(Shown.call(host, "GET", "/api/rest/v4/book/" + childId + "/vip", null, null).contains("\"child\":null"));
    }

    /** A member child's page shows the share button; a tap on it offers the child's share page. */
    @Test
    public void memberSharesChildPage() throws Exception {
        long childId = Shown.pupil(host, "Mia");
        host.server.stored("order").add(new JSONObject().put("bookVipChildId", childId).put("productId", 91).put("paid", true).put("updateTime", System.currentTimeMillis()));
        ChildBookSongVipActivity vip = (ChildBookSongVipActivity) host.start(new Intent(host.app, ChildBookSongVipActivity.class)
                .putExtra("ChildID", childId).putExtra("mIntentType", 1));
        Shown.pump(host, 1000);
        assertTrue(vip.isBookVip);
        AppHost.tap(vip.childShareButton);
        Shown.pump(host, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing() && dialog.findViewById(R.id.shareGridView) != null);
    }

    /**
     * R15 from the picture-book tab: a parent's row for a child opens that child's membership page, which offers the plans;
     * a tap on one orders it and hands its payment to the app, the pay service answers unpaid, and the child stays without a
     * membership.
     */
    @Test
    public void membershipFromPictureBookTab() throws Exception {
        host.login(SchoolHost.PARENT, LoginType.Parent);
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PictureBookFragment.newInstance()).commitNow();
        ((RadioButton) tab.findViewById(1)).setChecked(true);
        Shown.pump(host, 1500);
        ListView children = (ListView) tab.findViewById(R.id.mListview);
        children.performItemClick(null, 0, 0);
        Activity page = host.follow(tab, 1);
        assertTrue(AppHost.texts(page), AppHost.texts(page).contains("Xiao Ming"));
        WebView web = (WebView) page.findViewById(R.id.mContentWebView);
        long childId = ((ChildVipDTO) children.getItemAtPosition(0)).childId;
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/app/home/book_vip.shtml?childId=" + childId + "&"));

        // the web view fetches the page and, once a plan's link is tapped, the link; the page's client takes the payment call it goes on to
        Matcher plan = Pattern.compile("href=\"([^\"]*productId=91&payType=TENPAY[^\"]*)\"").matcher(fetch(url));
        assertTrue(plan.find());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, plan.group(1)));
        Matcher next = Pattern.compile("url=([^\"]*)\"").matcher(fetch(plan.group(1)));
        assertTrue(next.find());
        assertTrue(client.shouldOverrideUrlLoading(web, next.group(1)));
        Shown.pump(host, 1000);
        JSONObject order = host.server.stored("order").get(0);
        assertEquals(childId, order.getLong("bookVipChildId"));
        assertEquals(91, order.getLong("productId"));
        assertFalse(order.optBoolean("paid"));
        assertTrue(Shown.call(host, "GET", "/api/rest/v4/book/" + childId + "/vip", null, null).contains("\"child\":null"));
    }

    private static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
