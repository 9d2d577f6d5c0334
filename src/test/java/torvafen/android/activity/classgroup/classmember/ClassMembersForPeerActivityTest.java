package torvafen.android.activity.classgroup.classmember;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G12: peer contacts, the people sharing a class with the user, grouped teachers and parents. */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersForPeerActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void parentSeesTeacherAndClassParents() throws Exception {
        ClassJobs.loginTeacher(host);
        String teacher = Uris.getSessionKey();
        ClassJobs.parentWithChild(host, "13800000031", "Leo", true, teacher);
        ClassJobs.parentWithChild(host, "13800000032", "Ada", true, teacher);
        ClassJobs.parentWithChild(host, "13800000033", "Sam", false, teacher);
        ClassJobs.login(host, "13800000031", LoginType.Parent);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClassMembersForPeerActivity.launchForChat(from);
        Activity contacts = host.follow(from, 1);
        String rows = ClassJobs.rows((ListView) contacts.findViewById(R.id.mClassMemberPeerChatList));
        assertTrue(rows, rows.contains("Teacher Li") && rows.contains("Parent Ada") && !rows.contains("Parent Sam") && !rows.contains("Parent Leo"));
    }
}
