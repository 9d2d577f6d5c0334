// Stand-in for the Aliyun/Qupai SDK's log switch (closed, not served).
package com.aliyun.common.logger;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }
}
