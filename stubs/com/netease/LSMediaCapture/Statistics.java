// Stand-in for the NetEase live-push SDK's send statistics (the SDK is not served).
package com.netease.LSMediaCapture;

public class Statistics {
    public int videoSendFrameRate;
    public int videoSendBitRate;
    public int audioSendBitRate;
    public int totalRealSendBitRate;
}
