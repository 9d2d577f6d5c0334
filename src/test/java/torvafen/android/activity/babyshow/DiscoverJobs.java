package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;

/** The discover jobs' common start: signed in as the seeded teacher (2), with content made through the server's own paths. */
public final class DiscoverJobs {
    private DiscoverJobs() {
    }

    public static AppHost signedIn() throws Exception {
        AppHost host = new AppHost();
        relogin(host);
        return host;
    }

    /** Signs in (again), so the app holds the children made since. */
    public static void relogin(AppHost host) throws Exception {
        relogin(host, "13900000002");
    }

    /** Signs in as the seeded account (13900000001: the principal, 13900000002: the teacher). */
    public static void relogin(AppHost host, String account) throws Exception {
        List<Message> received = host.messages();
        host.service.login(account, "123456", "", LoginType.Teacher, "device", "key");
        Message ok = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(ok);
        assertEquals(200, ok.arg1);
    }

    /** The texts of every list and grid row under the activity, each row drawn by its adapter as the list would draw it. */
    public static String rows(Activity activity) {
        StringBuilder out = new StringBuilder();
        rows(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void rows(View v, StringBuilder out) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                texts(a.getView(i, null, (ViewGroup) v), out);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            rows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Lets the app's clock run on by ms (posted delays fall due), then lets background requests finish. */
    public static void later(AppHost host, long ms) throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        host.idle(1500);
    }

    /** A plain screen to start the app's screens from, as their start methods need an activity. */
    public static Activity from(AppHost host) {
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The recorder's permissions granted, and a short clip for the recorder stand-in to hand back as a camera would. */
    public static void camera(AppHost host) throws Exception {
        org.robolectric.Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        java.io.File clip = new java.io.File(host.app.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        com.aliyun.demo.recorder.AliyunVideoRecorder.givenVideoPath = clip.getPath();
    }

    /** Runs the recorder the screen asked for and hands the screen its result. */
    public static void recorded(AppHost host, Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult record = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(record);
        Activity recorder = host.start(record.intent);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(record.intent, org.robolectric.Shadows.shadowOf(recorder).getResultCode(),
                org.robolectric.Shadows.shadowOf(recorder).getResultIntent());
        host.idle(1000);
    }

    /** Taps the item of the given name in the select dialog shown last. */
    public static void pick(String name) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(torvafen.android.libary.R.id.mListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((torvafen.android.libary.view.SelectModel) list.getItemAtPosition(i)).name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** The first list or grid under the view whose adapter is of the given type. */
    public static <T extends Adapter> AdapterView<?> list(View v, Class<T> type) {
        Adapter a = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
        if (type.isInstance(a) || a instanceof android.widget.WrapperListAdapter && type.isInstance(((android.widget.WrapperListAdapter) a).getWrappedAdapter())) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under v of the given type. */
    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the stand-in server as the signed-in user; a body starting with "--" is sent as a multipart form. */
    public static String call(AppHost host, String method, String path, String body) throws Exception {
        String sep = path.contains("?") ? "&" : "?";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + (path.startsWith("/api/") ? "" : "/rest") + path + sep
                + "sessionKey=" + Uris.getSessionKey()).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("--") ? "multipart/form-data; boundary=b" : "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; in != null && (n = in.read()) >= 0; ) {
            b.write(n);
        }
        return b.toString("UTF-8");
    }

    /** A child of the signed-in user, made as the child form sends it; its id. */
    public static long child(AppHost host, String name) throws Exception {
        call(host, "POST", "/user/child/create/v51", "--b\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\n" + name + "\r\n--b--\r\n");
        long id = 0;
        JSONArray kids = new JSONObject(call(host, "GET", "/user/info/sync", null)).getJSONArray("children");
        for (int i = 0; i < kids.length(); i++) {
            id = Math.max(id, kids.getJSONObject(i).getLong("id"));
        }
        return id;
    }

    /** A published public show of the child; its id. */
    public static long show(AppHost host, long childId, String content) throws Exception {
        long id = Long.parseLong(call(host, "POST", "/wwshow/create/v51", new JSONObject().put("childId", childId).put("content", content)
                .put("purview", 1).toString()).trim());
        call(host, "GET", "/wwshow/complete/v50/" + id, null);
        return id;
    }

    /** A picture added to a show, as the upload sends it. */
    public static void picture(AppHost host, long showId) throws Exception {
        call(host, "POST", "/wwshow/picture/upload/v50?childRecordId=" + showId,
                "--b\r\nContent-Disposition: form-data; name=\"attachBytes\"; filename=\"a.png\"\r\n\r\npng\r\n--b--\r\n");
    }

    /** Whether the shown image view comes to hold a picture the image loader fetched (not its placeholder or error picture). */
    public static boolean loaded(AppHost host, View image) throws Exception {
        for (int i = 0; i < 30 && !((ImageView) image).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            host.idle(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return ((ImageView) image).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** A published topic post in the seeded group; its id. */
    public static long topic(AppHost host, String title, String content) throws Exception {
        long id = Long.parseLong(call(host, "POST", "/topic/create/v50", new JSONObject().put("groupId", 1).put("title", title)
                .put("content", content).toString()).trim());
        call(host, "POST", "/topic/completed/v50/" + id, "");
        return id;
    }
}
