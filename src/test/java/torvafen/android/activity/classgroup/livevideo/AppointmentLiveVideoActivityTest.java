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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // the detail's refresh thread ends with the process; here it is woken once its screen is destroyed, so no
        // stale reload reaches a later test's server
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(AppointLiveDetailActivity.class.getName() + "$TimeMyThread")) {
                    t.interrupt();
                }
            }
        }
    }

    /** The teacher books a class broadcast for tomorrow; the list shows it; its detail cancels it. */
    @Test
    public void bookListAndCancel() throws Exception {
        AppointmentLiveVideoActivity book = (AppointmentLiveVideoActivity) host.start(new Intent(host.app, AppointmentLiveVideoActivity.class));
        ((EditText) book.findViewById(R.id.appointment_title_et)).setText("Puppet show");
        // the time picker's answer
        book.liveTime = System.currentTimeMillis() + 86400000L;
        ClassJobs.tap(book.findViewById(R.id.commit_appointment));
        host.idle(1500);
        String rows = ClassJobs.rows((ListView) book.findViewById(R.id.mDataListView));
        assertTrue(rows, rows.contains("Puppet show") && rows.contains("等待直播"));

        long id = host.server.stored("live").get(0).getLong("id");
        ActivityController<AppointLiveDetailActivity> screen = Robolectric.buildActivity(AppointLiveDetailActivity.class,
                new Intent(host.app, AppointLiveDetailActivity.class).putExtra("mCastLiveID", id)).setup();
        host.idle(1500);
        Activity detail = screen.get();
        assertTrue(ClassJobs.texts(detail).contains("Puppet show"));
        ClassJobs.tap(detail.findViewById(R.id.mCancelLive));
        ClassJobs.confirm(host);
        host.idle(1500);
        assertEquals(0, host.server.stored("live").size());
        assertTrue(detail.isFinishing());
        // as Android destroys a finished screen
        screen.destroy();
    }
}
