package torvafen.android.activity.classgroup.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G10: parent-child weekly task. */
@RunWith(RobolectricTestRunner.class)
public class PublishCourseTaskActivityTest {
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

    /** The teacher publishes a task; a parent's timetable row opens its detail, which shows it, takes the parent's reply and counts it. */
    @Test
    public void publishAndReply() throws Exception {
        Activity publish = host.start(new Intent(host.app, PublishCourseTaskActivity.class).putExtra("mClassId", ClassJobs.CLASS_ID));
        ((EditText) publish.findViewById(R.id.mTitleField)).setText("Plant a seed");
        ((EditText) publish.findViewById(R.id.mContentField)).setText("Water it every day");
        Shadows.shadowOf(publish).clickMenuItem(2);
        host.idle(1500);
        assertTrue(publish.isFinishing());
        JSONObject task = host.server.stored("weeklytask").get(0);

        // a parent of the class: the week's timetable lists the task; its row opens the detail
        ClassJobs.login(host, "13900000003", LoginType.Parent);
        ClassCourseViewActivity week = (ClassCourseViewActivity) host.start(new Intent(host.app, ClassCourseViewActivity.class)
                .putExtra("mClassId", ClassJobs.CLASS_ID));
        TextView title = (TextView) week.listAdapter.getView(0, null, week.gridView).findViewById(R.id.textTitle);
        assertEquals("Plant a seed", title.getText().toString());
        ((View) title.getParent()).performClick();
        Activity detail = host.follow(week, 1);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Water it every day"));
        ClassJobs.tap(detail.findViewById(R.id.mSendComment));
        Activity reply = host.follow(detail, 1);
        ((EditText) reply.findViewById(R.id.mContextText)).setText("Our seed has sprouted");
        Shadows.shadowOf(reply).clickMenuItem(2);
        host.idle(1500);
        assertTrue(reply.isFinishing());
        assertEquals("Our seed has sprouted", task.getJSONArray("replys").getJSONObject(0).getString("content"));
        Shadows.shadowOf(detail).receiveResult(reply.getIntent(), Shadows.shadowOf(reply).getResultCode(), Shadows.shadowOf(reply).getResultIntent());
        assertTrue(ClassJobs.texts(detail), ClassJobs.texts(detail).contains("Our seed has sprouted"));
        host.idle(500);
        TextView count = (TextView) detail.findViewById(R.id.mCommentCount);
        assertTrue(AppHost.seen(count));
        assertEquals(detail.getString(R.string.reply_count_format, 1L), count.getText().toString());
    }

    /** A reply needs at least five characters: a shorter one is not sent and the editor stays open. */
    @Test
    public void shortReplyNotSent() throws Exception {
        String key = Uris.getSessionKey();
        String id = ClassJobs.api(host, "POST", "/rest/classsquare/weeklytask/create/20?sessionKey=" + key, "application/json",
                "{\"title\":\"Draw a cat\",\"content\":\"Any colour\"}");
        ClassJobs.api(host, "POST", "/rest/classsquare/weeklytask/complete/" + id + "?action=create&sessionKey=" + key, "application/json", "");
        Activity reply = host.start(new Intent(host.app, PublishWeekTaskReplyActivity.class).putExtra("mMomentId", Long.parseLong(id)));
        ((EditText) reply.findViewById(R.id.mContextText)).setText("Done");
        Shadows.shadowOf(reply).clickMenuItem(2);
        host.idle(1000);
        assertFalse(reply.isFinishing());
        assertEquals(0, host.server.stored("weeklytask").get(0).getJSONArray("replys").length());
    }
}
