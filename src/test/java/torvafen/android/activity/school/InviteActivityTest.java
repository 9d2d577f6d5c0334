package torvafen.android.activity.school;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.utils.JsonUtil;

/** S19: a parent accepts a teacher's invitation for the child who is in no class. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    @Test
    public void acceptInvitation() throws Exception {
        accept(InviteActivity.class);
    }

    /** S19 as the message list starts it: through the launch class InviteActivity_. */
    @Test
    public void acceptInvitationFromMessageList() throws Exception {
        accept(InviteActivity_.class);
    }

    private void accept(Class<? extends Activity> screen) throws Exception {
        host = SchoolHost.parent();
        long invite = 500;
        host.server.stored("classinvite").add(new JSONObject().put("id", invite).put("classId", 20).put("parentId", 3).put("teacherId", 2));
        // the invitation as the message list hands it on
        UserMessage msg = JsonUtil.toObject(new JSONObject().put("id", 1).put("senderName", "Teacher Li").put("dataId", invite)
                .put("dataContent", "Join Class One").put("createTime", System.currentTimeMillis()).toString(), UserMessage.class);
        Activity a = host.start(new Intent(host.app, screen).putExtra("message", (android.os.Parcelable) msg));
        String shown = AppHost.texts(a);
        assertTrue(shown, shown.contains("Teacher Li") && shown.contains("Xiao Hua"));
        AppHost.tap(a.findViewById(R.id.mBtnAccept));
        host.idle(3000);
        assertTrue(a.isFinishing());
        boolean joined = false;
        for (torvafen.android.db.table.ChildProfile c : LoginResultDAO.getSqlManager().getChildren()) {
            joined |= c.getId() == 31 && c.isInClass();
        }
        assertTrue(joined);
    }
}
