/*
 * Sets up the process-wide services the app depends on when it starts. attachBaseContext installs
 * MultiDex before onCreate runs. onCreate then records a static Context, initializes the database
 * holder, version, HTTP, DNS, foreground tracking and activity registration in a fixed order, and
 * starts StartUpTask. StartUpTask configures logging, image resolution, crash reporting and the X5
 * web core in the background. onTerminate closes the databases.
 */
package torvafen.android.application;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.TextView;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.common.logger.Logger;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import torvafen.android.db.DBManager;
import torvafen.android.libary.AliImageRule;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.Foreground;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.log.LogUtils;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.utils.upgrade.VersionUtil;

/**
 * Application
 */
public class BaseApplication extends Application {

    private static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the try block so getContext works for StartUpTask and the init steps below,
        // even if one of them throws.
        mContext = this;

        // A Throwable from any step ends the remaining steps but is only logged, so the app keeps
        // running partly initialized.
        try {

            // Comes first because DBManager throws on any database access until a context has been
            // stored.
            DBManager.init(this, "");
            Intents.setVersion(VersionDefine.Version.PARENT, this);
            HttpConnector.init(this);

            // HTTPDNS 初始化
            UrisServerDefine.initHttpDNS();
            // Environment address loading and Stetho inspection happen only in a test build.
            if (VersionUtil.isTestEnv()) {
                /* 设置环境 地址 */
                IpPortUtils.loadAddress(mContext, (TextView)null, (TextView)null);
                Stetho.initializeWithDefaults(this);
            }
            // Runs in the background, so its logging, Bugly and X5 setup can finish after onCreate
            // returns.
            new StartUpTask().execute();

            // 初始化 Foreground 帮助类
            Foreground.init(this);

            //设置版本信息
            Uris.setVersionName(VersionUtil.getVersionName(mContext));

            QupaiHttpFinal.getInstance().initOkHttpFinal();

            MainActivityManager.getInstance().registerActivity(this);
        }catch (Throwable e) {
            Log.e("UI", "=====================================onCreate exception", e);
        }

        Log.i("UI", "**************************************************");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes from secondary dex files can be loaded during
        // startup.
        MultiDex.install(base);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 启动后延迟任务
     */
    private final class StartUpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // A failure here only logs, and any later steps in this task are skipped.
            try {
                LogUtils.configureJavaLogging(getContext());
                LogUtils.startLogcatCapture();
                Logger.setDebug(VersionUtil.isTestEnv());

                // 选择图片分辨率
                AliImageRule.chooseResolution(getContext());
                initBugly();

                //预初始化x5内核
                preInitX5WebCore();

            }catch(Throwable e) {
                Log.e("UI", "=====================================StartUpTask exception", e);
            }
            return null;
        }

        protected void preInitX5WebCore() {
            // Skips setup when the TBS core is already initialized. The callbacks below only log.
            if (!QbSdk.isTbsCoreInited()) {
                try {
                    QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {
                            Log.d("UI", "onCoreInitFinished");
                        }

                        @Override
                        public void onViewInitFinished(boolean isX5) {
                            Log.d("UI", "onViewInitFinished");
                        }
                    });
                }
                catch (Exception e) {
                    Log.e("UI", "", e);
                }
            }
        }

        /**
         * 初始化腾讯Bugly工具
         */
        protected void initBugly() {
            Beta.autoDownloadOnWifi = !(new AppVersionPreference(getContext())).isWifiAutoDownload(); // 设置Wi-Fi下自动下载开关
            // Turns off Bugly's APK info dialog and automatic upgrade checks.
            Beta.canShowApkInfo = false;
            Beta.autoCheckUpgrade = false;
            CrashReport.setIsDevelopmentDevice(getContext(), VersionUtil.isTestEnv());

            // The Bugly app id depends on whether this build is the parent version.
            String appId = VersionDefine.isParentVersion() ? "BUGLY_APP_ID_PARENT" : "BUGLY_APP_ID_OTHER";
            // Bugly 用户统计
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
            // Delays Bugly's first report by 10000 ms, that is 10 seconds, after start.
            strategy.setAppReportDelay(10000L);
            strategy.setAppVersion(VersionUtil.getVersionName(getContext()));
            strategy.setAppChannel(VersionUtil.getInstallChannel(getContext()));
            Bugly.init(getContext(), appId, VersionUtil.isTestEnv(), strategy);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }

    @Override
    public void onTerminate() {
        // Releases both database managers before the application shuts down.
        DBManager.close();
        super.onTerminate();
    }
}
