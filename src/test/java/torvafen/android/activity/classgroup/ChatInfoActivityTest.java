package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.aidl.LoginType;

/** G2: chat settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13900000002", LoginType.Teacher);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** G2: the class group's settings show its members; do-not-disturb is kept by the server; quitting leaves. */
    @Test
    public void groupSettings() throws Exception {
        Activity chat = host.start(new Intent(host.app, ChatActivity.class)
                .putExtra(ChatActivity.KEY_PEER_ID, 20L).putExtra(ChatActivity.KEY_RECV_TYPE, 8)
                .putExtra(ChatActivity.KEY_PEER_DISPLAY_NAME, "Class One"));
        Shadows.shadowOf(chat).clickMenuItem(2);
        Activity info = host.follow(chat, 1);
        assertEquals(ChatInfoActivity.class, info.getClass());
        String shown = AppHost.texts(info);
        assertTrue(shown, shown.contains("共3") && shown.contains("Principal Wang"));

        ClassJobs.tap(info.findViewById(R.id.mChatInfoSButton));
        host.idle(1500);
        JSONObject setting = host.server.stored("chatSetting").get(0);
        assertTrue(setting.getBoolean("notDisturb"));

        ClassJobs.tap(info.findViewById(R.id.mChatInfoDelete));
        host.idle(1500);
        assertTrue(host.server.stored("chatSetting").get(0).getBoolean("quit"));
        assertTrue(info.isFinishing());
    }

    /** G2: a one to one chat's settings show the peer; clearing the history empties the chat. */
    @Test
    public void peerSettingsClearHistory() throws Exception {
        host.service.sendStringMessage("see you", 1, 7);
        host.idle(1500);
        Activity chat = host.start(new Intent(host.app, ChatActivity.class)
                .putExtra(ChatActivity.KEY_PEER_ID, 1L).putExtra(ChatActivity.KEY_RECV_TYPE, 7));
        Shadows.shadowOf(chat).clickMenuItem(1);
        Activity info = host.follow(chat, 1);
        assertTrue(AppHost.texts(info).contains("Principal Wang"));
        ClassJobs.tap(info.findViewById(R.id.chat_info_clear));
        host.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
        host.idle(1000);
        assertTrue(host.service.queryChatMessageByLimit(1, 7, 15L) == null
                || host.service.queryChatMessageByLimit(1, 7, 15L).isEmpty());
    }
}
