package torvafen.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.classgroup.notice.ClassNoticeDetailActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.modules.BLModule;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.Foreground;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.view.tab.TabViewPager;

/** C3: the main screen with its tabs, the tab a caller names and a deep link handed on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertNotNull(host.await(host.messages(), Msg.BL.BL_LOGIN_RESULT, 10000));
    }

    @After
    public void tearDown() {
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
        host.stop();
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path).openConnection();
        c.setRequestMethod(path.contains("login") ? "PUT" : "POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** C3: a teacher's main screen shows the page of the tab it is given above its tabs, has the class group tab, a badge for an unread chat, and opens the tab and link it is given. */
    @Test
    public void mainTabsAndDeepLink() throws Exception {
        String key = new JSONObject(post("/rest/user/login/v50", "{\"account\":\"13900000001\",\"password\":\"123456\"}"))
                .getJSONObject("userLoginResult").getString("sessionKey");
        post("/rest/message/chat/send/text?sessionKey=" + key, "{\"msgType\":8,\"menuId\":20,\"type\":1,\"content\":\"hello\"}");
        BLModule.getInstance().getDataSyncModule().syncData(false, true, null);
        // this sync brings the chat, or the login's own when it ran after the chat was sent (this one then finds nothing newer)
        MsgMenuItem chat = null;
        for (int i = 0; i < 100 && (chat == null || !chat.getContent().endsWith("hello")); i++) {
            host.idle(100);
            chat = MsgMenuItemDAO.getSqlManager().getItem(8, 20);
        }
        assertTrue(chat.getContent().endsWith("hello"));
        Intent intent = Intents.getMainIntent().putExtra("extra_main_special_tab", "POSITION_MESSAGE")
                .putExtra("wwxiu_url", "wawa://classnotice/7");
        Activity main = host.start(intent);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("POSITION_MESSAGE", tabs.getCurrentTabTag());
        TabViewPager pager = (TabViewPager) main.findViewById(R.id.tabpager);
        assertEquals(2, pager.getCurrentItem());
        // the pager takes the room above the tabs, and the tab's page shows in it
        assertTrue(AppHost.seen(pager) && AppHost.seen(((Fragment) pager.tagMap.get(2)).getView()));
        String texts = AppHost.texts(main);
        assertTrue(texts, texts.contains("班级\n阅读\n阅读\n消息\n消息\n1\n发现\n发现\n我"));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ClassNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** C2: back after more than two minutes away, the splash ad screen comes; with no ad it closes at once. */
    @Test
    public void returnFromBackgroundAd() throws Exception {
        // one tracker a process: the one an earlier test's application made is dropped
        Field instance = Foreground.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Foreground.init(host.app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Intents.getMainIntent()).setup();
        host.idle(1500);
        Shadows.shadowOf(main.get()).clearNextStartedActivities();
        main.pause().stop();
        Field away = Foreground.class.getDeclaredField("backgroundAt");
        away.setAccessible(true);
        Foreground foreground = Foreground.get(host.app);
        away.setLong(foreground, away.getLong(foreground) - 150000);
        main.restart().resume();
        Intent next = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashADActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashADActivity> splash = Robolectric.buildActivity(SplashADActivity.class, next).setup();
        host.idle(1500);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        // back after a minute: the popup ad is asked for (none) and the attention data synced, no splash
        List<Message> received = host.messages();
        main.pause().stop();
        away.setLong(foreground, away.getLong(foreground) - 60000);
        main.restart().resume();
        assertNotNull(host.await(received, Msg.BL.BL_USER_ATTENTION_UPDATE, 10000));
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());
    }

    /** C14: a newer build is offered on the main screen; it is fetched, but a package that is not this app's build is not installed. */
    @Test
    public void upgradeOffered() throws Exception {
        byte[] apk = "a package of another app".getBytes("UTF-8");
        HttpURLConnection publish = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port()
                + "/test/version?revision=2&version=2.0&note=Faster").openConnection();
        publish.setDoOutput(true);
        publish.getOutputStream().write(apk);
        assertEquals(200, publish.getResponseCode());

        Activity main = host.start(Intents.getMainIntent());
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.findViewById(R.id.title_text) != null ? shown : dialog;
        }
        assertEquals("2.0版本升级提醒", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        Shadows.shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.input_dialog_prompt_ok).performClick();
        host.idle(3000);
        File saved = new File(new AppVersionPreference(main).getNewVersionPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertNull(Shadows.shadowOf(host.app).getNextStartedActivity());
    }
}
