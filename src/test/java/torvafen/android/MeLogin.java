package torvafen.android;

import android.Manifest;
import android.os.Message;

import java.util.List;

import org.robolectric.Shadows;

import torvafen.android.aidl.LoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;

/** Signs a seeded teacher in through the service, as the login screen does, for the Me-area tests. */
public final class MeLogin {

    private MeLogin() {
    }

    /** Teacher Li (13900000002) in the teacher build, who has allowed storage, camera and phone state. */
    public static void teacher(AppHost host) throws Exception {
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        List<Message> received = host.messages();
        host.service.login("13900000002", "123456", "", LoginType.Teacher, "device", "key");
        Message ok = host.await(received, Msg.BL.BL_LOGIN_RESULT, 10000);
        if (ok == null || ok.arg1 != 200) {
            throw new AssertionError("login failed");
        }
    }
}
