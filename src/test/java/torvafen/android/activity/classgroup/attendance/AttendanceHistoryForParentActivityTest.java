package torvafen.android.activity.classgroup.attendance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;

/** G17: a parent's view of the child's attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryForParentActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The teacher marks the child away with a reason; the parent's month view lists the absence with it. */
    @Test
    public void parentSeesAbsence() throws Exception {
        String teacher = ClassJobs.teacherKey(host);
        long child = ClassJobs.parentWithChild(host, "13800000061", "Leo", true, teacher).getLong("childId");
        ClassJobs.api(host, "PUT", "/api/rest/v2/child/check/create/20?sessionKey=" + teacher, "application/json",
                new JSONArray().put(new JSONObject().put("childId", child).put("type", "NO").put("content", "Dentist")).toString());
        ClassJobs.login(host, "13800000061", LoginType.Parent);

        Activity history = host.start(new Intent(host.app, AttendanceHistoryForParentActivity.class).putExtra("mChildId", child));
        String rows = ClassJobs.texts(history);
        assertTrue(rows, rows.contains("Dentist"));
    }
}
