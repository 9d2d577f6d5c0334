package torvafen.android.activity.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.torvafen.hedone.model.NameValueDTO;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;

/** C8 and D37: an account invited into a family completes name, password and relation, then is logged in. */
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

    @Test
    public void completeInvitedAccount() throws Exception {
        // a parent with a child invites a new phone into the family, then signs out
        PromptCreateChildActivityTest.registerParent(host, "13977778888");
        assertEquals(200, post("/rest/user/child/create/v51", "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\nXiaohong\r\n--b--\r\n"));
        assertEquals(200, post("/rest/user/family/invite/13977779999", "text/plain", ""));
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, 3011, 10000);

        Activity popup = host.start(new Intent(Intents.Activity.getPopupLogin()));
        AppHost.tap(popup.findViewById(torvafen.android.parent.R.id.mLoginWithWawaAccount));
        host.idle(100);
        ((TextView) popup.findViewById(torvafen.android.parent.R.id.login_user_phoneNumber)).setText("13977779999");
        ((TextView) popup.findViewById(torvafen.android.parent.R.id.login_user_pwd)).setText(host.server.lastSms("13977779999"));
        AppHost.tap(popup.findViewById(torvafen.android.parent.R.id.login_wawa));
        host.idle(3000);
        Activity info = host.follow(popup, 1);
        assertEquals(FamilyPerfectInfoActivity.class, info.getClass());
        ((TextView) info.findViewById(R.id.mPerfectNameEt)).setText("Grandma");
        ((TextView) info.findViewById(R.id.mPerfectPasswordEt)).setText("grand1");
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
        assertEquals("Grandma", host.service.getCurrentUser().getDisplayName());
        assertEquals(Intents.getMainIntent().getAction(), Shadows.shadowOf(info).getNextStartedActivity().getAction());

        // D37: the family's member list gives the relation chosen on joining
        FamilyUsersActivity users = (FamilyUsersActivity) host.start(new Intent(host.app, FamilyUsersActivity.class)
                .putExtra("mChildId", LoginResultDAO.getInstance().getChildren().get(0).getId()));
        assertTrue(AppHost.texts(users), AppHost.texts(users).contains("Grandma\n（GRANDMA）"));
    }
}
