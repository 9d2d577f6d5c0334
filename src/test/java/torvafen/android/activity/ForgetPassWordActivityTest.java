package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.ImageUtil;

/** C6 and C7: registration and a forgotten password by phone code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity open(int mode, String phone) throws Exception {
        return host.start(new Intent(host.app, ForgetPassWordActivity.class).putExtra("mIntentType", mode).putExtra("phoneNum", phone));
    }

    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** C6: a new phone gets an SMS code (or a voice code) and registers; the new account is logged in and adds its photo. */
    @Test
    public void registerWithCode() throws Exception {
        Activity reg = open(1, "");
        type(reg, R.id.reset_text_phone_number, "13911112222");
        AppHost.tap(reg.findViewById(R.id.tv_try_voice_code));
        host.idle(2000);
        String voice = host.server.lastSms("13911112222");
        assertNotNull(voice);
        AppHost.tap(reg.findViewById(R.id.next_commit));
        host.idle(2000);
        assertEquals(android.view.View.VISIBLE, reg.findViewById(R.id.reset_new_pwd_layout).getVisibility());
        type(reg, R.id.input_verify_code, host.server.lastSms("13911112222"));
        type(reg, R.id.input_new_password, "abc123");
        AppHost.tap(reg.findViewById(R.id.login_wawa));
        host.idle(3000);
        Intent next = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals(AddUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
        // the new user taps the photo, picks one from the gallery, crops it and sends it with a name
        Activity info = host.start(next);
        AppHost.tap(info.findViewById(R.id.mAddInfoCapture));
        ShadowActivity shadow = Shadows.shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", new ArrayList<>(Collections.singletonList(ClassJobs.photo(host, "me.png")))));
        ImageUtil.sharedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        type(info, R.id.mAddInfoUserName, "Lily");
        AppHost.tap(info.findViewById(R.id.mAddInfoCommit));
        host.idle(2000);
        assertTrue(host.service.getCurrentUser().getPicture(), host.service.getCurrentUser().getPicture().contains("/files/"));
    }

    /** C7: a forgotten password is reset with a code (ForgetPassWordActivity mode 2, ResetPwdActivity). */
    @Test
    public void forgottenPassword() throws Exception {
        Activity reset = open(2, "13900000002");
        AppHost.tap(reset.findViewById(R.id.next_commit));
        host.idle(2000);
        type(reset, R.id.input_verify_code, host.server.lastSms("13900000002"));
        type(reset, R.id.input_new_password, "newpass1");
        AppHost.tap(reset.findViewById(R.id.login_wawa));
        host.idle(3000);
        assertTrue(reset.isFinishing());

        Activity second = host.start(new Intent(host.app, ResetPwdActivity.class));
        type(second, R.id.reset_text_phone_number, "13900000002");
        second.findViewById(R.id.reset_button_activation_code).performClick();
        host.idle(2000);
        type(second, R.id.reset_text_activation_code, host.server.lastSms("13900000002"));
        type(second, R.id.reset_text_pwd, "newpass2");
        second.findViewById(R.id.reset_complete_step_button).performClick();
        host.idle(3000);
        assertTrue(second.isFinishing());

        List<Message> received = host.messages();
        host.service.login("13900000002", "newpass2", "", LoginType.Parent, "device", "key");
        assertEquals(200, host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000).arg1);
    }
}
