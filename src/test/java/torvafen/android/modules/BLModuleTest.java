package torvafen.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.Uris;
import torvafen.android.service.AppService;

/** C11 and the login rules: session restore, re-login by session key, logout, forced logout on 401. */
@RunWith(RobolectricTestRunner.class)
public class BLModuleTest {

    private AppHost host;
    private List<Message> received;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        received = host.messages();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Message login(String account, String password) throws Exception {
        host.service.login(account, password, "", LoginType.Teacher, "device", "key");
        Message m = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(m);
        return m;
    }

    /** Login result codes: 200 with the login result, 400 with error 2001 for a wrong password or an unknown account. */
    @Test
    public void loginResultCodes() throws Exception {
        Message wrong = login("13900000002", "wrong-password");
        assertEquals(400, wrong.arg1);
        assertEquals(2001, ((RestMessage) wrong.obj).getErrorCode());
        Message unknown = login("13800000000", "123456");
        assertEquals(2001, ((RestMessage) unknown.obj).getErrorCode());
        Message ok = login("13900000002", "123456");
        assertEquals(200, ok.arg1);
        assertEquals("13900000002", ((LoginResult) ok.obj).getAccount());
    }

    /** C11: a new start restores the stored session; the stored key logs in again; logout ends it. */
    @Test
    public void sessionRestoreReloginLogout() throws Exception {
        login("13900000002", "123456");
        // the login's own sync ends before the "process" does: a request it sent after would carry no key (401)
        assertNotNull(host.await(received, Msg.BL.BL_PARENT_SYNCDATA_SUCCESS, 10000));
        host.idle(1500);
        String key = Uris.getSessionKey();
        // the "process" ends: memory is gone, the databases stay
        Uris.setSessionKey(null);
        LoginResultDAO.getSqlManager().clearCache();
        IServiceAIDL restarted = IServiceAIDL.Stub.asInterface(Robolectric.buildService(AppService.class).create().get()
                .onBind(new Intent(host.app, AppService.class)));
        assertEquals(NeedLoginType.NOT_NEED_LOGIN, restarted.checkNeedLogin());
        assertEquals(key, Uris.getSessionKey());

        host.service.loginWithSessionKey(key);
        assertEquals(200, host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000).arg1);

        host.service.logout();
        assertNotNull(host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000));
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
        host.service.loginWithSessionKey(key);
        assertNotEquals(200, host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
    }

    /** C11: a session the server no longer knows (401) logs the app out. */
    @Test
    public void forcedLogoutOn401() throws Exception {
        login("13900000002", "123456");
        // the session ends on the server's side
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port()
                + "/api/rest/v3/logout?sessionKey=" + Uris.getSessionKey()).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        host.service.cancelWeiChatBind();
        assertNotNull(host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000));
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
    }
}
