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
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;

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
     * D36/M13: a child's creator opens a family member's card: the member's relation to the child (which the creator
     * may change) and family right (which opens the child's permissions); the creator removes the member from the family.
     */
    @Test
    public void familyMemberCard() throws Exception {
        JSONObject mother = ClassJobs.parentWithChild(host, "13800000051", "Mia", false, null);
        JSONObject grandma = ClassJobs.parentWithChild(host, "13800000052", "Bo", false, null);
        long child = mother.getLong("childId");
        String code = new JSONObject(ClassJobs.api(host, "GET", "/rest/classsquare/family/invite/code/" + child + "?sessionKey=" + mother.getString("sessionKey"), null, null))
                .getString("code");
        ClassJobs.api(host, "POST", "/rest/classsquare/family/attention?code=" + code + "&sessionKey=" + grandma.getString("sessionKey"), "application/json", "");
        ClassJobs.api(host, "POST", "/rest/classsquare/family/attention/approve?sessionKey=" + grandma.getString("sessionKey"), "application/json",
                new JSONObject().put("childId", child).put("relation", "GRANDMA").toString());
        JSONArray family = new JSONArray(ClassJobs.api(host, "GET", "/rest/classsquare/family/member/" + child + "?sessionKey=" + mother.getString("sessionKey"), null, null));
        long grandmaId = family.getJSONObject(0).getString("name").equals("Parent Bo") ? family.getJSONObject(0).getLong("userId") : family.getJSONObject(1).getLong("userId");

        ClassJobs.login(host, "13800000051", LoginType.Parent);
        Activity card = host.start(new Intent(host.app, UserCardActivity.class).putExtra("mUserID", grandmaId).putExtra("mChildId", child));
        String texts = AppHost.texts(card);
        assertTrue(texts, texts.contains("Parent Bo") && texts.contains("GRANDMA") && texts.contains("Member"));
        ViewGroup relations = card.findViewById(R.id.mUserCardRelationContentLay);
        assertTrue(relations.getChildAt(0).hasOnClickListeners());
        ((ViewGroup) card.findViewById(R.id.mUserCardSetPermissionLay)).getChildAt(0).performClick();
        assertEquals(child, Shadows.shadowOf(card).getNextStartedActivity().getLongExtra("mChildID", 0));

        card.onOptionsItemSelected(new RoboMenuItem(1));
        ClassJobs.confirm(host);
        host.idle(1500);
        family = new JSONArray(ClassJobs.api(host, "GET", "/rest/classsquare/family/member/" + child + "?sessionKey=" + mother.getString("sessionKey"), null, null));
        assertEquals(1, family.length());
    }
}
