package torvafen.android.activity.classgroup.course;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;

/** G9: class timetable. */
@RunWith(RobolectricTestRunner.class)
public class ClassCourseViewActivityTest {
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

    /** The teacher edits this week's text timetable: Monday morning gets a course, and the week shows it. */
    @Test
    public void editTextTimetable() throws Exception {
        Activity view = host.start(new Intent(host.app, ClassCourseViewActivity.class));
        Shadows.shadowOf(view).clickMenuItem(1);
        ClassJobs.pickInDialog(1);
        Activity edit = host.follow(view, 1);
        GridView days = (GridView) edit.findViewById(R.id.mHotListView);
        ListAdapter adapter = days.getAdapter();
        View monday = adapter.getView(0, null, days);
        monday.findViewById(R.id.mClassCourseAM).performClick();
        ShadowActivity editShadow = Shadows.shadowOf(edit);
        Intent pickIntent = editShadow.peekNextStartedActivityForResult().intent;
        Activity pick = host.follow(edit, 1);
        View tags = pick.findViewById(R.id.mSystemTagView);
        ((android.view.ViewGroup) tags).getChildAt(0).findViewById(R.id.mCourseTag).performClick();
        Shadows.shadowOf(pick).clickMenuItem(2);
        editShadow.receiveResult(pickIntent, Activity.RESULT_OK, Shadows.shadowOf(pick).getResultIntent());
        editShadow.clickMenuItem(2);
        host.idle(1500);
        assertTrue(edit.isFinishing());

        view = host.start(new Intent(host.app, ClassCourseViewActivity.class));
        assertTrue(AppHost.texts(view), AppHost.texts(view).contains("Music"));
    }
}
