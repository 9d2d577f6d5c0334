package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.aliyun.demo.recorder.AliyunVideoRecorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.aidl.ChatLine;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.utils.IpPortUtils;

/** G1: chat in a class group, a teacher group and one to one. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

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

    private ChatActivity open(long peer, int type) throws Exception {
        Intent intent = new Intent(host.app, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_PEER_ID, peer);
        intent.putExtra(ChatActivity.KEY_RECV_TYPE, type);
        return (ChatActivity) host.start(intent);
    }

    private void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.text)).setText(text);
        ClassJobs.tap(chat.findViewById(R.id.btn_send_message));
        host.idle(1500);
    }

    /** G1: a text with an @mention typed in the class group reaches the server and shows as a line. */
    @Test
    public void classGroupTextWithMention() throws Exception {
        ChatActivity chat = open(20, 8);
        chat.messageInput.setText("Hello ");
        chat.messageInput.insertMention(1, "Principal Wang");
        ClassJobs.tap(chat.findViewById(R.id.btn_send_message));
        host.idle(2000);
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getString("content").startsWith("Hello "));
        assertEquals("1,", sent.get(0).getString("mentionUsers"));
        assertTrue(AppHost.texts(chat), AppHost.texts(chat).contains("Principal Wang"));
    }

    /** G1: revoke and delete one's own lines in the teacher group (the school's, addressed by its id). */
    @Test
    public void teacherGroupRevokeAndDelete() throws Exception {
        ChatActivity chat = open(10, 9);
        send(chat, "first");
        send(chat, "second");
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals(2, sent.size());
        chat.onRevoke(chat.chatLines.get(0));
        host.idle(1500);
        assertTrue(sent.get(0).getBoolean("messageRevoked"));
        chat.onDelete(chat.chatLines.get(1));
        host.idle(1500);
        assertEquals(1, host.server.stored("chat").size());
        assertFalse(AppHost.texts(chat).contains("second"));
    }

    /** G1: a one to one chat keeps a draft and pages back through older lines. */
    @Test
    public void peerDraftAndOlderPages() throws Exception {
        for (int i = 0; i < 17; i++) {
            host.service.sendStringMessage("line " + i, 1, 7);
            // older pages are asked for by send time: each line is stored before the next is sent
            for (int t = 0; t < 400 && host.server.stored("chat").size() <= i; t++) {
                Thread.sleep(5);
            }
            Thread.sleep(2);
        }
        host.idle(3000);
        assertEquals(17, host.server.stored("chat").size());
        ChatActivity chat = open(1, 7);
        assertEquals(15, chat.chatLines.size());
        AbsListView list = chat.findViewById(R.id.main_list);
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, 5, 16);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.idle(2000);
        assertEquals(17, chat.chatLines.size());
        chat.messageInput.setText("unsent words");
        host.idle(500);
        chat.finish();
        ChatActivity again = open(1, 7);
        assertEquals("unsent words", again.messageInput.getText().toString());
    }

    /** G1: a new intent for another chat without a draft starts it with an empty input. */
    @Test
    public void otherChatStartsEmpty() throws Exception {
        ChatActivity chat = open(20, 8);
        chat.messageInput.setText("Hello ");
        chat.messageInput.insertMention(1, "Principal Wang");
        host.idle(500);
        Intent other = new Intent(host.app, ChatActivity.class);
        other.putExtra(ChatActivity.KEY_PEER_ID, 10L);
        other.putExtra(ChatActivity.KEY_RECV_TYPE, 9);
        chat.onNewIntent(other);
        assertEquals("", chat.messageInput.getText().toString());
        assertTrue(chat.messageInput.getMentionModels().isEmpty());
    }

    /** G1: the screen made again on turning the phone (from its last intent, as Android does) shows the chat a new intent opened. */
    @Test
    public void newIntentChatKeptOnRotation() throws Exception {
        ChatActivity chat = open(20, 8);
        chat.onNewIntent(new Intent(host.app, ChatActivity.class).putExtra(ChatActivity.KEY_PEER_ID, 10L).putExtra(ChatActivity.KEY_RECV_TYPE, 9));
        ChatActivity turned = (ChatActivity) host.start(chat.getIntent());
        assertEquals(10, turned.peerId);
        assertEquals(9, turned.recvType);
    }

    /** G1: an image and a voice clip go up as attachments; a failed line is sent again. */
    @Test
    public void imageVoiceAndResend() throws Exception {
        ChatActivity chat = open(20, 8);
        File image = new File(host.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        chat.setCapturedImagePath(image.getAbsolutePath());
        host.idle(2000);
        File voice = new File(host.app.getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[] {4, 5, 6});
        }
        host.service.sendAudioChatMessage(voice.getAbsolutePath(), 20, 8, 3);
        host.idle(2000);
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals(2, sent.size());
        assertEquals(2, sent.get(0).getInt("contentType"));
        assertEquals(3, sent.get(1).getInt("contentType"));
        assertEquals(3, sent.get(1).getInt("contentDuration"));

        IpPortUtils.saveAddress(host.app, "127.0.0.1", "1");
        send(chat, "while away");
        assertEquals(2, host.server.stored("chat").size());
        IpPortUtils.saveAddress(host.app, "127.0.0.1", String.valueOf(host.server.port()));
        chat.onResend(chat.chatLines.get(chat.chatLines.size() - 1));
        host.idle(1500);
        assertEquals("while away", host.server.stored("chat").get(2).getString("content"));
    }

    /**
     * G1: a recorded video (the recorder stand-in hands back a file) is previewed, shown as a line, uploaded with its
     * cover and sent; opened as the other side's line opens it, it is fetched from the file host into the file cache and plays.
     */
    @Test
    public void recordedVideo() throws Exception {
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = open(20, 8);
        File video = new File(host.app.getCacheDir(), "clip.mp4");
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(clip);
        }
        // the camera's frame for the cover
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        AliyunVideoRecorder.givenVideoPath = video.getAbsolutePath();
        // the action panel opens from the bar's action button
        ClassJobs.tap(chat.findViewById(R.id.btn_select_image_message));
        ClassJobs.tap(chat.findViewById(R.id.mChatActionVideo));
        ShadowActivity.IntentForResult record = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        Activity recorder = host.start(record.intent);
        Shadows.shadowOf(chat).receiveResult(record.intent, Shadows.shadowOf(recorder).getResultCode(), Shadows.shadowOf(recorder).getResultIntent());
        host.idle(2000);
        assertEquals(5, Shadows.shadowOf(chat).getNextStartedActivityForResult().requestCode);
        chat.onExtraActivityResult(5, Activity.RESULT_OK, new Intent());
        host.idle(1000);
        assertEquals(1, chat.chatLines.size());
        assertTrue(chat.chatLines.get(0).getChatMessage().isVideoMessage());
        for (int i = 0; i < 40 && host.server.stored("chat").isEmpty(); i++) {
            host.idle(500);
        }
        JSONObject sent = host.server.stored("chat").get(0);
        assertEquals(4, sent.getInt("contentType"));
        assertTrue(sent.getString("additional").endsWith("clip.jpg"));
        assertEquals(new String(clip, StandardCharsets.UTF_8), call("GET", sent.getString("content"), "", ""));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayActivity.start(chat, sent.getString("content"));
        VideoPlayActivity play = (VideoPlayActivity) host.start(Shadows.shadowOf(chat).getNextStartedActivity());
        // the surface, as the texture view hands it over once drawn
        play.onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        host.idle(1500);
        assertFalse(play.isFinishing());
        String cached = ReflectionHelpers.getField(play, "localVideoPath");
        assertTrue(cached, cached.endsWith(".mp4"));
        assertArrayEquals(clip, Files.readAllBytes(new File(cached).toPath()));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(play, "mediaPlayer")).isPlaying());
    }

    /** Sending: a mention counts once per member, a mention removed from the text is dropped, "all" stands alone. */
    @Test
    public void mentionIds() throws Exception {
        ChatActivity chat = open(20, 8);
        chat.messageInput.getText().append("@");
        chat.messageInput.insertMention(1, "Principal Wang");
        chat.messageInput.getText().append("@");
        chat.messageInput.insertMention(1, "Principal Wang");
        chat.messageInput.insertMention(2, "Teacher Li");
        chat.messageInput.getText().replace(0, chat.messageInput.length(), "@Principal Wang hi");
        ClassJobs.tap(chat.findViewById(R.id.btn_send_message));
        host.idle(1500);
        chat.messageInput.getText().append("@");
        chat.messageInput.insertMention(1, "Principal Wang");
        chat.messageInput.getText().append("@");
        chat.messageInput.insertMention(-10000, "all");
        ClassJobs.tap(chat.findViewById(R.id.btn_send_message));
        host.idle(1500);
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals("1,", sent.get(0).getString("mentionUsers"));
        assertEquals("-10000,", sent.get(1).getString("mentionUsers"));
    }

    /** A long press on a sender's avatar mentions them in a group and writes the name in a one to one chat. */
    @Test
    public void longPressMentions() throws Exception {
        host.service.sendStringMessage("ping", 1, 7);
        host.service.sendStringMessage("hello all", 20, 8);
        host.idle(2000);
        ChatActivity group = open(20, 8);
        ChatLine line = group.chatLines.get(0);
        line.setProfileName("Principal Wang");
        line.setProfileId(1);
        group.onLongPress(line);
        assertEquals("@Principal Wang ", group.messageInput.getText().toString());
        assertEquals(1, group.messageInput.getMentionModels().size());
        ChatActivity peer = open(1, 7);
        peer.onLongPress(line);
        assertEquals("Principal Wang", peer.messageInput.getText().toString());
        assertTrue(peer.messageInput.getMentionModels().isEmpty());
    }

    /** More than a page of unread lines shows a tip with their count; the first page holds 15. */
    @Test
    public void unreadTip() throws Exception {
        // the principal writes from another device
        String key = new JSONObject(call("PUT", "/rest/user/login/v50", "",
                "{\"account\":\"13900000001\",\"password\":\"123456\"}"))
                .getJSONObject("userLoginResult").getString("sessionKey");
        for (int i = 0; i < 17; i++) {
            call("POST", "/rest/message/chat/send/text", "?sessionKey=" + key,
                    "{\"msgType\":8,\"menuId\":20,\"type\":1,\"content\":\"news " + i + "\"}");
        }
        host.service.syncMessageFromServer();
        host.idle(3000);


        ChatActivity chat = open(20, 8);
        assertEquals(15, chat.chatLines.size());
        TextView tip = chat.findViewById(R.id.more_new_msg_tip);
        assertEquals("17条新消息", tip.getText().toString());
    }

    /** A line from another device reaches a chat already showing lines: it joins the list as it is handled, and shows. */
    @Test
    public void newLineJoinsShownLines() throws Exception {
        ChatActivity chat = open(20, 8);
        send(chat, "first");
        String key = new JSONObject(call("PUT", "/rest/user/login/v50", "",
                "{\"account\":\"13900000001\",\"password\":\"123456\"}"))
                .getJSONObject("userLoginResult").getString("sessionKey");
        call("POST", "/rest/message/chat/send/text", "?sessionKey=" + key,
                "{\"msgType\":8,\"menuId\":20,\"type\":1,\"content\":\"news\"}");
        // work handed off the main thread waits, so the list holds only what the main thread did
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        host.service.syncMessageFromServer();
        host.idle(3000);
        assertEquals(2, chat.chatLines.size());
        for (Runnable work : waiting) {
            work.run();
        }
        host.idle(500);
        assertTrue(AppHost.texts(chat), AppHost.texts(chat).contains("news"));
    }

    private String call(String method, String path, String query, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path + query).openConnection();
        c.setRequestMethod(method);
        if (!body.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
