// Stand-in for Tencent Bugly (crash reporting and upgrade; its servers are not reachable here):
// init only keeps the settings it is given; nothing is reported.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    static String appId;
    static boolean debug;
    static CrashReport.UserStrategy strategy;

    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
        Bugly.debug = debug;
        Bugly.strategy = strategy;
    }
}
