// Stand-in for ExoPlayer 2's load control (ExoPlayer is not on Maven Central): the player asks it
// before it starts loading a source.
package com.google.android.exoplayer2;

public interface LoadControl {
    boolean shouldContinueLoading(long bufferedDurationUs);
}
