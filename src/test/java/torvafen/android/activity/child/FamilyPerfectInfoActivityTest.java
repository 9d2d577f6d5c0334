package torvafen.android.activity.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.torvafen.hedone.model.NameValueDTO;

import torvafen.android.AppHost;
import torvafen.android.activity.CompleteInfoActivity_;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;

/** C8 and D37: an account invited into a family completes its name, password and relation (or photo), then is logged in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyPerfectInfoActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private int post(String path, String contentType, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path
                + "?sessionKey=" + Uris.getSessionKey()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** A parent with a child invites new phones into the family, then signs out. */
    private void invite(String... phones) throws Exception {
        PromptCreateChildActivityTest.registerParent(host, "13977778888");
        assertEquals(200, post("/rest/user/child/create/v51", "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\nXiaohong\r\n--b--\r\n"));
        for (String phone : phones) {
            assertEquals(200, post("/rest/user/family/invite/" + phone, "text/plain", ""));
        }
        logout();
    }

    private void logout() throws Exception {
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
    }

    /** The invited phone signs in with the texted password in the login popup and completes its name, password and relation. */
    private Activity join(String phone, String name, String password) throws Exception {
        Activity popup = host.start(new Intent(Intents.Activity.getPopupLogin()));
        AppHost.tap(popup.findViewById(torvafen.android.parent.R.id.mLoginWithWawaAccount));
        host.idle(100);
        ((TextView) popup.findViewById(torvafen.android.parent.R.id.login_user_phoneNumber)).setText(phone);
        ((TextView) popup.findViewById(torvafen.android.parent.R.id.login_user_pwd)).setText(host.server.lastSms(phone));
        AppHost.tap(popup.findViewById(torvafen.android.parent.R.id.login_wawa));
        host.idle(3000);
        Activity info = host.follow(popup, 1);
        assertEquals(FamilyPerfectInfoActivity.class, info.getClass());
        ((TextView) info.findViewById(R.id.mPerfectNameEt)).setText(name);
        ((TextView) info.findViewById(R.id.mPerfectPasswordEt)).setText(password);
        AppHost.tap(info.findViewById(R.id.mPerfectRelationLay));
        NameValueDTO relation = new NameValueDTO();
        relation.name = "GRANDMA";
        relation.value = "Grandma";
        Shadows.shadowOf(info).receiveResult(Shadows.shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("child_relation", (android.os.Parcelable) relation));
        // the form is sent from the bar's item, seen beside the hidden title
        ArrayList<View> submit = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(submit, info.getString(R.string.finish), View.FIND_VIEWS_WITH_TEXT);
        AppHost.tap(submit.get(0));
        host.idle(3000);
        assertNotEquals(NeedLoginType.NEED_LOGIN, host.service.checkNeedLogin());
        assertEquals(name, host.service.getCurrentUser().getDisplayName());
        return info;
    }

    /** Signs in on the login screen with the phone and the password typed. */
    private Activity signIn(String phone, String password) throws Exception {
        Activity login = host.start(Intents.getLoginIntent());
        ((TextView) login.findViewById(torvafen.android.parent.R.id.md)).setText(phone);
        ((TextView) login.findViewById(torvafen.android.parent.R.id.me)).setText(password);
        AppHost.tap(login.findViewById(torvafen.android.parent.R.id.mf));
        host.idle(3000);
        return login;
    }

    @Test
    public void completeInvitedAccount() throws Exception {
        invite("13977779999");
        Activity info = join("13977779999", "Grandma", "grand1");
        assertEquals(Intents.getMainIntent().getAction(), Shadows.shadowOf(info).getNextStartedActivity().getAction());

        // D37: the family's member list gives the relation chosen on joining
        FamilyUsersActivity users = (FamilyUsersActivity) host.start(new Intent(host.app, FamilyUsersActivity.class)
                .putExtra("mChildId", LoginResultDAO.getInstance().getChildren().get(0).getId()));
        assertTrue(AppHost.texts(users), AppHost.texts(users).contains("Grandma\n（GRANDMA）"));
    }

    /** D37: two phones invited by one parent each join as themselves, the first-invited first, and sign in after with their own passwords. */
    @Test
    public void twoInviteesJoin() throws Exception {
        invite("13977779999", "13977770000");
        join("13977779999", "Grandma", "grand1");
        logout();
        join("13977770000", "Grandpa", "grand2");
        logout();
        signIn("13977779999", "grand1");
        assertEquals("Grandma", host.service.getCurrentUser().getDisplayName());
        logout();
        signIn("13977770000", "grand2");
        assertEquals("Grandpa", host.service.getCurrentUser().getDisplayName());
    }

    /** C8: the invited account signs in on the login screen and completes its name, password and photo there. */
    @Test
    public void completeInfoWithPhoto() throws Exception {
        invite("13977779999");
        Activity info = host.follow(signIn("13977779999", host.server.lastSms("13977779999")), 1);
        assertEquals(CompleteInfoActivity_.class, info.getClass());
        ((TextView) info.findViewById(torvafen.android.parent.R.id.id_7f0e0174)).setText("Grandpa");
        ((TextView) info.findViewById(torvafen.android.parent.R.id.ig)).setText("grand2");
        // the photo is tapped and taken from the gallery
        AppHost.tap(info.findViewById(torvafen.android.parent.R.id.ie));
        ListView choices = ClassJobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Shadows.shadowOf(info).receiveResult(Shadows.shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", new ArrayList<>(Collections.singletonList(ClassJobs.photo(host, "me.png")))));
        AppHost.tap(info.findViewById(torvafen.android.parent.R.id.ih));
        host.idle(3000);
        assertEquals("Grandpa", host.service.getCurrentUser().getDisplayName());
        assertTrue(host.service.getCurrentUser().getPicture(), host.service.getCurrentUser().getPicture().contains("/files/"));
    }
}
