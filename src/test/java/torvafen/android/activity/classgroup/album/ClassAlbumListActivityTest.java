package torvafen.android.activity.classgroup.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.DiscoverJobs;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.libary.types.Uris;

/** G8: class album. */
@RunWith(RobolectricTestRunner.class)
// the recorder's manager instrumented, so the host answers its native library loads (the recorder stand-in needs none)
public class ClassAlbumListActivityTest {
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

    /**
     * The teacher publishes a photo album from the list; the list shows it; the detail shows its photos (from the
     * file host) and takes a like and a comment; an edit keeps its photos as they were; then it is deleted.
     */
    @Test
    public void publishLikeAndComment() throws Exception {
        Activity list = host.start(new Intent(host.app, ClassAlbumListActivity.class));
        Shadows.shadowOf(list).clickMenuItem(2);
        Activity publish = host.follow(list, 1);
        GridView grid = (GridView) publish.findViewById(R.id.select_photo_gridview);
        ClassJobs.tap(grid.getChildAt(0));
        ShadowActivity shadow = Shadows.shadowOf(publish);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ClassJobs.photo(host, "swing.png"));
        picked.add(ClassJobs.photo(host, "slide.png"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", picked));
        ((EditText) publish.findViewById(R.id.text_album_desp)).setText("On the swings");
        shadow.clickMenuItem(2);
        host.idle(3000);
        JSONObject stored = host.server.stored("album").get(0);
        assertTrue(stored.toString(), stored.getJSONArray("attachs").length() == 2);

        list = host.start(new Intent(host.app, ClassAlbumListActivity.class));
        assertTrue(AppHost.texts(list).contains("On the swings"));
        Activity detail = host.start(new Intent(host.app, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", stored.getLong("id")));
        ClassJobs.tap(detail.findViewById(R.id.mSendLike));
        ClassJobs.tap(detail.findViewById(R.id.mSendComment));
        ((EditText) detail.findViewById(R.id.mTextComment)).setText("Lovely");
        ClassJobs.tap(detail.findViewById(R.id.mButtonSendComment));
        host.idle(1500);
        assertEquals(1, stored.getJSONArray("likes").length());
        assertEquals("Lovely", stored.getJSONArray("replies").getJSONObject(0).getString("content"));
        assertTrue(AppHost.texts(detail).contains("Teacher Li"));
        GridView photos = (GridView) detail.findViewById(R.id.album_grid_preview);
        assertTrue(DiscoverJobs.loaded(host, photos.findViewById(R.id.list_item_iv)));

        // the teacher edits its text from the detail's menu; the two photos stay two
        Shadows.shadowOf(detail).clickMenuItem(1);
        Activity edit = host.follow(detail, 1);
        ((EditText) edit.findViewById(R.id.text_album_desp)).setText("On the swings and the slide");
        Shadows.shadowOf(edit).clickMenuItem(2);
        host.idle(3000);
        assertEquals("On the swings and the slide", stored.getString("content"));
        assertEquals(2, stored.getJSONArray("attachs").length());
        detail = host.start(new Intent(host.app, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", stored.getLong("id")));

        // the teacher deletes it from the detail's menu
        Shadows.shadowOf(detail).clickMenuItem(2);
        Activity delete = host.follow(detail, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(1500);
        assertTrue(delete.isFinishing());
        assertEquals(0, host.server.stored("album").size());
    }

    /** G8: the teacher plays a video album from its detail and edits its text (the edit screen is given no class): the album keeps its class and the list shows the new text; a video re-recorded in an edit stays in that album. */
    @Test
    public void editAlbum() throws Exception {
        String key = "?sessionKey=" + Uris.getSessionKey();
        ClassJobs.api(host, "POST", "/rest/classsquare/album/savewithattach/v55" + key, "application/json",
                "{\"classids\":[20],\"albumType\":1,\"content\":\"Paint day\",\"videoCover\":\"\",\"video\":{\"path\":\"oss/v.mp4\"}}");
        JSONObject stored = host.server.stored("album").get(0);

        Activity detail = host.start(new Intent(host.app, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", stored.getLong("id")));
        // the video's cover plays it
        ClassJobs.tap(detail.findViewById(R.id.mAlbumDetailVideoFrag));
        assertEquals(VideoPlayActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(detail).clickMenuItem(1);
        Activity edit = host.follow(detail, 1);
        ((EditText) edit.findViewById(R.id.text_album_desp)).setText("Paint day, all colours");
        Shadows.shadowOf(edit).clickMenuItem(2);
        host.idle(3000);
        assertTrue(edit.isFinishing());
        assertEquals(1, host.server.stored("album").size());
        assertEquals(20, stored.getLong("classId"));
        assertEquals("Paint day, all colours", stored.getString("content"));
        Activity list = host.start(new Intent(host.app, ClassAlbumListActivity.class));
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("Paint day, all colours"));

        // the teacher deletes its video while editing and records a new one: the same album is saved, no second one
        DiscoverJobs.camera(host);
        ShadowMediaMetadataRetriever.addFrame(new File(host.app.getCacheDir(), "clip.mp4").getPath(), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        detail = host.start(new Intent(host.app, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", stored.getLong("id")));
        Shadows.shadowOf(detail).clickMenuItem(1);
        edit = host.follow(detail, 1);
        ClassJobs.tap(edit.findViewById(R.id.mAlbumVideoDelete));
        ClassJobs.tap(edit.findViewById(R.id.mImageVideoBtn));
        DiscoverJobs.recorded(host, edit);
        Shadows.shadowOf(edit).clickMenuItem(2);
        for (int i = 0; i < 40 && !edit.isFinishing(); i++) {
            host.idle(500);
        }
        assertTrue(edit.isFinishing());
        assertEquals(1, host.server.stored("album").size());
    }
}
