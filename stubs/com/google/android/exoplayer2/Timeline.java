// Stand-in for ExoPlayer 2's timeline (ExoPlayer is not on Maven Central): the number of sources
// the player plays in turn.
package com.google.android.exoplayer2;

public final class Timeline {
    public final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }
}
