package torvafen.android.activity.classgroup.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G7: class notices. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeActivityTest {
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

    /** The teacher publishes a notice from the list; a parent of the class sees it in the list; its detail counts the reader and takes the parent's comment. */
    @Test
    public void publishReadAndComment() throws Exception {
        Activity list = host.start(new Intent(host.app, ClassNoticeActivity.class));
        Shadows.shadowOf(list).clickMenuItem(2);
        Activity publish = host.follow(list, 1);
        ((EditText) publish.findViewById(R.id.mTitleField)).setText("Sports day");
        ((EditText) publish.findViewById(R.id.mContentField)).setText("Bring trainers");
        Shadows.shadowOf(publish).clickMenuItem(2);
        host.idle(1500);
        assertTrue(publish.isFinishing());

        ClassJobs.login(host, "13900000003", LoginType.Parent);
        list = host.start(new Intent(host.app, ClassNoticeActivity.class).putExtra("mCurrentClassId", ClassJobs.CLASS_ID));
        assertTrue(AppHost.texts(list).contains("Sports day"));
        ((android.widget.AdapterView<?>) list.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        Activity detail = host.follow(list, 1);
        String shown = AppHost.texts(detail);
        assertTrue(shown, shown.contains("Bring trainers") && shown.contains("1人已读"));

        comment(detail, "Thanks", "Parent Zhang");
    }

    /** The principal publishes a school notice; a teacher of the school opens it from the school's list and comments on it. */
    @Test
    public void commentOnSchoolNotice() throws Exception {
        ClassJobs.login(host, "13900000001", LoginType.Teacher);
        String key = Uris.getSessionKey();
        String id = ClassJobs.api(host, "POST", "/rest/classsquare/notice/create/0?sessionKey=" + key, "application/json",
                "{\"title\":\"Open day\",\"content\":\"x\"}");
        ClassJobs.api(host, "POST", "/rest/classsquare/notice/complete/" + id + "?action=create&sessionKey=" + key, "application/json", "");
        ClassJobs.loginTeacher(host);
        Activity list = host.start(new Intent(host.app, ClassNoticeActivity.class).putExtra("isSchoolNotice", true));
        ((android.widget.AdapterView<?>) list.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        Activity detail = host.follow(list, 1);
        comment(detail, "Noted", "Teacher Li");
    }

    /** Comments on the shown notice through its seen reply bar: the comment is stored and shown under the user's name. */
    private void comment(Activity detail, String text, String name) throws Exception {
        ClassJobs.tap(detail.findViewById(R.id.mSendComment));
        ((EditText) detail.findViewById(R.id.mTextComment)).setText(text);
        ClassJobs.tap(detail.findViewById(R.id.mButtonSendComment));
        host.idle(1500);
        assertEquals(text, host.server.stored("notice").get(0).getJSONArray("replys").getJSONObject(0).getString("content"));
        assertTrue(ClassJobs.texts(detail), ClassJobs.texts(detail).contains(name) && ClassJobs.texts(detail).contains(text));
    }

    /** The teacher edits a notice and keeps its photo: the new title is saved, the photo stays as it was. */
    @Test
    public void editKeepingPhoto() throws Exception {
        String key = Uris.getSessionKey();
        String id = ClassJobs.api(host, "POST", "/rest/classsquare/notice/create/20?sessionKey=" + key, "application/json",
                "{\"title\":\"Trip\",\"content\":\"x\"}");
        ClassJobs.api(host, "POST", "/rest/classsquare/notice/attach/upload/" + id + "?sessionKey=" + key, "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"attachBytes\"\r\n\r\nphoto\r\n--b\r\nContent-Disposition: form-data; name=\"desp\"\r\n\r\nThe bus\r\n--b--\r\n");
        ClassJobs.api(host, "POST", "/rest/classsquare/notice/complete/" + id + "?action=create&sessionKey=" + key, "application/json", "");
        String addr = host.server.stored("notice").get(0).getJSONArray("attachs").getJSONObject(0).getString("addr");
        // on Wi-Fi the photo shows at full size; tapping it opens it full screen
        Shadows.shadowOf((android.net.ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        Activity detail = host.start(new Intent(host.app, ClassNoticeDetailActivity.class).putExtra("mClassMomentId", Long.parseLong(id)));
        ClassJobs.tap(detail.findViewById(R.id.mPicturesContainer).findViewById(R.id.list_item_iv));
        assertEquals(SaveLocalPhotoSwapActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(detail).clickMenuItem(3);
        Activity edit = host.follow(detail, 1);
        ((EditText) edit.findViewById(R.id.mTitleField)).setText("School trip");
        Shadows.shadowOf(edit).clickMenuItem(2);
        host.idle(2000);
        assertTrue(edit.isFinishing());
        JSONObject notice = host.server.stored("notice").get(0);
        assertEquals("School trip", notice.getString("title"));
        assertEquals(1, notice.getJSONArray("attachs").length());
        assertEquals(addr, notice.getJSONArray("attachs").getJSONObject(0).getString("addr"));
    }

    /** The teacher deletes a published notice from its detail; it is gone from the server. */
    @Test
    public void deleteFromDetail() throws Exception {
        String key = Uris.getSessionKey();
        String id = ClassJobs.api(host, "POST", "/rest/classsquare/notice/create/20?sessionKey=" + key, "application/json",
                "{\"title\":\"Old notice\",\"content\":\"x\"}");
        ClassJobs.api(host, "POST", "/rest/classsquare/notice/complete/" + id + "?action=create&sessionKey=" + key, "application/json", "");
        Activity detail = host.start(new Intent(host.app, ClassNoticeDetailActivity.class).putExtra("mClassMomentId", Long.parseLong(id)));
        Shadows.shadowOf(detail).clickMenuItem(2);
        Activity delete = host.follow(detail, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(1500);
        assertTrue(delete.isFinishing());
        assertEquals(0, host.server.stored("notice").size());
    }
}
