// Stand-in for the NetEase live-push SDK's log level (the SDK is not served).
package com.netease.LSMediaCapture;

public class lsLogUtil {
    public enum LogLevel {
        INFO, DEBUG, WARNING, ERROR
    }
}
