package torvafen.android.activity.classgroup.classmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.school.schoolmanager.ClassAndStudentManagerActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;

/** G11: class members for the teacher. */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersForTeacherActivityTest {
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

    /** S6: a parent's child asks to join; the principal opens the class from the students' class list, sees the request and approves it; the child is then a member, listed with the class's children and their birthdays. */
    @Test
    public void approveApplicant() throws Exception {
        ClassJobs.parentWithChild(host, "13800000011", "Mia", false, Uris.getSessionKey());
        // the principal, a teacher of the class too, manages the school's students
        ClassJobs.login(host, "13900000001", LoginType.Teacher);
        Activity classes = host.start(new Intent(host.app, ClassAndStudentManagerActivity.class)
                .putExtra("mContentType", ClassAndStudentManagerActivity.TYPE_STUDENT));
        ClassJobs.texts(classes);
        GridView grid = (GridView) classes.findViewById(R.id.mClassGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.mClassManagerItemTitle);
            if (name != null && "Class One".equals(name.getText().toString())) {
                ClassJobs.tap(grid.getChildAt(i));
            }
        }
        Activity members = host.follow(classes, 1);
        assertTrue(ClassJobs.texts(members), ClassJobs.texts(members).contains("Mia"));
        ListView applied = (ListView) members.findViewById(R.id.mAppliedList);
        ClassJobs.tap(applied.getChildAt(0).findViewById(R.id.audit_yes_btn));
        host.idle(2000);
        JSONObject list = new JSONObject(ClassJobs.api(host, "GET", "/api/rest/v1/relation/class/20/members/teacher?sessionKey=" + Uris.getSessionKey(), null, null));
        // the seeded family's child (Xiao Ming) is in class 20 too
        assertEquals(2, list.getJSONArray("childMembers").length());
        String rows = ClassJobs.rows((ListView) members.findViewById(R.id.mMembersList));
        assertTrue(rows, rows.contains("Mia") && rows.contains("Xiao Ming") && rows.contains("2019-05-20"));
    }

    /** The teacher opens a member's card from the list and removes the child from the class. */
    @Test
    public void removeMember() throws Exception {
        ClassJobs.parentWithChild(host, "13800000012", "Noa", true, Uris.getSessionKey());
        ClassMembersForTeacherActivity members = (ClassMembersForTeacherActivity) host.start(
                new Intent(host.app, ClassMembersForTeacherActivity.class).putExtra("mClassId", ClassJobs.CLASS_ID));
        members.onMemberClick(members.membersAdapter.getItemAt(0));
        Activity card = host.follow(members, 1);
        assertTrue(ClassJobs.texts(card).contains("Noa"));
        ClassJobs.tap(card.findViewById(R.id.mMemberInfoRemoveClass));
        ClassJobs.confirm(host);
        host.idle(1500);
        JSONObject list = new JSONObject(ClassJobs.api(host, "GET", "/api/rest/v1/relation/class/20/members/teacher?sessionKey=" + Uris.getSessionKey(), null, null));
        assertEquals(1, list.getJSONArray("childMembers").length()); // the seeded child stays
    }
}
