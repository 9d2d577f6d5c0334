package torvafen.android.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Msg;

/** The service's account calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAIDLImplTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** C4 and C11: a wrong password is refused; the right one logs in and the session is kept. */
    @Test
    public void passwordLogin() throws Exception {
        List<Message> received = host.messages();
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());

        host.service.login("13900000002", "wrong-password", "", LoginType.Teacher, "device", "key");
        Message refused = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(refused);
        assertNotEquals(200, refused.arg1);
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());

        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        Message ok = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(ok);
        assertEquals(200, ok.arg1);
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
    }
}
