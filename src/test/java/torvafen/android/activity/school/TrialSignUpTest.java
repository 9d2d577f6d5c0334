package torvafen.android.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The parent's side of the school's card: S9, a parent signs a child up for the trial class; S7, the school's news. */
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
        AppHost.tap(card.findViewById(R.id.mJoinTrialClass));
        host.idle(1500);
        List<JSONObject> signed = host.server.stored("recruitchild");
        assertEquals(1, signed.size());
        assertEquals("Xiao Hua", signed.get(0).getString("childName"));
        assertEquals("Parent Zhang", signed.get(0).getString("parentName"));
    }

    /** S7: an album the school archived is its news: a parent's card shows the section, which opens the archive. */
    @Test
    public void schoolNews() throws Exception {
        host = SchoolHost.parent();
        String cover = "http://127.0.0.1:" + host.server.port() + "/files/1";
        host.server.stored("album").add(new JSONObject().put("id", 950).put("classId", 20).put("done", true).put("content", "Sports day")
                .put("cover", cover).put("attachType", 0).put("updateTime", System.currentTimeMillis()));
        host.server.stored("archive").add(new JSONObject().put("schoolId", 10).put("targetId", 950).put("type", 4));
        SchoolCardActivity card = (SchoolCardActivity) host.start(new Intent(host.app, SchoolCardActivity.class).putExtra("mSchoolId", 10L).putExtra("mChildId", 30L));
        AppHost.tap(card.dynamicClickLayout);
        Activity archive = SchoolHost.next(host, card);
        assertEquals(SchoolArchiveActivity.class, archive.getClass());
        assertTrue(AppHost.texts(archive), AppHost.texts(archive).contains("Sports day"));
    }
}
