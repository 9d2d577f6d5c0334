package torvafen.android.activity.teacherattendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolHost;

/** S14: the principal reviews the teachers' attendance of the day. */
@RunWith(RobolectricTestRunner.class)
public class CheckAttendanceMainActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    /** A teacher who checked in late is listed as late; the principal, with no check-in, as absent; the month's lists are picked by their radio buttons. */
    @Test
    public void dayReview() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
        host.server.stored("attendance").add(new JSONObject().put("userId", 2).put("schoolId", 10).put("type", 1)
                .put("time", System.currentTimeMillis()).put("result", 2));
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "老师考勤");
        Activity review = SchoolHost.next(host, home);
        String shown = AppHost.texts(review);
        assertTrue(shown, shown.contains("Teacher Li") && shown.contains("Principal Wang") && !shown.contains("没有老师迟到")
                && shown.contains("没有老师早退"));
        // the month's lists: the late one ticked in the group unticks the normal one
        AppHost.tap(review.findViewById(R.id.mMonthCheckLateDataRB));
        assertTrue(((RadioButton) review.findViewById(R.id.mMonthCheckLateDataRB)).isChecked());
        assertFalse(((RadioButton) review.findViewById(R.id.mMonthCheckNormalDataRB)).isChecked());
    }

    /** A month that fails to load leaves the month arrows usable. */
    @Test
    public void monthArrowsBackAfterAFailedMonth() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "老师考勤");
        Activity review = SchoolHost.next(host, home);
        host.server.stop();
        AppHost.tap(review.findViewById(R.id.mCheckmonth_arrow_left));
        host.idle(1500);
        assertTrue(review.findViewById(R.id.mCheckmonth_arrow_left).isClickable());
        assertTrue(review.findViewById(R.id.mCheckmonth_arrow_right).isClickable());
    }
}
