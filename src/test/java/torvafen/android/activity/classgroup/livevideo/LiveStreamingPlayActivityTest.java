package torvafen.android.activity.classgroup.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.view.dialog.LiveReplyDialog;

/** G15: watch live. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingPlayActivityTest {
    private AppHost host;
    private JSONObject live;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        String teacher = ClassJobs.teacherKey(host);
        ClassJobs.parentWithChild(host, "13800000041", "Leo", true, teacher);
        ClassJobs.api(host, "POST", "/rest/live/cast/reserve/class/v51/20?sessionKey=" + teacher, "application/json",
                new JSONObject().put("title", "Story time").put("fromTime", System.currentTimeMillis() + 60000).toString());
        live = host.server.stored("live").get(0);
        ClassJobs.api(host, "POST", "/rest/live/cast/start/v51/" + live.getLong("id") + "?sessionKey=" + teacher, "application/json", "");
        ClassJobs.login(host, "13800000041", LoginType.Parent);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A parent opens the class's broadcast: it plays, the parent counts as a viewer, the heartbeat shows the broadcast; the parent likes it and chats; a gift sent shows. */
    @Test
    public void watchClassBroadcast() throws Exception {
        // the stream the server hands out, as the host's player finds it: its first frame 0.1 s in
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(600000, 0);
        stream.scheduleInfoAtOffset(100, 3, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1:" + host.server.port() + "/live/" + live.getLong("id")), stream);
        Activity play = host.start(new Intent(host.app, LiveStreamingPlayActivity.class).putExtra("mCastLiveID", live.getLong("id")));
        // off Wi-Fi: watching over mobile data is confirmed
        ClassJobs.confirm(host);
        host.idle(1500);
        assertEquals(1, live.getJSONArray("viewers").length());
        // the player reports its first frame, and the heartbeat fills in the broadcast
        ClassJobs.texts(play);
        host.idle(1000);
        assertEquals("Story time", ((TextView) play.findViewById(R.id.mTeacherLiveName)).getText().toString());
        assertEquals("1人", ((TextView) play.findViewById(R.id.mLiveWatchCount)).getText().toString());

        // a like tap floats a heart; a second later the like reaches the server
        ClassJobs.tap(play.findViewById(R.id.mTeacherLiveLike));
        host.idle(1500);
        assertEquals(1, live.optInt("likes"));
        // the reply dialog sends the parent's line to the broadcast's chat
        ClassJobs.tap(play.findViewById(R.id.mTeacherLiveSendMessage));
        host.idle(500);
        Dialog reply = ((LiveReplyDialog) ((FragmentActivity) play).getSupportFragmentManager().findFragmentByTag("LiveReplyDialog")).getDialog();
        ((EditText) reply.findViewById(R.id.textCommentContent)).setText("Hello");
        AppHost.tap(reply.findViewById(R.id.btnSendComment));
        host.idle(1500);
        assertEquals("Hello", live.getJSONArray("chats").getJSONObject(0).getString("content"));
        // the broadcast takes gifts: the parent sends a free flower, and the next heartbeat shows it
        View giftButton = play.findViewById(R.id.mLiveSendGift);
        ClassJobs.tap(giftButton);
        Dialog gifts = ShadowDialog.getLatestDialog();
        GridView grid = gifts.findViewById(R.id.mGiftGridView);
        assertTrue(ClassJobs.rows(grid).contains("免费"));
        // the dialog's frame lays its gifts out
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ClassJobs.tap(grid.getChildAt(0));
        ClassJobs.tap(gifts.findViewById(R.id.mGiftPayFree));
        host.idle(1000);
        assertEquals(1, host.server.stored("order").get(0).getLong("giftId"));
        // the next heartbeat (every 5 s) brings the gift, which shows for 3 s
        ViewGroup display = play.findViewById(R.id.mGiftDisplayView);
        for (int i = 0; i < 80 && display.getChildCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String shown = ClassJobs.texts(play);
        assertTrue(shown, shown.contains("Flower"));
        ImageView count = display.findViewById(R.id.mGiftCountView);
        assertTrue(AppHost.seen(count) && count.getDrawable() != null);
    }

    /** The reply dialog made again after the phone turns lives through the keyboard opening, and closes with it. */
    @Test
    public void replyDialogAfterRotation() throws Exception {
        ActivityController<LiveStreamingPlayActivity> play = Robolectric.buildActivity(LiveStreamingPlayActivity.class,
                new Intent(host.app, LiveStreamingPlayActivity.class).putExtra("mCastLiveID", live.getLong("id"))).setup();
        ClassJobs.confirm(host);
        host.idle(1500);
        ClassJobs.tap(play.get().findViewById(R.id.mTeacherLiveSendMessage));
        host.idle(500);
        play.recreate();
        host.idle(1500);
        LiveReplyDialog reply = (LiveReplyDialog) play.get().getSupportFragmentManager().findFragmentByTag("LiveReplyDialog");
        View root = reply.getDialog().getWindow().getDecorView();
        // the keyboard takes half the screen, then closes
        ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(height / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        host.idle(500);
        assertTrue(play.get().getSupportFragmentManager().findFragmentByTag("LiveReplyDialog") == null);
    }
}
