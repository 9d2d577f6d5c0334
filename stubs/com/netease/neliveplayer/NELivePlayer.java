// Stand-in for the NetEase live player's interface (the SDK is not served): the player view
// reports completion, errors and info (3 = first video frame shown) through these.
package com.netease.neliveplayer;

public interface NELivePlayer {
    interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    void start();

    void pause();

    boolean isPlaying();

    void release();
}
