package torvafen.android.reading;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.libary.types.Uris;

/**
 * What the reading screens hold, whether or not the generated layouts give their views a size:
 * every text view's text and the texts of the rows their adapters would show.
 */
public final class Shown {
    private Shown() {
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, 0);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, int depth) {
        if (view.getVisibility() == View.GONE || depth > 40) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < a.getCount() && i < 50; i++) {
                try {
                    View row = a.getView(i, null, (ViewGroup) view);
                    if (row != null) {
                        collect(row, out, depth + 1);
                    }
                } catch (RuntimeException e) {
                    out.append("<row ").append(i).append(": ").append(e).append(">\n");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, depth + 1);
            }
        }
    }

    /** A call to the stand-in server with the app's session, as another device of the user would make it. */
    public static String call(AppHost host, String method, String path, String type, String body) throws Exception {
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
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException(path + ": " + c.getResponseCode());
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A child of the signed-in user, applied to class 20 and approved by its teacher (the same user). */
    public static long pupil(AppHost host, String name) throws Exception {
        String b = "b0undary";
        JSONObject login = new JSONObject(call(host, "POST", "/rest/user/child/create/v51", "multipart/form-data; boundary=" + b,
                "--" + b + "\r\nContent-Disposition: form-data; name=\"displayName\"\r\n\r\n" + name + "\r\n--" + b + "--\r\n"));
        JSONArray children = login.getJSONArray("children");
        long id = children.getJSONObject(children.length() - 1).getLong("id");
        call(host, "PUT", "/api/rest/v2/class/join/20/" + id + "?action=apply", null, null);
        call(host, "PUT", "/api/rest/v2/class/join/20/" + id + "?action=approve", null, null);
        return id;
    }

    /** Runs the main looper with its clock moving, so posted and delayed work runs too. */
    public static void pump(AppHost host, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            host.idle(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
