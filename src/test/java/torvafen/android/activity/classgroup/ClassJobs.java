package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;

/** Shared steps of the class-group job tests: the seeded teacher (13900000002, class 20) logs in. */
public final class ClassJobs {
    public static final long CLASS_ID = 20;

    private ClassJobs() {
    }

    public static void loginTeacher(AppHost host) throws Exception {
        login(host, "13900000002", LoginType.Teacher);
    }

    public static void login(AppHost host, String account, LoginType type) throws Exception {
        Intents.setVersion(type == LoginType.Teacher ? VersionDefine.Version.TEACHER : VersionDefine.Version.PARENT, host.app);
        List<Message> received = host.messages();
        host.service.login(account, "123456", "", type, "device", "key");
        assertNotNull(host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000));
    }

    /** A small picture on the device, as the photo picker hands it back. */
    public static String photo(AppHost host, String name) throws Exception {
        File f = new File(host.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP438AARwzEcQB+ohfxXaFgBQAAAABJRU5ErkJggg==", 0));
        }
        return f.getAbsolutePath();
    }

    /** Taps a row (counting header rows) of the list in the dialog shown last. */
    public static void pickInDialog(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.getAdapter().getView(row, null, list).performClick();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another device's call to the stand-in server: the answer's text. */
    public static String api(AppHost host, String method, String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            for (int b; in != null && (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
        }
        return bytes.toString("UTF-8");
    }

    /**
     * A parent registers on another phone, adds a child and asks to join the class (approved by
     * the teacher when approve is set). Answers {sessionKey, childId}.
     */
    public static JSONObject parentWithChild(AppHost host, String phone, String child, boolean approve, String teacherKey) throws Exception {
        api(host, "POST", "/rest/message/verification/code/send/v50?action=register", "application/json", "{\"mobile\":\"" + phone + "\"}");
        String code = host.server.lastSms(phone);
        JSONObject login = new JSONObject(api(host, "POST", "/rest/user/register/v50", "application/json", new JSONObject()
                .put("account", phone).put("password", "123456").put("verificationCode", code).put("displayName", "Parent " + child).toString()));
        String key = login.getJSONObject("userLoginResult").getString("sessionKey");
        String form = "--b\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\n" + child + "\r\n--b--\r\n";
        JSONArray children = new JSONObject(api(host, "POST", "/rest/user/child/create/v51?sessionKey=" + key, "multipart/form-data; boundary=b", form))
                .getJSONArray("children");
        long childId = children.getJSONObject(0).getLong("id");
        api(host, "PUT", "/api/rest/v2/class/join/" + CLASS_ID + "/" + childId + "?action=apply&sessionKey=" + key, "application/json", "");
        if (approve) {
            api(host, "PUT", "/api/rest/v2/class/join/" + CLASS_ID + "/" + childId + "?action=approve&sessionKey=" + teacherKey, "application/json", "");
        }
        return new JSONObject().put("sessionKey", key).put("childId", childId);
    }

    /** The screen's texts once its pending frames (layout after an answer came) have run. */
    public static String texts(Activity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return AppHost.texts(activity);
    }

    /** Taps the view as a user does, once the screen's pending frames have laid out what changed. */
    public static void tap(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.tap(view);
    }

    /**
     * The texts of an adapter view's rows as its adapter makes them (the generated layouts' plain
     * placeholder views can leave a list no height to lay its rows out in).
     */
    public static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Presses OK on the prompt shown last. */
    public static void confirm(AppHost host) throws Exception {
        host.idle(200);
        ShadowDialog.getLatestDialog().findViewById(torvafen.android.activity.R.id.input_dialog_prompt_ok).performClick();
    }

    /** A session of the seeded teacher on another device. */
    public static String teacherKey(AppHost host) throws Exception {
        return new JSONObject(api(host, "PUT", "/rest/user/login/v50", "application/json",
                new JSONObject().put("account", "13900000002").put("password", "123456").toString()))
                .getJSONObject("userLoginResult").getString("sessionKey");
    }
}
