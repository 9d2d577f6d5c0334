/*
 * Hosts the app's long-lived modules inside one Android service. onCreate first initialises the
 * push SDK, then builds the module container and the AIDL binder that wraps it, stores the
 * application context in a static field, and registers the modules in a fixed order. onBind hands
 * out that binder, and onDestroy calls onDestroy on each module the container holds.
 * startAppService is the entry point other components use, such as the ordered broadcast
 * forwarder, before they rely on a module instance.
 */
package torvafen.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

import torvafen.android.aidl.ServiceAIDLImpl;
import torvafen.android.module.base.IModule;
import torvafen.android.module.base.ModuleContainerImpl;
import torvafen.android.modules.BLModule;
import torvafen.android.modules.DataSyncModule;
import torvafen.android.modules.UIModule;
import torvafen.android.modules.UpgradeModule;
import torvafen.android.modules.business.ShoppingModule;
import torvafen.android.modules.media.AudioControlBarModule;
import torvafen.android.modules.media.AudioModule;
import torvafen.android.modules.network.NetworkModule;
import torvafen.android.modules.push.ThirdPartyPushModule;

public class AppService extends Service {

    public static Context appContext = null;

    private ServiceAIDLImpl aidlService = null;
    private ModuleContainerImpl moduleContainer = null;

    @Override
    public IBinder onBind(Intent intent) {
        // aidlService is assigned only in onCreate. The system runs onCreate before any bind, so
        // the binder always wraps the container built there.
        return aidlService.asBinder();
    }

    @Override
    public void onCreate() {
        // The push SDK is initialised before any module is registered. TorvaFenPushService is its
        // service and PushIntentService receives its callbacks.
        PushManager.getInstance().initialize(getApplicationContext(), TorvaFenPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
        moduleContainer = new ModuleContainerImpl();
        aidlService = new ServiceAIDLImpl(moduleContainer);
        // Static so that code without its own Context can reach the application. It stays null
        // until the first onCreate in the process.
        appContext = getApplicationContext();

        moduleContainer.registerModule(new UIModule());
        moduleContainer.registerModule(new AudioModule());
        moduleContainer.registerModule(new NetworkModule());
        moduleContainer.registerModule(new DataSyncModule());
        // Other code checks ThirdPartyPushModule.getInstance() for null, because the service may
        // not have reached this registration yet.
        moduleContainer.registerModule(new ThirdPartyPushModule());
        moduleContainer.registerModule(new BLModule());
        moduleContainer.registerModule(new UpgradeModule());
        moduleContainer.registerModule(new ShoppingModule());
        moduleContainer.registerModule(new AudioControlBarModule(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then onDestroy is called on every module value held in the
        // container's map.
        for (IModule m : moduleContainer.modules.values()) {
            m.onDestroy();
        }
    }

    public static void startAppService(Context context) {
        // 不管startService多少次, onCreate 中的逻辑只会执行一次
        context.startService(new Intent(context, AppService.class));
    }

}
