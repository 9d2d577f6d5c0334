package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Intents;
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
        assertNotNull(host.await(received, 3010, 10000));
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
}
