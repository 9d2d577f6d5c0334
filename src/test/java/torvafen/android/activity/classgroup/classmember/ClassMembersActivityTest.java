package torvafen.android.activity.classgroup.classmember;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G12: class members for parents. */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Two children are in the class; a parent sees both; a child still waiting is not listed. */
    @Test
    public void parentSeesClassmates() throws Exception {
        ClassJobs.loginTeacher(host);
        String teacher = Uris.getSessionKey();
        ClassJobs.parentWithChild(host, "13800000021", "Leo", true, teacher);
        ClassJobs.parentWithChild(host, "13800000022", "Ada", true, teacher);
        ClassJobs.parentWithChild(host, "13800000023", "Sam", false, teacher);
        ClassJobs.login(host, "13800000021", LoginType.Parent);

        Activity members = host.start(new Intent(host.app, ClassMembersActivity.class).putExtra("classId", ClassJobs.CLASS_ID));
        String rows = ClassJobs.rows((ListView) members.findViewById(R.id.mMembersList));
        assertTrue(rows, rows.contains("Leo") && rows.contains("Ada") && !rows.contains("Sam"));
    }
}
