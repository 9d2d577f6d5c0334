package torvafen.android.activity.classgroup.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import torvafen.android.libary.types.Uris;

/** G17: children's attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceEntranceActivityTest {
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

    /** The teacher takes today's roll with one child away (ill); the entrance then lists her as not arrived. */
    @Test
    public void takeRoll() throws Exception {
        ClassJobs.parentWithChild(host, "13800000031", "Leo", true, Uris.getSessionKey());
        JSONObject ada = ClassJobs.parentWithChild(host, "13800000032", "Ada", true, Uris.getSessionKey());
        Activity entrance = host.start(new Intent(host.app, AttendanceEntranceActivity.class));
        entrance.findViewById(R.id.mStartCheckChild).performClick();
        Activity roll = host.follow(entrance, 1);
        ListView children = (ListView) roll.findViewById(R.id.mDataList);
        assertTrue(ClassJobs.texts(roll).contains("Ada"));
        for (int i = 0; i < children.getChildCount(); i++) {
            View row = children.getChildAt(i);
            if ("Ada".equals(((TextView) row.findViewById(R.id.check_name)).getText().toString())) {
                ClassJobs.tap(row.findViewById(R.id.cb_no));
            }
        }
        ClassJobs.pickInDialog(1);
        Shadows.shadowOf(roll).clickMenuItem(2);
        host.idle(1500);
        assertTrue(roll.isFinishing());
        for (JSONObject check : host.server.stored("check")) {
            assertEquals(check.getLong("childId") == ada.getLong("childId") ? "NO" : "YES", check.getString("type"));
        }
        assertEquals(3, host.server.stored("check").size()); // with the seeded child of class 20

        entrance = host.start(new Intent(host.app, AttendanceEntranceActivity.class));
        String absent = ClassJobs.rows((ListView) entrance.findViewById(R.id.non_arrival_list));
        assertTrue(absent, absent.contains("Ada") && !absent.contains("Leo"));
    }
}
