package torvafen.android.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;

/** The school jobs' common start: the teacher build, signed in as the seeded principal (1) or teacher (2). */
public final class SchoolHost {
    public static final String PRINCIPAL = "13900000001", TEACHER = "13900000002", PARENT = "13900000003";
    private SchoolHost() {
    }

    public static AppHost teacher(String account) throws Exception {
        return login(account, true);
    }

    /** The parent build, signed in as the seeded parent (3: Xiao Ming in Class One, Xiao Hua in no class). */
    public static AppHost parent() throws Exception {
        return login(PARENT, false);
    }

    static AppHost login(String account, boolean teacher) throws Exception {
        AppHost host = new AppHost();
        Intents.setVersion(teacher ? VersionDefine.Version.TEACHER : VersionDefine.Version.PARENT, host.app);
        List<Message> received = host.messages();
        host.service.login(account, "123456", "", teacher ? LoginType.Teacher : LoginType.Parent, "device", "key");
        Message ok = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        assertNotNull(ok);
        assertEquals(200, ok.arg1);
        return host;
    }

    /** Taps the view with the text that a user sees, as a user would: a list or grid item through its list. */
    public static boolean tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.hasOnClickListeners()) {
                return AppHost.tap(c);
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (list.getOnItemClickListener() != null) {
                    return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                }
            }
        }
        return AppHost.tap(v);
    }

    static View find(View view, String text) {
        if (!AppHost.seen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The activity the given one started last, started in turn. */
    public static Activity next(AppHost host, Activity from) throws Exception {
        return host.follow(from, 1);
    }

    public static void stop(AppHost host) {
        if (host == null) {
            return;
        }
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
        host.stop();
    }
}
