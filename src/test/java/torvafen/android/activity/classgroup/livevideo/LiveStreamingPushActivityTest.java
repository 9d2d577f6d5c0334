package torvafen.android.activity.classgroup.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.classgroup.album.ClassAlbumListActivity;
import torvafen.android.libary.types.Uris;

/** G14: broadcast live. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingPushActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ClassJobs.loginTeacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The teacher starts a booked broadcast, ends it, lands on the finish page with the audience count, saves its screenshots to the class album, and finds it in the history. */
    @Test
    public void broadcast() throws Exception {
        ClassJobs.api(host, "POST", "/rest/live/cast/reserve/class/v51/20?sessionKey=" + Uris.getSessionKey(), "application/json",
                new JSONObject().put("title", "Story time").put("fromTime", System.currentTimeMillis() + 60000).toString());
        JSONObject live = host.server.stored("live").get(0);
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity push = host.start(new Intent(host.app, LiveStreamingPushActivity.class).putExtra("mCastLiveID", live.getLong("id")));
        assertEquals("live", live.getString("state"));
        assertTrue(ClassJobs.texts(push).contains("Story time"));
        // off Wi-Fi: streaming over mobile data is confirmed
        ClassJobs.confirm(host);
        // G15: a viewer's like, seen at the next heartbeat, floats a heart on the broadcaster's screen (the like layer needs a height)
        live.put("likes", 1);
        ((LiveStreamingPushActivity) push).loadLiveInfo();
        host.idle(500);
        live.put("likes", 2);
        ((LiveStreamingPushActivity) push).loadLiveInfo();
        host.idle(500);
        assertEquals("2赞", ((TextView) push.findViewById(R.id.mLiveLikeCount)).getText().toString());

        ClassJobs.tap(push.findViewById(R.id.mTeacherLiveStop));
        ClassJobs.confirm(host);
        ClassJobs.confirm(host);
        host.idle(1500);
        assertEquals("closed", live.getString("state"));
        Activity finish = host.follow(push, 1);
        assertEquals(LiveFinishPicActivity.class, finish.getClass());
        assertEquals("0", ((TextView) finish.findViewById(R.id.mLiveFinishWatchCount)).getText().toString());
        // the broadcast's screenshots go to the class album: made, the shots uploaded, shown in the class's list
        ((CheckBox) finish.findViewById(R.id.mLiveFinishAllCheck)).setChecked(true);
        ClassJobs.tap(finish.findViewById(R.id.mLiveFinishBtn));
        host.idle(3000);
        JSONObject album = host.server.stored("album").get(0);
        assertTrue(album.toString(), album.getLong("classId") == 20 && album.optBoolean("done") && album.getJSONArray("attachs").length() > 0);
        assertTrue(ClassJobs.texts(host.start(new Intent(host.app, ClassAlbumListActivity.class))).contains(album.getString("content")));

        // G13: the ended broadcast is in the teacher's history
        Activity history = host.start(new Intent(host.app, LiveVideoHistoryActivity.class));
        assertTrue(ClassJobs.rows((GridView) history.findViewById(R.id.mGridView)).contains("Story time"));
    }
}
