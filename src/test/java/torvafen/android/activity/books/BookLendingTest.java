package torvafen.android.activity.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Uris;
import torvafen.android.reading.Shown;

/** The kindergarten's picture-book lending, seen by a class teacher. */
@RunWith(RobolectricTestRunner.class)
public class BookLendingTest {

    private AppHost host;
    private long childId;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        assertEquals(200, host.await(host.messages(), 3010, 10000).arg1);
        // a pupil of class 20: created by a family member, applied and approved by the teacher
        String boundary = "b0undary";
        JSONObject login = new JSONObject(call("POST", "/rest/user/child/create/v51", "multipart/form-data; boundary=" + boundary,
                "--" + boundary + "\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\nMia\r\n--" + boundary + "--\r\n"));
        for (String k : new String[]{"children", "childrenJson"}) {
            if (login.has(k)) {
                childId = login.getJSONArray(k).getJSONObject(0).getLong("id");
            }
        }
        call("PUT", "/api/rest/v2/class/join/20/" + childId + "?action=apply", null, null);
        call("PUT", "/api/rest/v2/class/join/20/" + childId + "?action=approve", null, null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String call(String method, String path, String type, String body) throws Exception {
        String url = "http://127.0.0.1:" + host.server.port() + path + (path.contains("?") ? "&" : "?") + "sessionKey=" + Uris.getSessionKey();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(path, 200, c.getResponseCode());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** R16: the class's pupils without a paid book membership are listed; the teacher invites the family. */
    @Test
    public void teacherInvitesToBorrow() throws Exception {
        Activity borrow = host.start(new Intent(host.app, TeacherBorrowActivity.class).putExtra("mClassId", 20L));
        Shown.pump(host, 1000);
        String shown = Shown.texts(borrow);
        assertTrue(shown, shown.contains("未开通借阅(1)") && shown.contains("Mia"));

        TeacherBorrowActivity screen = (TeacherBorrowActivity) borrow;
        screen.notVipAdapter.getView(0, null, screen.notVipListView).findViewById(R.id.mInviteButton).performClick();
        Shown.pump(host, 500);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
        Shown.pump(host, 1000);
        assertEquals(childId, host.server.stored("bookinvite").get(0).getLong("childId"));
    }
}
