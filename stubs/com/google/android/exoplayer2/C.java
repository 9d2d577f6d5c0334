// Stand-in for ExoPlayer 2's constants (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
}
