package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.model.ContentEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.activity.discover.UserFansListActivity;
import torvafen.android.libary.types.Msg;
import com.torvafen.hedone.model.UserAttentionDTO;

/** D30 user homepage (posts, follow), D31 fans list. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private AppHost host;
    private long author;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13966660001");
        author = host.service.getCurrentUser().getId();
        String id = BabyCircleActivityTest.post(host, "/rest/topic/create/v50", "{\"groupId\":1,\"title\":\"Park day\",\"content\":\"sunny\"}");
        BabyCircleActivityTest.post(host, "/rest/topic/completed/v50/" + id.replace("\"", "").trim(), "{}");
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13966660002");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void homepageShowsPostsAndFollows() throws Exception {
        // D30
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserCenterActivity.start(from, author);
        UserCenterActivity home = (UserCenterActivity) host.follow(from, 1);
        assertEquals("Park day", ((ContentEntity) home.adapter.getItem(0)).title);
        assertTrue(AppHost.texts(home), AppHost.texts(home).contains("Park day"));
        AppHost.tap(home.findViewById(R.id.mUsercenterAttention));
        host.idle(2000);
        assertEquals(author, host.server.stored("follow").get(0).getLong("targetId"));
    }

    /** D30: a cover the user picks (the picker's rows read camera and gallery) and crops on the own homepage is uploaded, and the page opened again shows it. */
    @Test
    public void coverKept() throws Exception {
        long me = host.service.getCurrentUser().getId();
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserCenterActivity.start(from, me);
        UserCenterActivity home = (UserCenterActivity) host.follow(from, 1);
        AppHost.tap(home.coverBgContainer);
        ListView choices = ClassJobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("from camera", ((TextView) choices.getAdapter().getView(1, null, choices)).getText().toString());
        assertEquals("from local gallery", ((TextView) choices.getAdapter().getView(2, null, choices)).getText().toString());
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 0);
        // the gallery hands back a photo, the crop screen its cropped picture
        ShadowActivity shadow = Shadows.shadowOf(home);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ClassJobs.photo(host, "cover.png"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        ImageUtil.sharedBitmap = Bitmap.createBitmap(16, 7, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        host.idle(1500);

        UserCenterActivity.start(from, me);
        UserCenterActivity again = (UserCenterActivity) host.follow(from, 1);
        assertTrue(again.profile.coverPicture, again.profile.coverPicture != null && again.profile.coverPicture.contains("/files/"));
    }

    /** D30: a crop the user cancels leaves the cover as it was: the picture of an earlier crop is not uploaded again. */
    @Test
    public void coverCropCancelled() throws Exception {
        long me = host.service.getCurrentUser().getId();
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        String kept = null;
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            UserCenterActivity.start(from, me);
            UserCenterActivity home = (UserCenterActivity) host.follow(from, 1);
            ShadowActivity shadow = Shadows.shadowOf(home);
            AppHost.tap(home.coverBgContainer);
            ListView choices = ClassJobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 0);
            ArrayList<String> picked = new ArrayList<>();
            picked.add(ClassJobs.photo(host, "cover" + result + ".png"));
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("common.def.unique.key", picked));
            Intent crop = shadow.getNextStartedActivityForResult().intent;
            if (result == Activity.RESULT_OK) {
                // the crop screen hands its cropped picture over, then the user leaves it with OK
                ImageUtil.sharedBitmap = Bitmap.createBitmap(16, 7, Bitmap.Config.ARGB_8888);
                shadow.receiveResult(crop, result, new Intent());
            } else {
                // the user leaves the crop screen with back
                shadow.receiveResult(crop, result, null);
            }
            host.idle(1500);
            UserCenterActivity.start(from, me);
            UserCenterActivity again = (UserCenterActivity) host.follow(from, 1);
            if (kept == null) {
                kept = again.profile.coverPicture;
                assertTrue(kept, kept != null && kept.contains("/files/"));
            } else {
                assertEquals(kept, again.profile.coverPicture);
            }
        }
    }

    @Test
    public void fansListShowsFollower() throws Exception {
        // D31
        BabyCircleActivityTest.post(host, "/rest/user/attention/join/v50/" + author, "");
        Activity from = host.start(new Intent(host.app, BabyCircleActivity.class));
        UserFansListActivity.start(from, author, "Fans", false);
        UserFansListActivity fans = (UserFansListActivity) host.follow(from, 1);
        android.widget.GridView list = (android.widget.GridView) fans.findViewById(R.id.mGridView);
        assertEquals(host.service.getCurrentUser().getId(), ((UserAttentionDTO) list.getAdapter().getItem(0)).attentionUserId);
    }
}
