// Stand-in for ExoPlayer 2's track selector (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
