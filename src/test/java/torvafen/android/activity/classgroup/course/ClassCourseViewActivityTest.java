package torvafen.android.activity.classgroup.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.model.ClassCourseContentDTO;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.libary.types.Uris;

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

    /** The teacher edits this week's text timetable: adds a custom course, Monday morning gets a course, and the week shows it. */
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
        ViewGroup tags = pick.findViewById(R.id.mSystemTagView);
        // a custom course, added from the tags' edit mode, comes back to the screen
        pick.findViewById(R.id.mBtnEditSystemCourse).performClick();
        host.idle(100);
        AppHost.tap(tags.getChildAt(tags.getChildCount() - 1));
        Activity add = host.follow(pick, 1);
        ((EditText) add.findViewById(R.id.mEditCustemCourse)).setText("Dance");
        Shadows.shadowOf(add).clickMenuItem(2);
        host.idle(1500);
        assertEquals(90, Shadows.shadowOf(add).getResultCode());
        assertEquals("Dance", ((ClassCourseContentDTO) Shadows.shadowOf(add).getResultIntent().getSerializableExtra("mData")).content);
        pick.findViewById(R.id.mBtnEditSystemCourse).performClick();
        tags.getChildAt(0).findViewById(R.id.mCourseTag).performClick();
        Shadows.shadowOf(pick).clickMenuItem(2);
        editShadow.receiveResult(pickIntent, Activity.RESULT_OK, Shadows.shadowOf(pick).getResultIntent());
        editShadow.clickMenuItem(2);
        host.idle(1500);
        assertTrue(edit.isFinishing());

        view = host.start(new Intent(host.app, ClassCourseViewActivity.class));
        assertTrue(AppHost.texts(view), AppHost.texts(view).contains("Music"));
    }

    /** Last week had a timetable and this week none: the teacher is offered the copy, takes it, and this week shows it. */
    @Test
    public void copyLastWeek() throws Exception {
        String form = "--b\r\nContent-Disposition: form-data; name=\"classCourseRequest\"\r\n\r\n"
                + "{\"classId\":20,\"type\":1,\"classWeekCourse\":[{\"dayOfWeek\":\"Mon\",\"morning\":[{\"content\":\"Drawing\"}]}]}\r\n--b--\r\n";
        ClassJobs.api(host, "POST", "/rest/classsquare/course/update?sessionKey=" + Uris.getSessionKey(), "multipart/form-data; boundary=b", form);
        JSONObject last = host.server.stored("course").get(0);
        last.put("week", last.getLong("week") - 7 * 86400000L);

        ClassJobs.texts(host.start(new Intent(host.app, ClassCourseViewActivity.class)));
        ClassJobs.confirm(host);
        host.idle(1500);
        assertEquals(2, host.server.stored("course").size());
        Activity view = host.start(new Intent(host.app, ClassCourseViewActivity.class));
        assertTrue(ClassJobs.texts(view).contains("Drawing"));
    }

    /** A picture timetable whose picked photo is gone by the time it is published: the loading spinner goes away. */
    @Test
    public void pictureThatCannotBeRead() throws Exception {
        File picture = new File(host.app.getCacheDir(), "timetable.jpg");
        PicClassCourseEditActivity edit = (PicClassCourseEditActivity) host.start(new Intent(host.app, PicClassCourseEditActivity.class));
        edit.setSelectedImagePath(picture.getAbsolutePath());
        Shadows.shadowOf(edit).clickMenuItem(1);
        host.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    /** The course picker in edit mode: a course the teacher added is the teacher's own and its tag deletes it; the official ones stay. */
    @Test
    public void customCourse() throws Exception {
        ClassJobs.api(host, "POST", "/rest/classsquare/course/contents/add?sessionKey=" + Uris.getSessionKey(), "application/json",
                "{\"classId\":20,\"content\":\"Swimming\"}");
        Activity pick = host.start(new Intent(host.app, NewClassCourseInfoEditActivity.class).putExtra("mWeekDay", "Mon").putExtra("mDataType", "AM"));
        pick.findViewById(R.id.mBtnEditSystemCourse).performClick();
        ViewGroup tags = pick.findViewById(R.id.mSystemTagView);
        for (int i = tags.getChildCount() - 2; i >= 0; i--) {
            tags.getChildAt(i).findViewById(R.id.mCourseTag).performClick();
            host.idle(1000);
        }
        assertEquals(0, host.server.stored("coursename").size());
        String shown = "";
        for (int i = 0; i < tags.getChildCount() - 1; i++) {
            shown += ((TextView) tags.getChildAt(i).findViewById(R.id.mCourseTag)).getText() + ";";
        }
        assertEquals("Music;Drawing;Outdoor play;", shown);
    }
}
