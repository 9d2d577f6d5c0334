// Stand-in for the NetEase live-push SDK's message callback (the SDK is not served).
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int msgType, Object msg);
}
