package torvafen.android.activity.school;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.activity.R;

/** S9, the parent's side: on the school's card a parent signs a child up for the trial class. */
@RunWith(RobolectricTestRunner.class)
public class TrialSignUpTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    @Test
    public void signUpForTrialClass() throws Exception {
        host = SchoolHost.parent();
        host.server.stored("recruit").add(new JSONObject().put("schoolId", 10).put("recruitClassId", 20).put("joinClassId", 20).put("joinClassName", "Class One"));
        Activity card = host.start(new Intent(host.app, SchoolCardActivity.class).putExtra("mSchoolId", 10L).putExtra("mChildId", 31L));
        card.findViewById(R.id.mJoinTrialClass).performClick();
        host.idle(1500);
        List<JSONObject> signed = host.server.stored("recruitchild");
        assertEquals(1, signed.size());
        assertEquals("Xiao Hua", signed.get(0).getString("childName"));
        assertEquals("Parent Zhang", signed.get(0).getString("parentName"));
    }
}
