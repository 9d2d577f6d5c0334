/*
 * Runs process-wide startup for an abstract Application base. onCreate sets up analytics in debug
 * builds only, then general app setup, crash reporting in non-debug builds only, logging, alerts,
 * the image loader and device utilities, and finally QuPaiManager's service. Along the way it
 * stores the application as the static context that getAppContext() returns, and sizes
 * DisplayConfig.imageWidth to the screen.
 */
package torvafen.android.libary.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.lantemex.ImageHope;
import com.duanqu.qupai.sdk.QuPaiManager;
import com.tencent.bugly.crashreport.CrashReport;

import torvafen.android.libary.DisplayConfig;
import torvafen.android.libary.DisplayConfig.Resolution;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.build.BuildFlags;
import torvafen.android.libary.utils.AppInitializer;
import torvafen.android.libary.utils.log.LogInitializer;
import torvafen.android.libary.utils.AnalyticsUtil2;
import torvafen.android.libary.utils.DeviceInitializer;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public abstract class BaseApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildFlags.isDebug()) {
            AnalyticsUtil2.init(getApplicationContext(), null, null);
        }
        AppInitializer.init(this);
        // Force loading of AsyncTask.
        try {
            // Loads the AsyncTask class from onCreate, on the main thread; any failure is
            // swallowed so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {}

        // This is set only after AppInitializer.init and the analytics init, so getAppContext()
        // still returns null while those run. ImageHope below depends on it being set.
        appContext = this;
        Log.i("UI", "*************************");
        if (!BuildFlags.isDebug()) {
            // Crash reporting is enabled only in non-debug builds, with the app id picked by
            // VersionDefine.isParentVersion().
            CrashReport.initCrashReport(this, VersionDefine.isParentVersion() ? "900002069" : "900002071", false);
        }
        LogInitializer.init(this);
        AlertUtil.setContext(getApplicationContext());
        getApplicationContext();
        ImageHope.getInstance();
        DeviceInitializer.init(getApplicationContext());
        Point point = DeviceUtil.getScreenSize(getApplicationContext());
        // Pick the image width bucket from the screen width
        if (point.x > Resolution.RES_720.width) {
            DisplayConfig.imageWidth = Resolution.RES_1280.width;
        } else if (point.x > Resolution.RES_640.width) {
            DisplayConfig.imageWidth = Resolution.RES_720.width;
        } else if (point.x > Resolution.RES_480.width) {
            DisplayConfig.imageWidth = Resolution.RES_640.width;
        } else if (point.x > Resolution.RES_320.width) {
            DisplayConfig.imageWidth = Resolution.RES_480.width;
        } else {
            DisplayConfig.imageWidth = Resolution.RES_320.width;
        }
        new QuPaiManager().initQupaiService(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
