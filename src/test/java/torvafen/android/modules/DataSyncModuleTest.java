package torvafen.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.module.base.IModule;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.network.NetworkModule;

/** C12: the background sync after login, and the server's change flags that steer it. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncModuleTest {

    private AppHost host;
    private String principal;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        principal = new JSONObject(call("PUT", "/rest/user/login/v50", "{\"account\":\"13900000001\",\"password\":\"123456\"}"))
                .getJSONObject("userLoginResult").getString("sessionKey");
    }

    @After
    public void tearDown() {
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
        host.stop();
    }

    /** A request to the stand-in server as another user's device would make it. */
    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path
                + (principal == null ? "" : "?sessionKey=" + principal)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private void chat(String text) throws Exception {
        call("POST", "/rest/message/chat/send/text", "{\"msgType\":8,\"menuId\":20,\"type\":1,\"content\":\"" + text + "\"}");
    }

    /** C12: after login the class's chat and notice menu sent by a colleague are on the device; a network change syncs again. */
    @Test
    public void syncAfterLogin() throws Exception {
        call("POST", "/rest/classsquare/notice/create/20", "{\"title\":\"Sports day\",\"content\":\"Friday\"}");
        chat("Good morning");
        List<Message> received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertNotNull(host.await(received, Msg.BL.BL_MSG_UPDATE, 10000));
        assertNotNull(host.await(received, Msg.BL.BL_GROUP_MENU_SYNCED, 10000));

        MsgMenuItem item = MsgMenuItemDAO.getSqlManager().getItem(8, 20);
        assertEquals("Principal Wang: Good morning", item.getContent());
        assertEquals(1, item.getNotificationCount());
        String notice = null;
        for (GroupMenu menu : GroupMenuDAO.getSqlManager().getMenus(20, false)) {
            notice = menu.getMenuType() == ClassGroupMenu.CLASS_NOTICE ? menu.getContent() : notice;
        }
        assertEquals("Sports day", notice);

        // the device moves to Wi-Fi: the change reaches the modules and their resync brings the newer chat
        chat("Back online");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        for (int i = 0; i < 100 && !"Principal Wang: Back online".equals(MsgMenuItemDAO.getSqlManager().getItem(8, 20).getContent()); i++) {
            host.idle(100);
        }
        assertEquals("Principal Wang: Back online", MsgMenuItemDAO.getSqlManager().getItem(8, 20).getContent());
    }

    /** The check step fetches chat messages only when the server flags them as newer than the last sync. */
    @Test
    public void chatFetchedOnlyWhenFlagged() throws Exception {
        List<Message> received = host.messages();
        chat("first");
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertNotNull(host.await(received, Msg.BL.BL_MSG_UPDATE, 10000));

        DataSyncModule sync = BLModule.getInstance().getDataSyncModule();
        sync.syncData(false, true, null);
        assertNotNull(host.await(received, Msg.BL.BL_PARENT_SYNCDATA_SUCCESS, 10000));
        assertNull(host.await(received, Msg.BL.BL_MSG_UPDATE, 2000));

        chat("second");
        sync.syncData(false, true, null);
        assertNotNull(host.await(received, Msg.BL.BL_MSG_UPDATE, 10000));
        assertEquals("Principal Wang: second", MsgMenuItemDAO.getSqlManager().getItem(8, 20).getContent());
    }

    /** A network module torn down with its service passes no later network change to that service's modules. */
    @Test
    public void destroyedNetworkModuleHearsNoChange() throws Exception {
        final List<Message> stale = new ArrayList<>();
        NetworkModule module = new NetworkModule();
        module.setContainer(new IModuleContainer() {
            public IModule getModule(ModuleTag tag) { return null; }
            public void sendMessage(ModuleTag from, ModuleTag to, Message message) { }
            public void broadcastMessage(ModuleTag from, Message message) { stale.add(message); }
        });
        host.idle(100);
        module.onDestroy();
        stale.clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        host.idle(300);
        assertEquals(0, stale.size());
    }
}
