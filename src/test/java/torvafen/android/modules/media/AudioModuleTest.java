package torvafen.android.modules.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.module.base.IModule;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;

/** The background playback service and the pay gate it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AudioModuleTest {

    private AppHost host;
    private List<Message> received;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
        for (String url : new String[]{"http://media.example/little-star.mp3", "http://media.example/owl-at-night.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static MediaPlayModel item(long id) {
        MediaPlayModel m = new MediaPlayModel();
        m.dataId = id;
        m.contentType = "book";
        m.name = "item " + id;
        return m;
    }

    /** R4: a free item gets its address from the server and plays, with the notification; pause stops it. */
    @Test
    public void playsAndPauses() throws Exception {
        host.service.startServicePlayAudio(item(1), true);
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));
        assertTrue(host.service.isServicePlayingAudio());
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(1));

        host.service.pauseServicePlayWithCanResume();
        host.idle(300);
        assertFalse(host.service.isServicePlayingAudio());
    }

    /** The playing notification's controls as the system shows them. */
    private View notificationView() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getNotification(1).contentView.apply(host.app, new FrameLayout(host.app));
    }

    /** R4: the notification shows the item and its controls; "next" plays the list's next item, "pause" stops it; unplugging the headset pauses. */
    @Test
    public void notificationButtonsAndHeadset() throws Exception {
        host.service.setPlayList(Arrays.asList(item(1), item(3)));
        host.service.startServicePlayAudio(item(1), true);
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));
        assertEquals("item 1", ((TextView) notificationView().findViewById(R.id.tv_custom_song_title)).getText().toString());
        notificationView().findViewById(R.id.btn_custom_next).performClick();
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));
        assertEquals(3, host.service.getPlayingItem().dataId);
        assertTrue(host.service.isServicePlayingAudio());

        // the host's PendingIntents keep the one Intent the module fills for all three buttons (Android copies it),
        // so pause and play are sent as the system sends them
        View controls = notificationView();
        assertEquals(View.VISIBLE, controls.findViewById(R.id.btn_custom_pause).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.btn_custom_play).getVisibility());
        String action = host.app.getPackageName() + ".MediaButtonControl";
        host.app.sendBroadcast(new Intent(action).putExtra("ButtonId", 1));
        host.idle(300);
        assertFalse(host.service.isServicePlayingAudio());
        host.app.sendBroadcast(new Intent(action).putExtra("ButtonId", 2));
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.idle(300);
        assertFalse(host.service.isServicePlayingAudio());
    }

    /** A destroyed audio module no longer pauses its player when the headset is unplugged. */
    @Test
    public void destroyedModuleHearsNoUnplug() throws Exception {
        final List<Integer> stale = new ArrayList<>();
        AudioModule module = new AudioModule();
        module.setContainer(new IModuleContainer() {
            public IModule getModule(ModuleTag tag) { return null; }
            public void sendMessage(ModuleTag from, ModuleTag to, Message message) { }
            public void broadcastMessage(ModuleTag from, Message message) { stale.add(message.what); }
        });
        module.player.currentModel = item(1);
        module.player.currentModel.contentUrl = "http://media.example/little-star.mp3";
        module.player.start(PlayingType.CONTENT);
        host.idle(300);
        assertTrue(module.player.isPlaying());
        module.onDestroy();
        stale.clear();
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.idle(300);
        assertEquals(0, stale.size());
    }

    /** R4: the sleep timer stops playback when its time is up. */
    @Test
    public void sleepTimer() throws Exception {
        host.service.startServicePlayAudio(item(1), true);
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));
        host.service.setCloseTimer(new TimerDefine(2, "10 minutes", 600000L));
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertTrue(host.service.isServicePlayingAudio());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        host.idle(300);
        assertFalse(host.service.isServicePlayingAudio());
        assertNull(host.service.getCloseTimerDefine());
    }

    /** R5 rule: a paid item asks for payment and does not play; an unpaid order does not open it. */
    @Test
    public void paidItemStaysLocked() throws Exception {
        host.server.stored("order").add(new JSONObject().put("userId", 2).put("itemId", 2).put("paid", false));
        host.service.startServicePlayAudio(item(2), true);
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_PICTUREBOOK_NOT_PAIED, 5000));
        assertNull(host.await(received, Msg.AUDIO.AUDIO_START, 1000));
        assertFalse(host.service.isServicePlayingAudio());
    }
}
