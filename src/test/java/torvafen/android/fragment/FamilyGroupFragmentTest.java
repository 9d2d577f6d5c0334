package torvafen.android.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;
import android.widget.EditText;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.activity.babyshow.DiscoverJobs;
import torvafen.android.fragment.familygroup.FamilyGroupAdapter;
import torvafen.android.fragment.familygroup.FamilyGroupReplyDialog;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.child.ChildVipWebviewActivityTest;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;

/** D41 family tab: the child's header and the family feed. */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13967770000");
        ChildVipWebviewActivityTest.createChild(host, "Lele");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static FamilyGroupFragment find(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FamilyGroupFragment) {
                return (FamilyGroupFragment) f;
            }
        }
        return null;
    }

    /** Stands in for the phone's media store: the photos in the camera folder. */
    public static class CameraPhotos extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{System.currentTimeMillis() / 1000, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/park.jpg"});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void familyTabShowsChild() throws Exception {
        // D41, and a new camera photo prompts to publish it
        org.robolectric.Robolectric.setupContentProvider(CameraPhotos.class, MediaStore.AUTHORITY);
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_FAMILY_GROUP");
        FamilyGroupFragment family = find(main);
        assertNotNull(family);
        family.setUserVisibleHint(true);
        host.idle(2500);
        String shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("Lele"));
        AdapterView<?> list = DiscoverJobs.list(main.getWindow().getDecorView(), FamilyGroupAdapter.class);
        android.view.View prompt = list.getAdapter().getView(0, null, list).findViewById(R.id.mHeaderNoDataNewPicLayout);
        AppHost.tap(prompt);
        assertTrue(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".ImageBrowseActivity"));
    }

    @Test
    public void loggedOutShowsLoginPromptAlone() throws Exception {
        // D41 after logout: the family tab asks to log in, without the no-child panel over the prompt
        java.util.List<android.os.Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_FAMILY_GROUP");
        FamilyGroupFragment family = find(main);
        family.setUserVisibleHint(true);
        host.idle(1500);
        assertTrue(AppHost.seen(family.getView().findViewById(R.id.mViewNotLogin)));
        assertFalse(AppHost.seen(family.getView().findViewById(R.id.mViewNoChild)));
    }

    @Test
    public void classMenuOpensNotices() throws Exception {
        // G7 for a parent: once Lele is in class 20, the class's first menu on the family tab opens its notices
        long child = new org.json.JSONObject(BabyCircleActivityTest.get(host, "/rest/user/info/sync")).getJSONArray("children").getJSONObject(0).getLong("id");
        String teacher = ClassJobs.teacherKey(host), join = "/api/rest/v2/class/join/20/" + child + "?action=";
        ClassJobs.api(host, "PUT", join + "apply&sessionKey=" + Uris.getSessionKey(), "application/json", "");
        ClassJobs.api(host, "PUT", join + "approve&sessionKey=" + teacher, "application/json", "");
        String id = ClassJobs.api(host, "POST", "/rest/classsquare/notice/create/20?sessionKey=" + teacher, "application/json", "{\"title\":\"Sports day\"}");
        ClassJobs.api(host, "POST", "/rest/classsquare/notice/complete/" + id + "?action=create&sessionKey=" + teacher, "application/json", "");
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_FAMILY_GROUP");
        find(main).setUserVisibleHint(true);
        host.idle(2500);
        android.widget.ImageView notices = (android.widget.ImageView) ((android.view.ViewGroup) main.findViewById(R.id.mHeaderClassGroupList))
                .getChildAt(0).findViewById(R.id.mFunctionImg);
        assertNotNull(notices.getDrawable());
        AppHost.tap(notices);
        Activity list = host.follow(main, 1);
        assertTrue(list.getClass().getName(), list.getClass().getName().endsWith(".ClassNoticeActivity") && AppHost.texts(list).contains("Sports day"));
    }

    /** The feed's first content row, scrolled to and shown by the list. */
    static android.view.View row(AdapterView<?> list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (v != null && v.findViewById(R.id.mActionButton1Layout) != null) {
                list.setSelection(i);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    @Test
    public void familyFeedLikeAndReply() throws Exception {
        // D41: a show of the child in the family feed is liked and replied to from its row
        long child = new org.json.JSONObject(BabyCircleActivityTest.get(host, "/rest/user/info/sync")).getJSONArray("children").getJSONObject(0).getLong("id");
        long show = DiscoverJobs.show(host, child, "Lele's first drawing");
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_FAMILY_GROUP");
        FamilyGroupFragment family = find(main);
        family.setUserVisibleHint(true);
        host.idle(2500);
        AdapterView<?> list = DiscoverJobs.list(main.getWindow().getDecorView(), FamilyGroupAdapter.class);
        assertTrue(DiscoverJobs.rows(main), DiscoverJobs.rows(main).contains("Lele's first drawing"));
        AppHost.tap(row(list).findViewById(R.id.mActionButton1Layout));
        host.idle(1500);
        assertTrue(BabyCircleActivityTest.get(host, "/rest/wwshow/detail/v50/" + show).contains("\"likeCount\":1"));
        AppHost.tap(row(list).findViewById(R.id.mActionButton2Layout));
        host.idle(500);
        FamilyGroupReplyDialog dialog = (FamilyGroupReplyDialog) family.getFragmentManager().findFragmentByTag("FamilyGroupReplyDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.mTextComment)).setText("Lovely colours");
        AppHost.tap(dialog.getDialog().findViewById(R.id.mButtonSendComment));
        host.idle(1500);
        assertTrue(BabyCircleActivityTest.get(host, "/rest/wwshow/reply/list/v50/" + show).contains("Lovely colours"));
    }
}
