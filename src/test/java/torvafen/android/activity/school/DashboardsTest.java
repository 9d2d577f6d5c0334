package torvafen.android.activity.school;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.view.webview.ProgressedWebView;

/** S1 and S2: the principal's and the teacher's home in the teacher build. */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    /** S1: the principal sees the school's header and the management grid. */
    @Test
    public void principalHome() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
        Activity main = host.start(new Intent(host.app, MainActivity.class));
        String shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("Sunshine Kindergarten") && shown.contains("园区管理") && shown.contains("升班毕业"));
        // a cached page that no longer parses leaves a grid tap working
        InformationDAO.getSqlManager().setValue(InfoType.SCHOOL_MASTER_INDEX, "not json");
        assertTrue(SchoolHost.tap(main, "升班毕业"));
    }

    /** S2: a teacher sees the teacher grid, without the principal's functions. */
    @Test
    public void teacherHome() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        Activity main = host.start(new Intent(host.app, MainActivity.class));
        String shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("老师考勤") && shown.contains("班级健康") && !shown.contains("园区管理"));
        InformationDAO.getSqlManager().setValue(InfoType.TEACHER_INDEX, "not json");
        assertTrue(SchoolHost.tap(main, "班级健康"));
    }

    /** S3: a group master's home is the group web page, opened with the session. */
    @Test
    public void groupMasterHome() throws Exception {
        host = SchoolHost.teacher("13900000004");
        Activity main = host.start(new Intent(host.app, MainActivity.class));
        String url = ((ProgressedWebView) main.findViewById(R.id.webView)).getUrl();
        assertTrue(url, url.contains("/app/group/index.shtml") && url.contains("sessionKey="));
    }
}
