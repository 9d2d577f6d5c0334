// Stand-in for Tencent MTA analytics' settings (the SDK is not served; analytics is not sent).
package com.tencent.stat;

public class StatConfig {
    static int sessionTimeout = 30000;
    static boolean debug;

    public static void setSessionTimoutMillis(int millis) {
        sessionTimeout = millis;
    }

    public static void setXGProMode(boolean on) {
    }

    public static void setDebugEnable(boolean on) {
        debug = on;
    }

    public static void setAutoExceptionCaught(boolean on) {
    }
}
