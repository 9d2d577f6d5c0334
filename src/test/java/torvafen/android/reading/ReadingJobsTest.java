package torvafen.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import com.torvafen.hedone.model.UnitItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.child.ChildVipWebviewActivity;
import torvafen.android.activity.picturebook.SearchReadActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.reading.view.QuestionMainView;

/** The reading area's jobs, each started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    private AppHost host;
    /** The screen the jobs are opened from. */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        host = new AppHost();
        List<Message> received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        Message ok = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(ok);
        assertEquals(200, ok.arg1);
        for (String url : new String[]{"http://media.example/little-star.mp3", "http://media.example/rabbit-and-moon.mp3",
                "http://media.example/goodnight-forest.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** R1: the reading tab shows the portal's head tabs and its feed. */
    @Test
    public void readingPortalTab() throws Exception {
        JSONObject seed = ReflectionHelpers.getField(host.server, "seed");
        // a section laid out with its picture below that holds no items yet
        seed.getJSONObject("portal").getJSONArray("items").put(new JSONObject().put("id", 101).put("name", "New this week").put("layout", 2));
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_PICTURE"));
        Shown.pump(host, 3000);
        String shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("Recommended"));
        assertTrue(shown, shown.contains("Bedtime stories") && shown.contains("Picture books") && shown.contains("New this week"));
    }

    /** R1: the reading tab's other head tabs: a nav list, a category's items, a category's portal, the live casts. */
    @Test
    public void readingListTabs() throws Exception {
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_PICTURE"));
        Shown.pump(host, 3000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager);
        String[] tabs = new String[5];
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i, false);
            Shown.pump(host, 1500);
            tabs[i] = seenTexts(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView());
        }
        assertTrue(tabs[1], tabs[1].contains("The Little Star") && tabs[1].contains("Rabbit and Moon"));
        assertTrue(tabs[2], tabs[2].contains("The Little Star") && tabs[2].contains("Owl at Night") && !tabs[2].contains("Rabbit and Moon"));
        assertTrue(tabs[3], tabs[3].contains("Lullabies") && tabs[3].contains("Rabbit and Moon"));
        assertTrue(tabs[4], tabs[4].contains("Story hour live") && tabs[4].contains("预约提醒"));
    }

    /** R2: a hot list puts the most played, favoured and replied-to item first. */
    @Test
    public void hotList() throws Exception {
        host.server.stored("playrecord").add(new JSONObject().put("userId", 2).put("audioId", 3).put("audioType", 1));
        ReadingListActivity.start(from, "readhot", 1, "list");
        ReadingListActivity hot = (ReadingListActivity) next();
        assertEquals(4, hot.listAdapter.getCount());
        assertEquals("Owl at Night", ((UnitItem) hot.listAdapter.getItem(0)).title);
    }

    /** R2: a list page shows the list's name and its items, an article's tag on its shape; the list can be put on the user's shelf. */
    @Test
    public void listPage() throws Exception {
        JSONObject seed = ReflectionHelpers.getField(host.server, "seed");
        seed.getJSONObject("portal").getJSONArray("items").getJSONObject(0).getJSONArray("units").getJSONObject(1).put("tipName", "VIP");
        ReadingListActivity.start(from, "readbook", 100, "list");
        Activity list = next();
        String shown = AppHost.texts(list);
        assertTrue(shown, shown.contains("The Little Star") && shown.contains("Rabbit and Moon") && shown.contains("VIP"));
        // the menu prepared again, as when the overflow opens, keeps one favourite
        Menu menu = new RoboMenu(list);
        list.onPrepareOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());

        list.onOptionsItemSelected(new RoboMenuItem(0));
        Shown.pump(host, 1000);
        assertEquals(100, host.server.stored("categoryfavourite").get(0).getLong("categoryId"));
        ReadingListActivity.start(from, "readbook", 100, "list");
        assertTrue((Boolean) ReflectionHelpers.getField(next(), "liked"));
    }

    /** R2: a list item laid out with its picture below shows its title, text and tag; its row opens the item. */
    @Test
    public void listItemPictureBelow() throws Exception {
        JSONObject seed = ReflectionHelpers.getField(host.server, "seed");
        seed.getJSONObject("portal").getJSONArray("items").getJSONObject(0).getJSONArray("units").getJSONObject(0)
                .put("layout", 2).put("tipName", "New").put("tipColor", "#ff8800");
        ReadingListActivity.start(from, "readbook", 100, "list");
        ReadingListActivity list = (ReadingListActivity) next();
        View row = scrolledTo((AbsListView) list.findViewById(R.id.mListView), 1);
        assertEquals("The Little Star", ((TextView) row.findViewById(R.id.mAdTextview)).getText().toString());
        assertTrue(AppHost.seen(row.findViewById(R.id.mReadingTag)));
        assertEquals("New", ((TextView) row.findViewById(R.id.mReadingTag)).getText().toString());
        AppHost.tap(row);
        assertNotNull(Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** R1/R2: a live-cast row shows the booking button of a cast to come; the button books it. */
    @Test
    public void liveCastRowSubscribe() throws Exception {
        ReadingListActivity.start(from, "readlivecast", 0, "list");
        ReadingListActivity list = (ReadingListActivity) next();
        View row = scrolledTo((AbsListView) list.findViewById(R.id.mListView), 1);
        assertEquals("Story hour live", ((TextView) row.findViewById(R.id.mVideoTitle)).getText().toString());
        TextView play = (TextView) row.findViewById(R.id.mReadingLivePlay);
        assertEquals("预约提醒", play.getText().toString());
        AppHost.tap(play);
        Shown.pump(host, 1000);
        assertEquals(61, host.server.stored("livesubscribe").get(0).getLong("liveCastId"));
    }

    /** R3: an item's detail shows, its play list goes to the service and it plays; one's own reply can be deleted from its row, the others stay; favourite lands on the shelf (R11). */
    @Test
    public void audioItemAndCollection() throws Exception {
        for (String reply : new String[]{"Sweet song", "Lovely tune", "Sing it again"}) {
            Shown.call(host, "POST", "/rest/read/item/reply/song/1", "application/json", "{\"content\":\"" + reply + "\"}");
        }
        AudioPlayActivity.startWithPlaylist(from, 1, "song", 7, "normal");
        Activity play = next();
        Shown.pump(host, 2000);
        String shown = AppHost.texts(play);
        assertTrue(shown, shown.contains("The Little Star") && shown.contains("Rabbit and Moon"));
        assertEquals(1, host.service.getPlayingItem().dataId);
        assertEquals(4, host.service.getPlayList().size());

        AppHost.tap(scrolledTo((AbsListView) play.findViewById(R.id.mGridView), 2).findViewById(R.id.container_layout));
        torvafen.android.activity.babyshow.DiscoverJobs.pick("删除");
        Shown.pump(host, 1000);
        assertEquals(2, host.server.stored("readreply").size());
        shown = AppHost.texts(play);
        assertTrue(shown, shown.contains("Sweet song") && !shown.contains("Lovely tune") && shown.contains("Sing it again"));

        ((AudioPlayActivity) play).resetIcon(new ImageView(play));
        Shown.pump(host, 1000);
        // an item outside the portal's lists, and a list put on the shelf
        AudioPlayActivity.start(from, 3, "book");
        ((AudioPlayActivity) next()).resetIcon(new ImageView(play));
        Shown.pump(host, 1000);
        host.server.stored("categoryfavourite").add(new JSONObject().put("userId", 2).put("categoryId", 100));
        MyCollectionReadActivity.start(from);
        shown = AppHost.texts(next());
        assertTrue(shown, shown.contains("The Little Star") && shown.contains("Owl at Night") && shown.contains("Bedtime stories"));
    }

    /** R3: a reply posted on a book's page shows among the page's entries, and again when the page opens anew. */
    @Test
    public void bookReply() throws Exception {
        AudioPlayActivity.start(from, 1, "book");
        Activity play = next();
        AppHost.tap(play.findViewById(R.id.mDetailReplySend));
        Shown.pump(host, 500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.textCommentContent)).setText("We loved the star");
        AppHost.tap(dialog.findViewById(R.id.btnSendComment));
        Shown.pump(host, 1500);
        scrolledTo((AbsListView) play.findViewById(R.id.mGridView), 1);
        assertTrue(AppHost.texts(play).contains("We loved the star"));
        AudioPlayActivity.start(from, 1, "book");
        play = next();
        scrolledTo((AbsListView) play.findViewById(R.id.mGridView), 1);
        String shown = AppHost.texts(play);
        assertTrue(shown, shown.contains("We loved the star"));
    }

    /** R7: all replies: a posted reply is stored and listed; it can be liked and deleted by its sender, the others staying. */
    @Test
    public void replies() throws Exception {
        Shown.call(host, "POST", "/rest/read/item/reply/song/1", "application/json", "{\"content\":\"Sweet song\"}");
        MoreReplyActivity.start(from, 1, "song", "Replies", "Reply", "", false);
        Activity more = next();
        more.onOptionsItemSelected(new RoboMenuItem(2));
        Shown.pump(host, 500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.textCommentContent)).setText("Lovely story");
        AppHost.tap(dialog.findViewById(R.id.btnSendComment));
        Shown.pump(host, 1500);
        assertEquals("Lovely story", host.server.stored("readreply").get(1).getString("content"));
        Shown.call(host, "POST", "/rest/read/item/reply/song/1", "application/json", "{\"content\":\"Sing it again\"}");
        MoreReplyActivity.start(from, 1, "song", "Replies", "Reply", "", false);
        MoreReplyActivity again = (MoreReplyActivity) next();
        String shown = AppHost.texts(again);
        assertTrue(shown, shown.contains("Lovely story"));

        AbsListView list = (AbsListView) again.findViewById(R.id.mGridView);
        AppHost.tap(scrolledTo(list, 1).findViewById(R.id.reply_like));
        Shown.pump(host, 1000);
        assertEquals(1, host.server.stored("readreply").get(1).getJSONArray("likes").length());
        AppHost.tap(scrolledTo(list, 1).findViewById(R.id.container_layout));
        torvafen.android.activity.babyshow.DiscoverJobs.pick("删除");
        Shown.pump(host, 1000);
        assertEquals(2, host.server.stored("readreply").size());
        shown = AppHost.texts(again);
        assertTrue(shown, shown.contains("Sweet song") && !shown.contains("Lovely story") && shown.contains("Sing it again"));
    }

    /** R5: a paid item shows the pay prompt; "pay" opens the VIP page, and the item stays locked; the details row opens the VIP details. */
    @Test
    public void payPrompt() throws Exception {
        AudioPlayActivity.start(from, 2, "song");
        AudioPlayActivity play = (AudioPlayActivity) next();
        Shown.pump(host, 1500);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.mReadingGoPayBt).performClick();
        Intent vip = Shadows.shadowOf(play).getNextStartedActivity();
        assertEquals(ChildVipWebviewActivity.class.getName(), vip.getComponent().getClassName());
        assertFalse(host.service.isServicePlayingAudio());
        assertEquals("查看详情", ((TextView) prompt.findViewById(R.id.mReadingGoLookDetail)).getText().toString());
        AppHost.tap(prompt.findViewById(R.id.mReadingGoLookDetail));
        Intent details = Shadows.shadowOf(play).getNextStartedActivity();
        assertTrue(details.getStringExtra("EXTRA_KEY_URL"), details.getStringExtra("EXTRA_KEY_URL").contains("/app/home/vipinfo.shtml"));
    }

    /** R5: a share-to-unlock item asks to be shared; its cover (the file host's default logo) loads from the stand-in; once WeChat reports the share, the server unlocks it and it plays. */
    @Test
    public void shareToUnlock() throws Exception {
        Shadows.shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AudioPlayActivity.start(from, 4, "song");
        AudioPlayActivity play = (AudioPlayActivity) next();
        assertTrue(play.unlockDialog.dialog.isShowing());
        assertFalse(host.service.isServicePlayingAudio());
        AppHost.tap(play.unlockDialog.dialog.findViewById(R.id.mReadingUnlockedShare));
        Shown.pump(host, 2000);
        Intent wechat = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals("torvafen.android.activity.wxapi.WXEntryActivity", wechat.getComponent().getClassName());
        host.start(wechat);
        Shown.pump(host, 1500);
        assertEquals(4, host.server.stored("shareunlock").get(0).getLong("itemId"));
        assertTrue(host.service.isServicePlayingAudio());
        assertEquals(4, host.service.getPlayingItem().dataId);
    }

    /** R6: the e-book opens from an item with pictures and shows its pages, the item staying with the service. */
    @Test
    public void electronicBook() throws Exception {
        AudioPlayActivity.start(from, 1, "song");
        Activity play = next();
        AppHost.tap(play.findViewById(R.id.mMainTopBg));
        Intent book = Shadows.shadowOf(play).getNextStartedActivity();
        ElectronicBookActivity pages = (ElectronicBookActivity) host.start(book);
        Shown.pump(host, 500);
        assertEquals(2, pages.listView.getAdapter().getCount());
        assertTrue(AppHost.seen(pages.listView.getChildAt(0)));
        assertEquals(1, host.service.getPlayingItem().dataId);
    }

    /** R8: a reading video shows its detail; a paid one shows the pay prompt instead of playing. */
    @Test
    public void readingVideo() throws Exception {
        ReadingVideoActivity.start(from, 31, "video");
        Activity video = next();
        String shown = AppHost.texts(video);
        assertTrue(shown, shown.contains("Counting with Bear") && shown.contains("Numbers one to ten"));
        // on mobile data: play, go on past the warning, and replay it once it has ended
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/counting.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost.tap(video.findViewById(R.id.mVideoView));
        Shown.pump(host, 500);
        AppHost.tap(video.findViewById(R.id.mVideoLoadErrorLayout));
        Shown.pump(host, 2000);
        AppHost.tap(video.findViewById(R.id.mVideoPressReplay));
        Shown.pump(host, 2000);
        assertTrue(AppHost.seen(video.findViewById(R.id.mVideoPressReplay)));

        ReadingVideoActivity.start(from, 32, "video");
        Activity paid = next();
        AppHost.tap(paid.findViewById(R.id.mVideoView));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mReadingGoPayBt) != null);
    }

    /** R9: pick an interest, get the plans that fit it, open one and join it. */
    @Test
    public void readingPlan() throws Exception {
        ReadPlanSelectDemandActivity.launch(from, 0);
        ReadPlanSelectDemandActivity demand = (ReadPlanSelectDemandActivity) next();
        String shown = AppHost.texts(demand);
        assertTrue(shown, shown.contains("Habits") && shown.contains("Sleep") && shown.contains("Manners"));
        AbsListView demands = (AbsListView) demand.findViewById(R.id.mListView);
        ViewGroup tags = (ViewGroup) scrolledTo(demands, 1).findViewById(R.id.mReadItemGridView); // the first row, under the header
        AppHost.tap(firstText(tags.getChildAt(0)));
        scrolledTo(demands, demands.getCount() - 1);
        AppHost.tap(demand.submitButton);

        Activity plans = followFrom(demand);
        shown = AppHost.texts(plans);
        assertTrue(shown, shown.contains("Bedtime reading") && !shown.contains("Table manners"));
        // a picked tag above the plans opens the tag dialog; a tag added there brings its plans too
        AppHost.tap(withText(scrolledTo((AbsListView) plans.findViewById(R.id.mListView), 0), "Sleep"));
        Dialog tagDialog = ShadowDialog.getLatestDialog();
        Shown.pump(host, 300);
        AppHost.tap(withText(((AbsListView) tagDialog.findViewById(R.id.mDemandListView)).getChildAt(0), "Manners"));
        AppHost.tap(tagDialog.findViewById(R.id.mReadPlanSubmit));
        Shown.pump(host, 1500);
        shown = AppHost.texts(plans);
        assertTrue(shown, shown.contains("Bedtime reading") && shown.contains("Table manners"));
        AppHost.tap(scrolledTo((AbsListView) plans.findViewById(R.id.mListView), 1)); // the first plan, under the tags

        Activity detail = followFrom(plans);
        shown = AppHost.texts(detail);
        assertTrue(shown, shown.contains("A story every night for three weeks") && shown.contains("Join"));
        AppHost.tap(detail.findViewById(R.id.mPlanJoined));
        Shown.pump(host, 1500);
        assertEquals(41, host.server.stored("userplan").get(0).getLong("planId"));

        // the joined plan on the reading portal: started there, it opens its first book, whose quiz answer is stored
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_PICTURE"));
        Shown.pump(host, 3000);
        shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("Bedtime reading") && shown.contains("Start the plan"));
        AppHost.tap(withText(main.getWindow().getDecorView(), "Start the plan"));
        host.idle(500);
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PromptDialog) {
                ((PromptDialog) f).getDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
            }
        }
        Shown.pump(host, 1500);
        assertTrue(host.server.stored("userplan").get(0).getBoolean("started"));
        AudioPlayActivity book = (AudioPlayActivity) followFrom(main);
        assertEquals(1, book.dataId);
        ViewGroup quiz = ReflectionHelpers.getField(book, "questionMainLayout");
        ((QuestionMainView) quiz.getChildAt(0)).callback.onAnswerSelected(71, 712, true);
        Shown.pump(host, 1000);
        assertTrue(host.server.stored("planquizanswer").get(0).getBoolean("correct"));
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The texts in that view a user sees. */
    private static String seenTexts(View v) {
        StringBuilder out = new StringBuilder();
        if (AppHost.seen(v) && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; AppHost.seen(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(seenTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The shown view with that text, rows of lists included. */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        boolean list = v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null;
        int n = list ? ((android.widget.AdapterView<?>) v).getAdapter().getCount() : v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; i < n && v.getVisibility() != View.GONE; i++) {
            View found = withText(list ? ((android.widget.AdapterView<?>) v).getAdapter().getView(i, null, (ViewGroup) v) : ((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at that position of the list, scrolled to where a user sees it. */
    private View scrolledTo(AbsListView list, int position) throws Exception {
        list.setSelection(position);
        Shown.pump(host, 200);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Activity followFrom(Activity a) throws Exception {
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        Activity next = host.start(intent);
        Shown.pump(host, 1500);
        return next;
    }

    /** R10: a plan book's show: the picked photo and text go up as a record of the child, which is then completed. */
    @Test
    public void planShow() throws Exception {
        long child = Shown.pupil(host, "Leo");
        List<Message> received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        File photo = new File(host.app.getCacheDir(), "show.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlanBookImageShowActivity.start(from, 1, 77, 1, new ArrayList<>(Collections.singletonList(photo.getPath())));
        Activity show = next();
        ((EditText) show.findViewById(R.id.text_album_desp)).setText("We read it together");
        show.onOptionsItemSelected(new RoboMenuItem(1));
        Shown.pump(host, 3000);
        JSONObject record = host.server.stored("planshow").get(0);
        assertEquals(child, record.getLong("childId"));
        assertEquals("We read it together", record.getString("content"));
        assertEquals(1, record.getJSONArray("attachs").length());
        assertTrue(record.getBoolean("done"));
    }

    /** R10: a plan book's video show opens the recorder at once; the recorded clip shows in its place. */
    @Test
    public void planVideoShow() throws Exception {
        torvafen.android.activity.babyshow.DiscoverJobs.camera(host);
        PlanBookImageShowActivity.start(from, 1, 77, 2, null);
        Activity show = next();
        torvafen.android.activity.babyshow.DiscoverJobs.recorded(host, show);
        assertTrue(AppHost.seen(show.findViewById(R.id.mReadPlanVideoPlayView)));
        assertFalse(AppHost.seen(show.findViewById(R.id.mReadPlanVideoAddImage)));
    }

    /** R1: the portal's search finds items by title. */
    @Test
    public void search() throws Exception {
        Activity search = host.start(new Intent(host.app, SearchReadActivity.class));
        ((EditText) search.findViewById(R.id.mSearchEdittext)).setText("rabbit");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        Shown.pump(host, 1500);
        String shown = AppHost.texts(search);
        assertTrue(shown, shown.contains("Rabbit and Moon") && !shown.contains("The Little Star"));
        // a result opens its item
        AppHost.tap(scrolledTo((AbsListView) search.findViewById(R.id.mSearchReadList), 0));
        Intent item = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(2, item.getLongExtra("mDataID", 0));
    }

    /** R1: scrolling for more after the search text was edited, without searching again, keeps to the searched text. */
    @Test
    public void searchMoreKeepsSearchedText() throws Exception {
        Activity search = host.start(new Intent(host.app, SearchReadActivity.class));
        EditText input = search.findViewById(R.id.mSearchEdittext);
        input.setText("rabbit");
        AppHost.tap(search.findViewById(R.id.mSearchBook));
        Shown.pump(host, 1500);
        input.setText("night");
        // a finger drags the first result upwards
        AbsListView list = search.findViewById(R.id.mSearchReadList);
        View row = list.getChildAt(0);
        int x = row.getLeft() + row.getWidth() / 2, y = row.getBottom() - 1;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, x, y - 100, 0));
        Shown.pump(host, 1500);
        String shown = AppHost.texts(search);
        assertTrue(shown, shown.contains("Rabbit and Moon") && !shown.contains("Owl at Night"));
    }

    /** R2: a series page shows its head and items; "play all" opens the first item. */
    @Test
    public void seriesPlayAll() throws Exception {
        ReadingListActivity.start(from, "readbook", 100, "series");
        Activity series = next();
        AbsListView items = (AbsListView) series.findViewById(R.id.mListView);
        String shown = AppHost.texts(series);
        assertTrue(shown, shown.contains("Bedtime stories") && shown.contains("2 stories"));
        AppHost.tap(series.findViewById(R.id.mReadingSeriesPlayAll));
        scrolledTo(items, items.getCount() - 1);
        assertTrue(AppHost.texts(series), AppHost.texts(series).contains("Rabbit and Moon"));
        Intent play = Shadows.shadowOf(series).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getLongExtra("mDataID", 0));
    }

    /** R8: an upcoming live cast shows its host and can be subscribed to; its follow button follows the host, gone on reopening. */
    @Test
    public void liveCastSubscribe() throws Exception {
        ReadingVideoActivity.start(from, 61, "livecast");
        Activity live = next();
        String shown = AppHost.texts(live);
        assertTrue(shown, shown.contains("Story hour live") && shown.contains("Principal Wang"));
        AppHost.tap(live.findViewById(R.id.mVideoStatusAction));
        Shown.pump(host, 1000);
        assertEquals(61, host.server.stored("livesubscribe").get(0).getLong("liveCastId"));
        assertTrue(AppHost.texts(live).contains("已预约"));
        TextView follow = (TextView) live.findViewById(R.id.mAddConcernMaster);
        assertEquals("关注", follow.getText().toString());
        AppHost.tap(follow);
        Shown.pump(host, 1000);
        assertEquals(1, host.server.stored("follow").size());
        assertFalse(follow.isShown());
        ReadingVideoActivity.start(from, 61, "livecast");
        live = next();
        assertTrue(AppHost.texts(live), AppHost.texts(live).contains("已预约"));
        assertFalse(AppHost.seen(live.findViewById(R.id.mAddConcernMaster)));
    }

    /** R3: random play takes a scenario's items; choosing another scenario replaces the play list. */
    @Test
    public void randomPlayScenario() throws Exception {
        AudioPlayActivity.startWithPlaylist(from, -1, null, 0, "random");
        Activity play = next();
        assertEquals(2, host.service.getPlayList().size());
        AppHost.tap(play.findViewById(R.id.mWhiteSettingButton));
        Shown.pump(host, 1000);
        Object dialog = ReflectionHelpers.getField(play, "categoryDialog");
        GridView grid = ReflectionHelpers.getField(dialog, "gridView");
        View morning = grid.getChildAt(1).findViewById(R.id.mTextName);
        assertEquals("Morning", ((TextView) morning).getText().toString());
        AppHost.tap(morning);
        AppHost.tap((View) ReflectionHelpers.getField(dialog, "buttonSure"));
        Shown.pump(host, 1500);
        assertEquals(1, host.service.getPlayList().size());
        assertEquals(3, host.service.getPlayList().get(0).dataId);
        String shown = AppHost.texts(play);
        assertTrue(shown, shown.contains("Owl at Night"));
    }

    /** R2: a portal page shows its page items. */
    @Test
    public void portalPage() throws Exception {
        ReadingListActivity.start(from, "readbook", 100, "portal");
        String shown = AppHost.texts(next());
        assertTrue(shown, shown.contains("Bedtime stories"));
    }

    private Activity next() throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Activity a = host.start(intent);
        Shown.pump(host, 1500);
        return a;
    }
}
