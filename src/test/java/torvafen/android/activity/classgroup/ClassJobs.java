package torvafen.android.activity.classgroup;

import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
}
