package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.aidl.LoginType;

/** G1: chat in a class group, a teacher group and one to one. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        List<android.os.Message> received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertNotNull(host.await(received, 3010, 10000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity open(long peer, int type) throws Exception {
        Intent intent = new Intent(host.app, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_PEER_ID, peer);
        intent.putExtra(ChatActivity.KEY_RECV_TYPE, type);
        return host.start(intent);
    }

    /** G1: a text typed in the class group reaches the server and shows as a line. */
    @Test
    public void classGroupText() throws Exception {
        Activity chat = open(20, 8);
        ((EditText) chat.findViewById(R.id.text)).setText("Hello class");
        chat.findViewById(R.id.btn_send_message).performClick();
        host.idle(3000);
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals(1, sent.size());
        assertEquals("Hello class", sent.get(0).getString("content"));
        assertTrue(AppHost.texts(chat), AppHost.texts(chat).contains("Hello class"));
    }
}
