// Stand-in for Bugly's crash reporting (its servers are not reachable here): keeps its settings
// and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    static String appId;
    static String userId;
    static boolean developmentDevice;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean on) {
        developmentDevice = on;
    }

    public static class UserStrategy {
        long appReportDelay;
        String appVersion;
        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delay) {
            appReportDelay = delay;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }
}
