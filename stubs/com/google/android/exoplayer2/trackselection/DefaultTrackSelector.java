// Stand-in for ExoPlayer 2's default track selector (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory factory) {
    }
}
