// Stand-in for ExoPlayer 2's track groups (ExoPlayer is not on Maven Central; MediaPlayer gives
// no track list).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length = 0;
}
