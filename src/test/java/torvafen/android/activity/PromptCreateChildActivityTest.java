package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvafen.hedone.model.RegistrationRequest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.school.SchoolHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.Msg;
import torvafen.android.model.VerifyCodeType;

/** C9: a new parent creates the first child. */
@RunWith(RobolectricTestRunner.class)
public class PromptCreateChildActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Registers a parent through the service, as the registration screen does. */
    public static void registerParent(AppHost host, String phone) throws Exception {
        List<Message> received = host.messages();
        host.service.sendVerificationCode(phone, VerifyCodeType.register);
        host.await(received, Msg.BL.BL_SEND_VEFY_CODE_RESPONSE, 10000);
        RegistrationRequest r = new RegistrationRequest();
        r.account = phone;
        r.password = "abc123";
        r.verificationCode = host.server.lastSms(phone);
        r.loginType = LoginType.Parent.getValue();
        host.service.parentRegister(r);
        assertEquals(200, host.await(received, Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS, 10000).arg1);
    }

    /** C9/D33: the name is typed, one gender is ticked (male), a relation is picked from its row, and the child is saved with them. */
    @Test
    public void createFirstChild() throws Exception {
        registerParent(host, "13933334444");
        Activity prompt = host.start(new Intent(host.app, PromptCreateChildActivity.class));
        AppHost.tap(prompt.findViewById(R.id.mCreateChildButton));
        CreateChildActivity create = (CreateChildActivity) host.follow(prompt, 1);
        ((EditText) create.findViewById(R.id.text_input_name)).setText("Xiaoming");
        AppHost.tap(create.findViewById(R.id.radioButton_female));
        AppHost.tap(create.findViewById(R.id.radioButton_male));
        assertFalse(((RadioButton) create.findViewById(R.id.radioButton_female)).isChecked());
        // the relation row, tapped through its label, opens the relation list; a listed relation is picked
        assertTrue(SchoolHost.tap(create, create.getString(R.string.child_relation)));
        Intent pick = Shadows.shadowOf(create).peekNextStartedActivityForResult().intent;
        Activity select = host.follow(create, 1);
        assertTrue(AppHost.texts(select), SchoolHost.tap(select, "FATHER"));
        Shadows.shadowOf(select).clickMenuItem(0);
        Shadows.shadowOf(create).receiveResult(pick, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        assertEquals("我是FATHER", ((TextView) create.findViewById(R.id.relation_display)).getText().toString());
        create.onOptionsItemSelected(new RoboMenuItem(1));
        host.idle(3000);
        assertTrue(create.isFinishing());
        assertEquals("Xiaoming", LoginResultDAO.getInstance().getChildren().get(0).getDisplayName());
        assertEquals(1, LoginResultDAO.getInstance().getChildren().get(0).getGender());
    }
}
