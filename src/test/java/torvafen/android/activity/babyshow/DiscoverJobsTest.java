package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShowsAdapter;
import torvafen.android.activity.babyshow.adapter.ChoiceBabyShowAdapter;
import torvafen.android.activity.babyshow.adapter.SearchItemAdapter;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.child.PublishChildRecordActivityForTeacher;
import torvafen.android.activity.childrecord.RecordPlayActivity;
import torvafen.android.activity.childrecord.TeacherRecordSumActivity;
import torvafen.android.activity.discover.TopicInfoReplyAdapter;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import com.torvafen.hedone.model.ChildRecordDTO;
import com.torvafen.hedone.model.ChildRecordPictureDTO;
import torvafen.android.db.po.ChildRecordWrap;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.imagepreview.KenBurnsViewContainer;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.CommentListView;

/** The discover jobs (D1-D20), each started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    private AppHost host;
    private long child;

    @Before
    public void setUp() throws Exception {
        host = DiscoverJobs.signedIn();
        child = DiscoverJobs.child(host, "Mia");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity hub() throws Exception {
        return host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_DISCOVER"));
    }

    private JSONObject stored(String kind, long id) throws Exception {
        for (JSONObject o : host.server.stored(kind)) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        return null;
    }

    private File photo() throws Exception {
        File photo = new File(host.app.getCacheDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** D1: the discover tab shows its four tabs. */
    @Test
    public void hubTabs() throws Exception {
        Activity main = hub();
        String shown = AppHost.texts(main);
        for (String tab : new String[]{"推荐", "商城", "娃娃秀", "问答"}) {
            assertTrue(shown, shown.contains(tab));
        }
        AppHost.tap(main.findViewById(R.id.mSearchBtn));
        assertEquals(SearchBabyShowActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(main.findViewById(R.id.mPublishBtn));
        assertTrue(Shadows.shadowOf(host.app).getLatestPopupWindow().isShowing());
    }

    /** D2: the recommend feed lists public shows and the circles row; a pull puts a new show above a "seen up to here" row, whose tap refreshes. */
    @Test
    public void recommendFeed() throws Exception {
        DiscoverJobs.show(host, child, "First steps");
        Activity main = hub();
        String rows = DiscoverJobs.rows(main);
        assertTrue(rows, rows.contains("First steps"));
        assertTrue(rows, rows.contains("Picture book club"));
        assertTrue(AppHost.texts(main), AppHost.texts(main).contains("First steps"));

        DiscoverJobs.show(host, child, "Muddy boots");
        AdapterView<?> feed = DiscoverJobs.list(main.getWindow().getDecorView(), WawaHomeRecmAdapter.class);
        View page = feed;
        while (page.findViewById(R.id.mPullToRefreshView) == null) {
            page = (View) page.getParent();
        }
        ((PullToRefreshView) page.findViewById(R.id.mPullToRefreshView)).headerRefreshing();
        DiscoverJobs.later(host, 300);
        View seen = null;
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            TextView hint = row.findViewById(R.id.mActionHint);
            seen = hint != null && "刚刚看到这里，点击刷新".contentEquals(hint.getText()) ? row : seen;
        }
        assertNotNull(seen);
        assertTrue(DiscoverJobs.rows(main).contains("Muddy boots"));
        DiscoverJobs.show(host, child, "Kite day");
        seen.performClick();
        DiscoverJobs.later(host, 300);
        assertTrue(DiscoverJobs.rows(main).contains("Kite day"));
    }

    /** D3: the mall tab opens the mall page with the session. */
    @Test
    public void mallTab() throws Exception {
        Activity main = hub();
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        host.idle(1000);
        String url = Shadows.shadowOf(DiscoverJobs.first(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("/app/mall/index.shtml") && url.contains("sessionKey=" + Uris.getSessionKey()));
    }

    /** D4: the show feed lists a public show; its like is stored once. */
    @Test
    public void showFeedLike() throws Exception {
        long id = DiscoverJobs.show(host, child, "Painting day");
        Activity main = hub();
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2, false);
        host.idle(1500);
        AdapterView<?> list = DiscoverJobs.list(main.getWindow().getDecorView(), ChoiceBabyShowAdapter.class);
        assertNotNull(DiscoverJobs.rows(main), list);
        AppHost.tap(list.findViewById(R.id.item_choiceShow_like));
        host.idle(1000);
        assertEquals(1, stored("show", id).getJSONArray("likes").length());
    }

    /** D5: a channel page, opened as a show's detail opens it, shows the channels as tabs and the channel's pictures. */
    @Test
    public void channelPage() throws Exception {
        long id = Long.parseLong(DiscoverJobs.call(host, "POST", "/wwshow/create/v51", new JSONObject().put("childId", child)
                .put("content", "Crayons").put("purview", 1).put("channelId", 2).toString()).trim());
        DiscoverJobs.picture(host, id);
        DiscoverJobs.call(host, "GET", "/wwshow/complete/v50/" + id, null);
        Activity from = DiscoverJobs.from(host);
        BabyChannelActivity.launch(from, "Art", 2);
        Activity a = host.follow(from, 1);
        host.idle(1500);
        String shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("Daily life") && shown.contains("Art"));
        ViewPager pages = (ViewPager) a.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals(1, pages.getCurrentItem());
        int pictures = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            AdapterView<?> grid = DiscoverJobs.list(pages.getChildAt(i), BabyShowsAdapter.class);
            pictures += grid == null ? 0 : ((android.widget.WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
        }
        assertEquals(1, pictures);
        // a pull-down brings only the newer picture: it goes above the one shown, which stays
        long newer = Long.parseLong(DiscoverJobs.call(host, "POST", "/wwshow/create/v51", new JSONObject().put("childId", child)
                .put("content", "Paint").put("purview", 1).put("channelId", 2).put("recordTime", System.currentTimeMillis() + 60000).toString()).trim());
        DiscoverJobs.picture(host, newer);
        DiscoverJobs.call(host, "GET", "/wwshow/complete/v50/" + newer, null);
        BabyChannelFragment page = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            page = f instanceof BabyChannelFragment && ((BabyChannelFragment) f).adapter.getCount() == 1 ? (BabyChannelFragment) f : page;
        }
        page.onHeaderRefresh(page.refreshView);
        host.idle(1500);
        assertEquals(2, page.adapter.getCount());
        assertEquals(newer, page.adapter.getItemAt(0).id);
        assertEquals(id, page.adapter.getItemAt(1).id);
    }

    /** D10: a teacher's record summary lists the class's children with their photo counts; a polaroid-mode photo becomes a child's record. */
    @Test
    public void teacherRecordSummary() throws Exception {
        DiscoverJobs.call(host, "PUT", "/api/rest/v2/class/join/20/" + child + "?action=apply", "");
        DiscoverJobs.call(host, "PUT", "/api/rest/v2/class/join/20/" + child + "?action=approve", "");
        DiscoverJobs.picture(host, DiscoverJobs.show(host, child, "Blocks"));
        Uris.setCurrentClass(20); // the class the teacher's class tab is on
        Activity a = host.start(new Intent(host.app, TeacherRecordSumActivity.class));
        String rows = DiscoverJobs.rows(a);
        assertTrue(rows, rows.contains("Mia"));
        // a record with a photo for the children chosen
        Shadows.shadowOf(a).clickMenuItem(R.id.action_item_send_tree_record);
        PublishChildRecordActivityForTeacher t = (PublishChildRecordActivityForTeacher) host.follow(a, 1);
        AdapterView<?> kids = (AdapterView<?>) t.findViewById(R.id.gridview);
        kids.getAdapter().getView(0, null, kids).performClick();
        t.pickImageFromGallery();
        Intent picker = Shadows.shadowOf(t).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(t).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_STORE_DATA", new ArrayList<>(Collections.singletonList(photo().getPath()))));
        ((EditText) t.findViewById(R.id.record_text)).setText("Block tower");
        Shadows.shadowOf(t).clickMenuItem(2);
        DiscoverJobs.later(host, 500);
        JSONObject made = host.server.stored("show").get(host.server.stored("show").size() - 1);
        assertEquals("Block tower", made.getString("content"));
        assertEquals(child, made.getLong("childId"));
        assertEquals(1, made.getJSONArray("childRecordPictures").length());
        assertEquals(0, made.getInt("status"));
        assertTrue(t.isFinishing());
        // polaroid mode: a photo taken for the child is saved, uploaded and completed as the child's record
        Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("拍立得", Shadows.shadowOf(a).getOptionsMenu().findItem(R.id.action_item_send_tree_record_polaroid_model).getTitle().toString());
        Shadows.shadowOf(a).clickMenuItem(R.id.action_item_send_tree_record_polaroid_model);
        Activity p = host.follow(a, 1);
        ((AdapterView<?>) p.findViewById(R.id.gridview_polaroid_model)).performItemClick(null, 0, 0);
        host.idle(500);
        Intent camera = Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
        java.nio.file.Files.copy(photo().toPath(), new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Shadows.shadowOf(p).clickMenuItem(1);
        DiscoverJobs.later(host, 500);
        JSONObject rec = host.server.stored("show").get(host.server.stored("show").size() - 1);
        assertEquals(child, rec.getLong("childId"));
        assertEquals(1, rec.getJSONArray("childRecordPictures").length());
        assertEquals(0, rec.getInt("status"));
        assertTrue(p.isFinishing());
    }

    /** D11: a teacher's "my photos" show is saved, its photo uploaded, and it is completed; it shows in the teacher's show house. */
    @Test
    public void teacherPhotos() throws Exception {
        Activity from = DiscoverJobs.from(host);
        TeacherShowSenderActivity.start(from);
        Activity a = host.follow(from, 1);
        ((TeacherShowSenderActivity) a).pickImageFromGallery();
        Intent picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_STORE_DATA", new ArrayList<>(Collections.singletonList(photo().getPath()))));
        ((EditText) a.findViewById(R.id.record_text)).setText("Our garden");
        Shadows.shadowOf(a).clickMenuItem(2);
        DiscoverJobs.later(host, 500);
        JSONObject rec = host.server.stored("show").get(0);
        assertEquals("Our garden", rec.getString("content"));
        assertEquals(3, rec.getInt("recorderType"));
        assertEquals(1, rec.getJSONArray("childRecordPictures").length());
        assertEquals(0, rec.getInt("status"));
        assertTrue(a.isFinishing());
        // the teacher's show house (as the user card opens it) lists the show under the teacher's name
        Activity house = host.start(new Intent(host.app, TeacherShowHomePageActivity.class).putExtra("userId", rec.getLong("recorderId"))
                .putExtra("userName", "Teacher Li"));
        host.idle(1500);
        String shown = AppHost.texts(house) + DiscoverJobs.rows(house);
        assertTrue(shown, shown.contains("Teacher Li") && shown.contains("Our garden"));
    }

    /** D12: a topic post with a title and text is created and completed in its circle. */
    @Test
    public void publishTopic() throws Exception {
        Activity a = host.start(new Intent(host.app, TopicSenderActivity.class).putExtra("topicGroupId", 1L)
                .putExtra("topicGroupName", "Picture book club"));
        ((EditText) a.findViewById(R.id.mTitleField)).setText("Our library");
        ((EditText) a.findViewById(R.id.mContentField)).setText("Ten new books");
        Shadows.shadowOf(a).clickMenuItem(2);
        DiscoverJobs.later(host, 300);
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "", 1, host.server.stored("topic").size());
        JSONObject topic = host.server.stored("topic").get(0);
        assertEquals("Our library", topic.getString("title"));
        assertTrue(topic.getBoolean("done"));
        assertEquals(CommuntyCicreDetailActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** D6: another user reviews a public show; the vote is stored once and the show leaves the queue. */
    @Test
    public void reviewShows() throws Exception {
        long id = DiscoverJobs.show(host, child, "Kite flying");
        DiscoverJobs.relogin(host, "13900000001");
        Activity a = host.start(new Intent(host.app, ExamineTopicActivity.class));
        AppHost.tap(a.findViewById(R.id.mBeginAction));
        host.idle(1000);
        String shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("Kite flying"));
        a.findViewById(R.id.mImgGoodView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        host.idle(1000);
        JSONObject vote = stored("show", id).getJSONArray("reviews").getJSONObject(0);
        assertEquals(1, vote.getLong("userId"));
        assertTrue(vote.getBoolean("up"));
        assertEquals("[]", DiscoverJobs.call(host, "GET", "/wwshow/review/list/v50?offset=0", null).trim());
    }

    /** D7: a keyword finds topic posts, others' public shows and people; the shows' "more" page goes on with them. */
    @Test
    public void search() throws Exception {
        DiscoverJobs.topic(host, "Moon stories", "Books about the moon");
        DiscoverJobs.show(host, child, "Moon drawing");
        DiscoverJobs.relogin(host, "13900000001");
        Activity a = host.start(new Intent(host.app, SearchBabyShowActivity.class));
        ((EditText) a.findViewById(R.id.mmSearchEdittext)).setText("Moon");
        AppHost.tap(a.findViewById(R.id.mSearchCommit));
        host.idle(1000);
        String rows = DiscoverJobs.rows(a);
        assertTrue(rows, rows.contains("Moon stories") && rows.contains("Moon drawing"));
        assertTrue(AppHost.texts(a), AppHost.texts(a).contains("Moon stories"));
        // the intent the group's "more" row sends (SearchItemAdapter)
        Activity more = host.start(new Intent(a, SearchMoreBabyActivity.class).putExtra("keyWord", "Moon")
                .putExtra("type", SearchItemAdapter.SearchEnum.WAWAXIU));
        rows = DiscoverJobs.rows(more);
        assertTrue(rows, rows.contains("Moon drawing"));
    }

    /** D7: on the shows' "more" page, a new keyword typed and sent with the Enter key finds its shows. */
    @Test
    public void searchMoreByEnter() throws Exception {
        DiscoverJobs.show(host, child, "Moon drawing");
        DiscoverJobs.show(host, child, "Star painting");
        DiscoverJobs.relogin(host, "13900000001");
        Activity more = host.start(new Intent(host.app, SearchMoreBabyActivity.class).putExtra("keyWord", "Moon")
                .putExtra("type", SearchItemAdapter.SearchEnum.WAWAXIU));
        String rows = DiscoverJobs.rows(more);
        assertTrue(rows, rows.contains("Moon drawing") && !rows.contains("Star painting"));
        EditText field = (EditText) more.findViewById(R.id.mmSearchEdittext);
        field.setText("Star");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.idle(1000);
        rows = DiscoverJobs.rows(more);
        assertTrue(rows, rows.contains("Star painting") && !rows.contains("Moon drawing"));
    }

    /** D8: a parent's record with a photo is created, its photo uploaded, and it is completed. */
    @Test
    public void publishChildRecord() throws Exception {
        DiscoverJobs.relogin(host);
        File photo = photo();
        Activity from = DiscoverJobs.from(host);
        PublishChildRecordActivityForParent.startWithPictures(from, new ArrayList<>(Collections.singletonList(photo.getPath())));
        Activity a = host.follow(from, 1);
        ((EditText) a.findViewById(R.id.record_text)).setText("Our walk");
        Shadows.shadowOf(a).clickMenuItem(2);
        DiscoverJobs.later(host, 500);
        JSONObject rec = host.server.stored("show").get(0);
        assertEquals("Our walk", rec.getString("content"));
        assertEquals(child, rec.getLong("childId"));
        assertEquals(1, rec.getJSONArray("childRecordPictures").length());
        assertEquals(0, rec.getInt("status"));
        assertTrue(a.isFinishing());
    }

    /** D8: the video button opens the recorder; the recorded clip shows in the new record, and once sent goes up to the object storage and the show holds it. */
    @Test
    public void recordVideo() throws Exception {
        DiscoverJobs.relogin(host);
        DiscoverJobs.camera(host);
        Activity from = DiscoverJobs.from(host);
        PublishChildRecordActivityForParent.start(from);
        Activity a = host.follow(from, 1);
        AppHost.tap(a.findViewById(R.id.mNewRecordVideo));
        DiscoverJobs.recorded(host, a);
        assertTrue(a.findViewById(R.id.mChildRecordVideoLay).isShown());
        // the camera's frame for the cover
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(new File(host.app.getCacheDir(), "clip.mp4").getPath(), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(a).clickMenuItem(2);
        for (int i = 0; i < 40 && host.server.stored("show").isEmpty(); i++) {
            host.idle(500);
        }
        String video = host.server.stored("show").get(0).getString("videoUrl");
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL("http://127.0.0.1:" + host.server.port() + video).openStream(), "UTF-8")) {
            assertEquals(new String(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}, "UTF-8"), in.useDelimiter("\\A").next());
        }
        assertTrue(a.isFinishing());
    }

    /** D9: the owner's menu on a show (loaded again) offers edit; editing loads its text and its photos (from the file host), adds a photo through the grid's add cell and stores the new text and the three photos. */
    @Test
    public void editChildRecord() throws Exception {
        long id = DiscoverJobs.show(host, child, "First steps");
        DiscoverJobs.picture(host, id);
        DiscoverJobs.picture(host, id);
        Activity from = DiscoverJobs.from(host);
        BabyShowDetailActivity.start(from, id, 0, null);
        Activity detail = host.follow(from, 1);
        // the show changed elsewhere (as a publish or an edit announces it): the detail loads again
        host.service.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_CONTENT_UPDATE);
        host.idle(1000);
        Shadows.shadowOf(detail).clickMenuItem(0);
        ListView actions = ClassJobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            View row = actions.getAdapter().getView(i, null, actions);
            if ("编辑".equals(((TextView) row.findViewById(R.id.mTextView)).getText().toString())) {
                actions.performItemClick(row, i, i);
            }
        }
        Activity a = host.follow(detail, 1);
        EditText text = (EditText) a.findViewById(R.id.record_text);
        assertEquals("First steps", text.getText().toString());
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.select_photo_gridview);
        assertTrue(DiscoverJobs.loaded(host, grid.getChildAt(1).findViewById(R.id.list_item_iv)));
        AppHost.tap(grid.getChildAt(2));
        Intent picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", new ArrayList<>(Collections.singletonList(photo().getPath()))));
        text.setText("First steps alone");
        Shadows.shadowOf(a).clickMenuItem(Menu.FIRST + 1);
        DiscoverJobs.later(host, 300);
        assertEquals("First steps alone", stored("show", id).getString("content"));
        assertEquals(3, stored("show", id).getJSONArray("childRecordPictures").length());
        assertTrue(a.isFinishing());
    }

    /** D9: a show without photos takes a video from the recorder; when the show is gone before it is sent, the video goes up, the update fails, and the progress closes with the screen left open. */
    @Test
    public void editChildRecordVideo() throws Exception {
        long id = DiscoverJobs.show(host, child, "First steps");
        DiscoverJobs.camera(host);
        Activity from = DiscoverJobs.from(host);
        EditChildRecordActivity.start(from, id);
        Activity a = host.follow(from, 1);
        a.findViewById(R.id.mNewRecordVideo).performClick();
        DiscoverJobs.recorded(host, a);
        assertTrue(a.findViewById(R.id.mChildRecordVideoLay).isShown());
        DiscoverJobs.call(host, "DELETE", "/wwshow/delete/v50/" + id, null);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(new File(host.app.getCacheDir(), "clip.mp4").getPath(), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(a).clickMenuItem(Menu.FIRST + 1);
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            host.idle(500);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    /** D9: a record whose detail fails to load (deleted meanwhile) offers retry in place of the loading view. */
    @Test
    public void editChildRecordLoadFails() throws Exception {
        long id = DiscoverJobs.show(host, child, "First steps");
        DiscoverJobs.call(host, "DELETE", "/wwshow/delete/v50/" + id, null);
        Activity from = DiscoverJobs.from(host);
        EditChildRecordActivity.start(from, id);
        Activity a = host.follow(from, 1);
        assertTrue(AppHost.texts(a), AppHost.texts(a).contains("获取详情失败"));
    }

    /** D14: a show's detail shows its text, sender and replies to another user; its like is stored, and its follow button follows the sender, gone on reopening. */
    @Test
    public void showDetail() throws Exception {
        long id = DiscoverJobs.show(host, child, "Sand castle");
        DiscoverJobs.call(host, "POST", "/wwshow/reply/create/v50/" + id, new JSONObject().put("content", "Well built").toString());
        DiscoverJobs.relogin(host, "13900000001");
        Activity from = DiscoverJobs.from(host);
        BabyShowDetailActivity.start(from, id, 0, null);
        Activity a = host.follow(from, 1);
        String rows = DiscoverJobs.rows(a);
        assertTrue(rows, rows.contains("Sand castle") && rows.contains("Well built") && rows.contains("Teacher Li"));
        assertTrue(AppHost.texts(a), AppHost.texts(a).contains("Sand castle"));
        AppHost.tap(a.findViewById(R.id.mFavoriteIconView));
        host.idle(1000);
        assertEquals(1, stored("show", id).getJSONArray("likes").length());
        assertEquals("1", ((TextView) a.findViewById(R.id.mFavoriteCounts)).getText().toString());
        TextView follow = (TextView) a.findViewById(R.id.show_detail_concern);
        assertEquals("关注", follow.getText().toString());
        AppHost.tap(follow);
        host.idle(1000);
        assertEquals(stored("show", id).getLong("recorderId"), host.server.stored("follow").get(0).getLong("targetId"));
        assertFalse(follow.isShown());
        BabyShowDetailActivity.start(from, id, 0, null);
        assertFalse(AppHost.seen(host.follow(from, 1).findViewById(R.id.show_detail_concern)));
    }

    /** D14: a show deleted before its detail loads shows the load error in place of the loading view. */
    @Test
    public void showDetailLoadFails() throws Exception {
        long id = DiscoverJobs.show(host, child, "Sand castle");
        DiscoverJobs.call(host, "DELETE", "/wwshow/delete/v50/" + id, null);
        Activity from = DiscoverJobs.from(host);
        BabyShowDetailActivity.start(from, id, 0, null);
        Activity a = host.follow(from, 1);
        assertTrue(AppHost.texts(a), AppHost.texts(a).contains("view load data error"));
    }

    /** D16: a child's records play as a slideshow, one slide per photo, under the child's name. */
    @Test
    public void slideshow() throws Exception {
        ChildRecordDTO record = new ChildRecordDTO();
        record.content = "At the park";
        record.childRecordPictures = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/files/1", "http://127.0.0.1/files/2"}) {
            ChildRecordPictureDTO pic = new ChildRecordPictureDTO();
            pic.picture = url;
            record.childRecordPictures.add(pic);
        }
        ChildRecordWrap wrap = new ChildRecordWrap(record, null, "Teacher Li");
        Activity from = DiscoverJobs.from(host);
        RecordPlayActivity.startBabyShow(from, Collections.singletonList(wrap), "Mia");
        Activity a = host.follow(from, 1);
        assertTrue(AppHost.texts(a).contains("Mia的成长记"));
        assertEquals(2, DiscoverJobs.first(a.getWindow().getDecorView(), KenBurnsViewContainer.class).playItems.size());
    }

    /** D17: who liked a show. */
    @Test
    public void likers() throws Exception {
        long id = DiscoverJobs.show(host, child, "Sand castle");
        DiscoverJobs.call(host, "POST", "/wwshow/liked/v50/" + id, "");
        Activity from = DiscoverJobs.from(host);
        BabyShowRecentVisitorsActivity.start(from, id, 20, 1);
        String rows = DiscoverJobs.rows(host.follow(from, 1));
        assertTrue(rows, rows.contains("Teacher Li"));
    }

    /** D13: the owner's menu on a topic post opens its edit; the edit shows it and stores the new title. */
    @Test
    public void editTopic() throws Exception {
        long id = DiscoverJobs.topic(host, "Bedtime books", "We read every night");
        Activity from = DiscoverJobs.from(host);
        TopicDetailActivity.start(from, id);
        Activity detail = host.follow(from, 1);
        AppHost.tap(detail.findViewById(R.id.mActionView));
        DiscoverJobs.pick("编辑");
        Activity a = host.follow(detail, 1);
        EditText title = (EditText) a.findViewById(R.id.mTitleField);
        assertEquals("Bedtime books", title.getText().toString());
        title.setText("Bedtime books, week two");
        Shadows.shadowOf(a).clickMenuItem(2);
        DiscoverJobs.later(host, 300);
        assertEquals("Bedtime books, week two", stored("topic", id).getString("title"));
        assertEquals(1, stored("topic", id).getInt("status"));
        assertTrue(a.isFinishing());
    }

    /** D15: a child's record homepage shows the child and the child's shows; a deleted show stays gone when more records load. */
    @Test
    public void childHomepage() throws Exception {
        DiscoverJobs.show(host, child, "Puddle jumping");
        long id = DiscoverJobs.show(host, child, "Mud pie");
        Activity from = DiscoverJobs.from(host);
        BabyShowHomePageActivity.start(from, child, "Mia");
        BabyShowHomePageActivity a = (BabyShowHomePageActivity) host.follow(from, 1);
        String shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("Mia") && shown.contains("Mud pie"));
        DiscoverJobs.call(host, "DELETE", "/wwshow/delete/v50/" + id, null);
        host.service.sendMessagOther(Msg.BL.BL_BABYSHOW_DELETE_CONTENT, id);
        DiscoverJobs.later(host, 300);
        a.onLoadMore();
        DiscoverJobs.later(host, 300);
        shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("Puddle jumping") && !shown.contains("Mud pie"));
    }

    /** D19: a topic reply with four answers shows three under it, the third with the look-more link, which opens the reply's thread. */
    @Test
    public void replyThread() throws Exception {
        long topic = DiscoverJobs.topic(host, "Bedtime books", "We read every night");
        long reply = new JSONObject(DiscoverJobs.call(host, "POST", "/topic/reply/create/v50/" + topic,
                "--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nThe moon book\r\n--b--\r\n")).getLong("id");
        for (String answer : new String[]{"By whom?", "Which cover?", "Is it long?", "Has it owls?"}) {
            DiscoverJobs.call(host, "POST", "/topic/reply/create/v50/" + topic + "?replyToId=" + reply,
                    "--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + answer
                    + "\r\n--b\r\nContent-Disposition: form-data; name=\"replyToUserName\"\r\n\r\nTeacher Li\r\n--b--\r\n");
        }
        Activity from = DiscoverJobs.from(host);
        TopicDetailActivity.start(from, topic);
        Activity post = host.follow(from, 1);
        AdapterView<?> replies = DiscoverJobs.list(post.getWindow().getDecorView(), TopicInfoReplyAdapter.class);
        replies.setSelection(replies.getCount() - 1);
        host.idle(300);
        ViewGroup answers = DiscoverJobs.first(replies, CommentListView.class);
        AppHost.tap(answers.getChildAt(2).findViewById(R.id.mReplyLookMoreLay));
        Activity a = host.follow(post, 1);
        String shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("The moon book"));
        // two answers in the thread: both under the reply, which stays the thread's head
        for (String answer : new String[]{"Which one?", "The blue one"}) {
            AppHost.tap(a.findViewById(R.id.mCompleteSenderReply));
            host.idle(300);
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof InputReplyDialog && f.isAdded()) {
                    ((EditText) ((InputReplyDialog) f).getDialog().findViewById(R.id.textCommentContent)).setText(answer);
                    AppHost.tap(((InputReplyDialog) f).getDialog().findViewById(R.id.btnSendComment));
                }
            }
            host.idle(1000);
        }
        assertEquals("The moon book", ((TextView) a.findViewById(R.id.mCompleteReplyContent)).getText().toString());
        shown = DiscoverJobs.rows(a);
        assertTrue(shown, shown.contains("Which one?") && shown.contains("The blue one"));
        assertEquals(6, stored("topic", topic).getJSONArray("replies").getJSONObject(0).getJSONArray("replyComments").length());
    }

    /** D18: a topic post shows its circle, sender, title and text; its like is stored. */
    @Test
    public void topicDetail() throws Exception {
        long id = DiscoverJobs.topic(host, "Bedtime books", "We read every night");
        Activity from = DiscoverJobs.from(host);
        TopicDetailActivity.start(from, id);
        Activity a = host.follow(from, 1);
        String rows = DiscoverJobs.rows(a);
        assertTrue(rows, rows.contains("Bedtime books") && rows.contains("We read every night") && rows.contains("Teacher Li"));
        assertTrue(AppHost.texts(a), AppHost.texts(a).contains("We read every night"));
        AppHost.tap(a.findViewById(R.id.mFavoriteIconView));
        host.idle(1000);
        assertEquals(1, stored("topic", id).getJSONArray("likes").length());
    }
}
