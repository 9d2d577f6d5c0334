// Stand-in for ExoPlayer 2's playback controls' visibility callback (ExoPlayer is not on Maven
// Central; the app has its own control view).
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
