package torvafen.android.activity.healthscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.school.SchoolHost;
import torvafen.android.view.layout.SesameCreditPanel;
import torvafen.android.view.layout.SesameModel;

/** S16: the class's health score is the points of the week's tasks done in the class. */
@RunWith(RobolectricTestRunner.class)
public class HealthScoreMainActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    private int shownScore(String account) throws Exception {
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "班级健康");
        Activity health = SchoolHost.next(host, home);
        Field f = SesameCreditPanel.class.getDeclaredField("model");
        f.setAccessible(true);
        assertTrue(AppHost.seen(health.findViewById(R.id.panel)));
        return ((SesameModel) f.get(health.findViewById(R.id.panel))).score;
    }

    /** A class notice this week scores its 30 points, for the teacher's class and the school. */
    @Test
    public void weekScore() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        host.server.stored("notice").add(new JSONObject().put("classId", 20).put("schoolId", 10).put("createTime", System.currentTimeMillis()));
        assertEquals(30, shownScore(SchoolHost.TEACHER));
    }

    /** S16: the compare screen titles its chart with the school and ranks the school's classes, and a class's row opens its week's tasks; its 前一周 button titles that week and shows the class's score then; the promotion screen lists the class's tasks; a task not done shows how often it was done of its times. */
    @Test
    public void compareAndPromotion() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        host.server.stored("notice").add(new JSONObject().put("classId", 20).put("schoolId", 10).put("createTime", System.currentTimeMillis()));
        host.server.stored("weeklytask").add(new JSONObject().put("classId", 20).put("schoolId", 10).put("createTime", System.currentTimeMillis() - 7 * 86400000L));
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "班级健康");
        Activity health = SchoolHost.next(host, home);

        AppHost.tap(health.findViewById(R.id.mCompareView));
        HealthyCompareActivity compare = (HealthyCompareActivity) SchoolHost.next(host, health);
        assertTrue(AppHost.texts(compare), AppHost.texts(compare).contains("Class One") && AppHost.texts(compare).contains("本周Sunshine Kindergarten健康分"));
        View row = compare.mListView.getAdapter().getView(0, null, compare.mListView);
        assertEquals("Class One", ((TextView) row.findViewById(R.id.mSchoolHealthyClass)).getText().toString());
        compare.mListView.performItemClick(row, 0, 0);
        String week = ClassJobs.rows((AdapterView<?>) SchoolHost.next(host, compare).findViewById(R.id.mListViewTaskList));
        assertTrue(week, week.contains("Class notice") && week.contains("已完成") && week.contains("Class album") && week.contains("0/1次"));

        SchoolHost.tap(compare, "前一周");
        host.idle(1500);
        assertTrue(AppHost.texts(compare), AppHost.texts(compare).contains("前一周Sunshine Kindergarten健康分") && AppHost.texts(compare).contains("40分"));

        AppHost.tap(health.findViewById(R.id.mPrometionView));
        String tasks = AppHost.texts(SchoolHost.next(host, health));
        assertTrue(tasks, tasks.contains("Class notice") && tasks.contains("Class album") && tasks.contains("0/1次"));
    }
}
