// Stand-in for Tencent MTA analytics (the SDK and its servers are not available): events are only
// written to the log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static void log(String what) {
        if (StatConfig.debug) {
            Log.d("MTA", what);
        }
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        log("start " + sdkVersion);
        return true;
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
        log("event " + event);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties prop) {
        log("event " + event + " " + prop);
    }

    public static void onPause(Context context) {
        log("pause");
    }

    public static void onResume(Context context) {
        log("resume");
    }

    public static void trackBeginPage(Context context, String page) {
        log("begin " + page);
    }

    public static void trackEndPage(Context context, String page) {
        log("end " + page);
    }
}
