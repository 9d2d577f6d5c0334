package torvafen.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.db.po.NeedLoginType;

/** M11: settings and account. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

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

    private Activity change(String old, String pwd) throws Exception {
        Activity a = host.start(new Intent(host.app, InputChangedPwdActivity.class));
        ((EditText) a.findViewById(R.id.text_input_current_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.text_input_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.text_confirm_pwd)).setText(pwd);
        a.findViewById(R.id.complete_button).performClick();
        host.idle(1500);
        return a;
    }

    /** M11: a wrong old password is refused; the right one changes it. */
    @Test
    public void changePassword() throws Exception {
        assertFalse(change("bad-old", "654321").isFinishing());
        assertTrue(change("123456", "654321").isFinishing());
    }

    /** M11: the profile shows the user; a new name is saved on the server and shown back. */
    @Test
    public void profileName() throws Exception {
        Activity profile = host.start(new Intent(host.app, UserProfileActivity.class));
        assertTrue(AppHost.texts(profile), AppHost.texts(profile).contains("Teacher Li"));
        AppHost.tap(profile.findViewById(R.id.layout_profile_name));
        Activity name = host.follow(profile, 1);
        ((EditText) name.findViewById(R.id.text_input_name)).setText("Li Na");
        name.findViewById(R.id.complete_button).performClick();
        host.idle(1500);
        assertTrue(name.isFinishing());
        assertEquals("Li Na", MeSeed.user(host.server, 2).getString("displayName"));
        assertEquals("Li Na", host.service.getCurrentUser().getDisplayName());
    }

    /** M11: logout from the settings screen ends the session. */
    @Test
    public void logout() throws Exception {
        Activity settings = host.start(new Intent(host.app, UserSettingActivity.class));
        AppHost.tap(settings.findViewById(R.id.layout_logout));
        host.idle(1500);
        assertEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
    }
}
