package torvafen.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.duanqu.qupai.sdk.AliyunOSSTokenUtil;
import com.fenletro.app.zxing.camera.CameraManager;
import com.lantemex.FileCache;

import server.StandInServer;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.modules.network.NetworkModuleKeeper;
import torvafen.android.service.AppService;

/**
 * Plays the host's part for the tests and the start: the stand-in server on a loopback port, the
 * app's server setting pointed at it, the app's service bound in process, activities started the
 * way Android would start them.
 */
public class AppHost {

    public final StandInServer server;
    public final Application app;
    public final IServiceAIDL service;

    public AppHost() throws Exception {
        server = new StandInServer(0).start();
        app = RuntimeEnvironment.getApplication();
        IpPortUtils.saveAddress(app, "127.0.0.1", String.valueOf(server.port()));
        // the app's fixed image and file hosts (VersionUtil) reach the stand-in as their proxy; requests
        // to the stand-in itself (and the object storage on localhost) stay direct
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "localhost|*.localhost|127.*|[::1]");
        IBinder binder = Robolectric.buildService(AppService.class).create().get().onBind(new Intent(app, AppService.class));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), binder);
        service = IServiceAIDL.Stub.asInterface(binder);
    }

    /** Starts the activity the intent names and runs the main looper until the app is quiet. */
    public Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle(1500);
        return controller.get();
    }

    /** Follows the activities each one starts, as Android would, and returns the last one. */
    public Activity follow(Activity activity, int hops) throws Exception {
        for (int i = 0; i < hops; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Runs the main looper, letting background requests finish, for up to the given time. */
    public void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a callback with the service, as the screens do, and collects what it is sent. */
    public List<Message> messages() throws Exception {
        final List<Message> received = new ArrayList<>();
        service.registerCallback(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        }));
        return received;
    }

    /** Waits until a message with the given what has come, or the time is up. */
    public Message await(List<Message> received, int what, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            for (Message m : received) {
                if (m.what == what) {
                    received.remove(m);
                    return m;
                }
            }
        }
        return null;
    }
    /** Logs a seeded user in through the service (password 123456) and waits for the login result. */
    public void login(String phone, LoginType type) throws Exception {
        List<Message> received = messages();
        service.login(phone, "123456", "", type, "device", "key");
        if (await(received, Msg.BL.BL_LOGIN_RESULT, 10000) == null) {
            throw new AssertionError("no login result for " + phone);
        }
    }


    /** The texts of the activity's views that a user sees (see {@link #seen}), in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    /**
     * Whether a user sees the view: shown, with a size, and inside the window, or inside the content of a
     * scrolling view (list, scroll view) that is seen itself, which a user scrolls to; in a pager, on its
     * current page.
     */
    public static boolean seen(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        View child = view;
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View parent = (View) p;
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1) || !(parent instanceof ViewPager)
                    && (parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1))) {
                return seen(parent);
            }
            int left = child.getLeft() - parent.getScrollX();
            int top = child.getTop() - parent.getScrollY();
            if (left + child.getWidth() <= 0 || top + child.getHeight() <= 0 || left >= parent.getWidth() || top >= parent.getHeight()) {
                return false;
            }
            child = parent;
        }
        return false;
    }

    /** Taps the view as a user does, which takes a view the user sees. */
    public static boolean tap(View view) {
        if (!seen(view)) {
            throw new AssertionError("not seen, so not tapped: " + name(view) + " " + view.getWidth() + "x" + view.getHeight());
        }
        return view.performClick();
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    private static void collect(View view, StringBuilder out) {
        if (!seen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Waits (up to 10 s) until none of the app's requests runs on HttpConnector's pool: their callbacks run on
     * the pool's threads, and one that ended after this test would reach the next test's app (a 401 from a
     * stopped session logs that one out).
     */
    private static void quiet() {
        try {
            Field pool = HttpConnector.class.getDeclaredField("executor");
            pool.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
            long end = System.currentTimeMillis() + 10000;
            int calm = 0;
            while (calm < 3 && System.currentTimeMillis() < end) {
                calm = executor.getActiveCount() == 0 ? calm + 1 : 0;
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the "process": its requests end, the server stops, the app's open databases close and its process-wide statics go. */
    public void stop() {
        quiet();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        DBManager.close();
        DatabaseAccessor.releaseUser();
        // the next test's process starts without the upload token (and its server's port) this one cached
        forget(AliyunOSSTokenUtil.class, "cachedToken");
        // nor the file cache, whose folder went with that process's files
        forget(FileCache.class, "instance");
        // nor the scanner's camera, which reads its frames through that process's settings
        forget(CameraManager.class, "cameraManager");
        // nor the process's network registry, whose modules would pass the next process's network changes to this one's screens
        forget(NetworkModuleKeeper.class, "instance");
    }

    /** Clears a static field of the app's, which a new process would start without. */
    private static void forget(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
