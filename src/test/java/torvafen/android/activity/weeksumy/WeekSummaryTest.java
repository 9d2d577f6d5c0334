package torvafen.android.activity.weeksumy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolHost;

/** S17 and S18: the teacher writes a child's week; the parent reads it and replies. */
@RunWith(RobolectricTestRunner.class)
public class WeekSummaryTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    /** S17: from the class's list to the children still to write, then the child's ratings and words; five stars on
     *  all seven bars give the top phrase as the teacher's words. */
    @Test
    public void teacherWritesTheWeek() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        Activity list = host.start(new Intent(host.app, ClassWeekSummaryListActivity.class).putExtra("mClassId", 20L));
        list.onOptionsItemSelected(new RoboMenuItem(2));
        Activity children = SchoolHost.next(host, list);
        assertTrue(AppHost.texts(children), SchoolHost.tap(children, "Xiao Ming"));
        Activity write = SchoolHost.next(host, children);
        for (int bar : new int[]{R.id.barEat, R.id.barDrink, R.id.barSleep, R.id.barShit, R.id.barSports, R.id.barStudy, R.id.barMood}) {
            ((RatingBar) write.findViewById(bar)).setRating(5);
        }
        assertEquals("班级的小榜样", ((EditText) write.findViewById(R.id.mTeacherSaid)).getText().toString());
        ((RatingBar) write.findViewById(R.id.barEat)).setRating(4);
        ((EditText) write.findViewById(R.id.mTeacherSaid)).setText("Ate well, slept well");
        write.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1500);
        List<JSONObject> kept = host.server.stored("weeksummary");
        assertEquals(1, kept.size());
        assertEquals(30, kept.get(0).getLong("childId"));
        assertEquals("Ate well, slept well", kept.get(0).getString("teacherSaid"));
        assertTrue(kept.get(0).getString("weekDetail"), kept.get(0).getString("weekDetail").startsWith("4.0;"));
    }

    /** S17: the class's list shows a child's week line with its highlighted part as written, a sign included. */
    @Test
    public void listShowsTheWeekLine() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        JSONObject desp = new JSONObject().put("content", "Stars this week: %s")
                .put("args", new JSONArray().put(new JSONObject().put("str", "+3").put("color", "#ff6600")));
        host.server.stored("weeksummary").add(new JSONObject().put("id", 701).put("childId", 30).put("classId", 20).put("childName", "Xiao Ming")
                .put("status", 1).put("weekTime", System.currentTimeMillis()).put("weekDetail", "4.0;4.0;4.0;4.0;4.0;4.0;4.0").put("desp", desp));
        Activity list = host.start(new Intent(host.app, ClassWeekSummaryListActivity.class).putExtra("mClassId", 20L));
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("Stars this week: +3"));
    }

    /** S18: the parent sees the teacher's words; the reply box's cancel closes it, its send replies. */
    @Test
    public void parentReadsAndReplies() throws Exception {
        host = SchoolHost.parent();
        JSONObject w = new JSONObject().put("id", 700).put("childId", 30).put("classId", 20).put("childName", "Xiao Ming").put("status", 1)
                .put("weekTime", System.currentTimeMillis() - 7 * 86400000L).put("teacherSaid", "Ate well, slept well")
                .put("byTeacherId", 2).put("byTeacherName", "Teacher Li").put("weekDetail", "4.0;4.0;4.0;4.0;4.0;4.0;4.0");
        host.server.stored("weeksummary").add(w);
        Activity detail = host.start(new Intent(host.app, ClassWeekSummaryDetailActivity.class).putExtra("mSummaryId", 700L));
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Ate well, slept well"));
        AppHost.tap(detail.findViewById(R.id.mWeekSummaryReplyLay));
        host.idle(300);
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) input.findViewById(R.id.mCancleTextView)).getText().toString());
        AppHost.tap(input.findViewById(R.id.mCancleTextView));
        assertFalse(input.isShowing());
        AppHost.tap(detail.findViewById(R.id.mWeekSummaryReplyLay));
        host.idle(300);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.mEditTextView)).setText("Thank you");
        assertEquals("发送", ((TextView) input.findViewById(R.id.mSendTextView)).getText().toString());
        AppHost.tap(input.findViewById(R.id.mSendTextView));
        host.idle(1500);
        assertEquals("Thank you", w.getString("parentSaid"));
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Thank you"));
    }
}
