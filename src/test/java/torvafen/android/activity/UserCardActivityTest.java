package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.child.FamilyUsersActivity;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.reading.Shown;

/** M13: the user card. */
@RunWith(RobolectricTestRunner.class)
public class UserCardActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** M13: a colleague's card shows name, post and class; blocking is stored, reporting opens the report. */
    @Test
    public void cardBlockAndReport() throws Exception {
        Activity card = host.start(new Intent(host.app, UserCardActivity.class).putExtra("mUserID", 1L));
        String texts = AppHost.texts(card);
        assertTrue(texts, texts.contains("Principal Wang") && texts.contains("Class One"));

        card.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1000);
        assertEquals(1, host.server.stored("block").get(0).getLong("targetId"));

        card.onOptionsItemSelected(new RoboMenuItem(4));
        assertEquals(ReportActivity.class.getName(), Shadows.shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * D36/M13: the seeded family's parent, its child's creator, is listed with the relation to the child, and opens a
     * family member's card: the member's relation to the child (which the creator may change) and family right (which
     * opens the child's permissions); the creator removes the member from the family.
     */
    @Test
    public void familyMemberCard() throws Exception {
        String zhang = new JSONObject(ClassJobs.api(host, "PUT", "/rest/user/login/v50", "application/json",
                new JSONObject().put("account", "13900000003").put("password", "123456").toString())).getJSONObject("userLoginResult").getString("sessionKey");
        JSONObject grandma = ClassJobs.parentWithChild(host, "13800000052", "Bo", false, null);
        long child = 30;
        String code = new JSONObject(ClassJobs.api(host, "GET", "/rest/classsquare/family/invite/code/" + child + "?sessionKey=" + zhang, null, null))
                .getString("code");
        ClassJobs.api(host, "POST", "/rest/classsquare/family/attention?code=" + code + "&sessionKey=" + grandma.getString("sessionKey"), "application/json", "");
        ClassJobs.api(host, "POST", "/rest/classsquare/family/attention/approve?sessionKey=" + grandma.getString("sessionKey"), "application/json",
                new JSONObject().put("childId", child).put("relation", "GRANDMA").toString());
        JSONArray family = new JSONArray(ClassJobs.api(host, "GET", "/rest/classsquare/family/member/" + child + "?sessionKey=" + zhang, null, null));
        long grandmaId = family.getJSONObject(0).getString("name").equals("Parent Bo") ? family.getJSONObject(0).getLong("userId") : family.getJSONObject(1).getLong("userId");

        ClassJobs.login(host, "13900000003", LoginType.Parent);
        Activity users = host.start(new Intent(host.app, FamilyUsersActivity.class).putExtra("mChildId", child));
        String listed = ClassJobs.rows((android.widget.AdapterView<?>) users.findViewById(R.id.mFamilyUserListView));
        assertTrue(listed, listed.contains("Parent Zhang") && listed.contains("（FATHER）"));
        Activity card = host.start(new Intent(host.app, UserCardActivity.class).putExtra("mUserID", grandmaId).putExtra("mChildId", child));
        String texts = Shown.texts(card);
        assertTrue(texts, texts.contains("Parent Bo") && texts.contains("GRANDMA") && texts.contains("Member"));
        assertEquals("移出家庭", Shadows.shadowOf(card).getOptionsMenu().getItem(0).getSubMenu().findItem(1).getTitle().toString());
        ViewGroup relations = card.findViewById(R.id.mUserCardRelationContentLay);
        assertTrue(relations.getChildAt(0).hasOnClickListeners());
        ((ViewGroup) card.findViewById(R.id.mUserCardSetPermissionLay)).getChildAt(0).performClick();
        assertEquals(child, Shadows.shadowOf(card).getNextStartedActivity().getLongExtra("mChildID", 0));

        card.onOptionsItemSelected(new RoboMenuItem(1));
        ClassJobs.confirm(host);
        host.idle(1500);
        family = new JSONArray(ClassJobs.api(host, "GET", "/rest/classsquare/family/member/" + child + "?sessionKey=" + zhang, null, null));
        assertEquals(1, family.length());
    }
}
