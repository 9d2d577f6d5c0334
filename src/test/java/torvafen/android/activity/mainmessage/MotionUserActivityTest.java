package torvafen.android.activity.mainmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;

/** G4: pick a member to @mention. */
@RunWith(RobolectricTestRunner.class)
public class MotionUserActivityTest {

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

    /** G4: typing "@" in a class chat opens the picker; a teacher picks all members, which the chat sends as a mention. */
    @Test
    public void pickMember() throws Exception {
        ChatActivity chat = (ChatActivity) host.start(new Intent(host.app, ChatActivity.class)
                .putExtra(ChatActivity.KEY_PEER_ID, 20L).putExtra(ChatActivity.KEY_RECV_TYPE, 8));
        ((android.widget.EditText) chat.findViewById(R.id.text)).getText().append("@");
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(4, asked.requestCode);
        Activity picker = host.start(asked.intent);
        String shown = AppHost.texts(picker);
        assertTrue(shown, shown.contains("Principal Wang") && shown.contains("Teacher Li"));
        ClassJobs.tap(picker.findViewById(R.id.mMotionedLayout));
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(-10000L, result.getLongExtra("extra_user_id", 0));
        Shadows.shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("@所有成员 ", ((android.widget.EditText) chat.findViewById(R.id.text)).getText().toString());
        ClassJobs.tap(chat.findViewById(R.id.btn_send_message));
        host.idle(1500);
        assertEquals("-10000,", host.server.stored("chat").get(0).getString("mentionUsers"));
    }
}
