package torvafen.android.activity.classgroup.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;

/** G13: schedule, list and cancel a live broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentLiveVideoActivityTest {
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

    /** The teacher books a class broadcast for tomorrow; the list shows it; its detail cancels it. */
    @Test
    public void bookListAndCancel() throws Exception {
        AppointmentLiveVideoActivity book = (AppointmentLiveVideoActivity) host.start(new Intent(host.app, AppointmentLiveVideoActivity.class));
        ((EditText) book.findViewById(R.id.appointment_title_et)).setText("Puppet show");
        // the time picker's answer
        book.liveTime = System.currentTimeMillis() + 86400000L;
        book.findViewById(R.id.commit_appointment).performClick();
        host.idle(1500);
        String rows = ClassJobs.rows((ListView) book.findViewById(R.id.mDataListView));
        assertTrue(rows, rows.contains("Puppet show") && rows.contains("等待直播"));

        long id = host.server.stored("live").get(0).getLong("id");
        Activity detail = host.start(new Intent(host.app, AppointLiveDetailActivity.class).putExtra("mCastLiveID", id));
        assertTrue(ClassJobs.texts(detail).contains("Puppet show"));
        detail.findViewById(R.id.mCancelLive).performClick();
        ClassJobs.confirm(host);
        host.idle(1500);
        assertEquals(0, host.server.stored("live").size());
        assertTrue(detail.isFinishing());
    }
}
