package torvafen.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import java.time.Duration;
import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.receiver.PushMessageReceiver;

/** C13: a pushed payload becomes a sync or a system notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    private AppHost host;
    private List<Message> received;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // the host's part: Android starts an ordered broadcast with RESULT_OK, Robolectric with 0
        IntentFilter first = new IntentFilter(Intents.getIntentForPush());
        first.setPriority(1000);
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setResultCode(Activity.RESULT_OK);
            }
        }, first);
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertNotNull(host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000));
        host.idle(1000);
        received.clear();
    }

    @After
    public void tearDown() {
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
        host.stop();
    }

    /** Lets the given time pass on the main thread's clock (the forwarder waits for the push module). */
    private void pass(long millis) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.idle(500);
    }

    private void push(String payload) throws Exception {
        assertTrue(PushManager.getInstance().deliver(host.app, "task", "msg", payload.getBytes("UTF-8")));
        host.idle(300);
    }

    /** C13: a class notice push shows a notification; tapping it brings the app up on the notice. */
    @Test
    public void notificationOpensItsScreen() throws Exception {
        push("{\"notification_type\":\"PARENT_CLASS_NOTICE\",\"notification_dataId\":\"7\",\"notification_content\":\"Sports day on Friday\"}");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Sports day on Friday", Shadows.shadowOf(shown.get(0)).getContentText().toString());

        shown.get(0).contentIntent.send();
        host.idle(100);
        // the forwarder keeps the tap's broadcast open until it has relayed it
        BroadcastReceiver forwarder = Shadows.shadowOf(host.app).getReceiversForIntent(new Intent(Intents.getIntentForOrder())).get(0);
        ShadowBroadcastPendingResult held = Shadow.extract(Shadows.shadowOf(forwarder).getOriginalPendingResult());
        assertFalse(held.getFuture().isDone());
        pass(600);
        assertTrue(held.getFuture().isDone());
        Intent launcher = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intents.getLauncher(), launcher.getComponent().getClassName());
        Activity main = host.start(Intents.getMainIntent());
        Intent notice = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intents.Activity.getClassNotice(), notice.getAction());
        assertEquals(7, notice.getLongExtra("notification_dataId", 0));
    }

    /** Through the push receiver, a parent's child record update without details still shows its notification. */
    @Test
    public void receiverShowsNotificationWithChildRecordUpdate() throws Exception {
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
        host.app.sendBroadcast(new Intent(host.app, PushMessageReceiver.class).putExtra("action", 10001).putExtra("payload",
                ("{\"data_sync_event\":\"{\\\"type\\\":\\\"CHILD_RECORD_UPDATE\\\"}\",\"notification_type\":\"PARENT_CLASS_NOTICE\","
                + "\"notification_dataId\":\"7\",\"notification_content\":\"Sports day on Friday\"}").getBytes("UTF-8")));
        host.idle(300);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    /** A sync event fetches what it names and shows nothing. */
    @Test
    public void syncEventSyncs() throws Exception {
        push("{\"data_sync_event\":\"{\\\"type\\\":\\\"SYNC_CHAT_MSG\\\"}\"}");
        assertNotNull(host.await(received, Msg.BL.BL_MSG_UPDATE, 10000));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    /** A chat push while the main screen is up goes straight to the chat, on the message tab. */
    @Test
    public void chatPushWithMainScreenUp() throws Exception {
        Activity main = host.start(Intents.getMainIntent());
        Shadows.shadowOf(host.app).clearNextStartedActivities();
        assertTrue(PushIntentService.parseNotificationJson("{\"notification_type\":\"CHAT_MSG_GROUP\",\"notification_dataId\":\"20\","
                + "\"notification_dataType\":\"8\",\"notification_content\":\"hi\"}", true));
        pass(600);
        Intent chat = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intents.Activity.getChatActivity(), chat.getAction());
        assertEquals(20, chat.getLongExtra("notification_dataId", 0));
        assertEquals(8, chat.getIntExtra("notification_dataType", 0));
        assertEquals(MainActivity.class, main.getClass());
    }

    /** Payloads with neither key, or not JSON, are not consumed. */
    @Test
    public void unknownPayloadsNotConsumed() {
        assertFalse(PushIntentService.parseNotificationJson("{\"other\":1}", false));
        assertFalse(PushIntentService.parseNotificationJson("wawa://classnotice/7", false));
        assertFalse(PushIntentService.parseNotificationJson("", false));
    }

    private static boolean built(String name) {
        try {
            return Class.forName(name) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Each notification type opens a screen of this build (BOOK_SHOW's discover.BabyShowDetailActivity and
     * PARENT_THREE_FAMILY_RESULT's ChildFamilyActivity are not in the build yet).
     */
    @Test
    public void everyNotificationTypeOpensAScreen() throws Exception {
        String[] both = {"PARENT_CLASS_NOTICE", "PARENT_ALBUM_NEW", "BOOK_DETAIL", "SCHOOL_FOOD", "LIVE_CAST_DEATILE", "TEACHER_NEWS",
                "TOPIC_POST", "QUESTION_DETAIL", "QUESTION", "WEB_URL", "TYPE_DEFAULT", "TEACHER_CHECK", "TEACHER_CHECK_MASTER",
                "SCHOOL_ACTIVATION", "PARENT_WEEK_SUMMARY", "PARENT_CLASS_COURSE", "PARENT_ATTENDANCE"};
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder unresolved = new StringBuilder();
        for (VersionDefine.Version build : new VersionDefine.Version[]{VersionDefine.Version.TEACHER, VersionDefine.Version.PARENT}) {
            Intents.setVersion(build, host.app);
            for (String type : both) {
                nm.cancelAll();
                assertTrue(PushIntentService.parseNotificationJson("{\"notification_type\":\"" + type
                        + "\",\"notification_dataId\":\"3\",\"notification_content\":\"x\"}", false));
                Intent tap = Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
                Intent open = new Intent(tap.getStringExtra("common.def.unique.key"));
                ResolveInfo info = host.app.getPackageManager().resolveActivity(open, 0);
                if (info == null || !built(info.activityInfo.name)) {
                    unresolved.append(build).append(' ').append(type).append(' ').append(open.getAction()).append('\n');
                }
            }
        }
        assertEquals("", unresolved.toString());
    }
}
