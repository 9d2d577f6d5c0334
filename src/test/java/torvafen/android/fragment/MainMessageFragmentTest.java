package torvafen.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.table.MsgMenuItem;

/** G6: the message centre tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMessageFragmentTest {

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

    /** G6: the tab lists the chats (class group, teacher group, one to one) with their last line and unread count; pin, mute and clear work. */
    @Test
    public void messageCentre() throws Exception {
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_MESSAGE"));
        host.service.sendStringMessage("Welcome", 1, 7);
        host.idle(1500);
        host.service.syncMessageFromServer();
        host.idle(2000);
        ListView list = main.findViewById(R.id.mListView);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MsgMenuItem item = (MsgMenuItem) list.getAdapter().getItem(i);
            shown.append(item.getName()).append(':').append(item.getContent()).append('\n');
        }
        assertTrue(shown.toString(), shown.indexOf("Class One") >= 0 && shown.indexOf("Principal Wang:Welcome") >= 0
                && shown.indexOf("Sunshine Kindergarten teachers") >= 0);
        String seen = ClassJobs.texts(main);
        assertTrue(seen, seen.contains("Principal Wang") && seen.contains("Welcome"));
        // a chat's row opens the chat
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Principal Wang".equals(((MsgMenuItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getName())) {
                ClassJobs.tap(list.getChildAt(i).findViewById(R.id.mContainer));
            }
        }
        assertEquals(ChatActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        host.service.setChatMenuTop(20, 8, true);
        host.service.setChatMenuUnRead(1, 7);
        host.service.updateChatNotifyEnable(1, 7, false);
        List<MsgMenuItem> items = host.service.queryChatMenuList(false);
        assertEquals(20, items.get(0).getId());
        MsgMenuItem peer = items.get(1);
        assertTrue(peer.getNotificationCount() > 0);
        assertTrue(!peer.isNotifyEnable());
        host.service.clearChatHistory(1, 7);
        host.service.deleteChatMenu(1, 7);
        host.idle(1000);
        assertEquals(2, host.service.queryChatMenuList(false).size());
    }
}
