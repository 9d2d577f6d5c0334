package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;

/** M8: the in-app web view and its wawa:// bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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

    static WebView platform(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = platform(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** M8: an own page asking for sign-in gets the session key; its wawa:// links open screens or close it. */
    @Test
    public void ownPageAndBridge() throws Exception {
        String page = "http://127.0.0.1:" + host.server.port() + "/app/home/myvip.shtml?with_authenticate=app_native";
        Activity web = host.start(new Intent(host.app, WebViewActivity.class).putExtra("EXTRA_KEY_URL", page));
        WebView view = platform(web.findViewById(R.id.webView));
        ShadowWebView shadow = Shadows.shadowOf(view);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("sessionKey="));

        WebViewClient client = shadow.getWebViewClient();
        client.shouldOverrideUrlLoading(view, "wawa://onlinechat");
        assertEquals(FeedBackActivity.class.getName(), Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(view, "wawa://get_session_key");
        assertTrue(shadow.getLastEvaluatedJavascript() + shadow.getLastLoadedUrl(),
                String.valueOf(shadow.getLastEvaluatedJavascript()).contains("set_session_key") || shadow.getLastLoadedUrl().contains("set_session_key"));
        client.shouldOverrideUrlLoading(view, "wawa://close");
        assertTrue(web.isFinishing());
    }
}
