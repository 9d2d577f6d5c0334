// Stand-in for ExoPlayer 2's selections per renderer (ExoPlayer is not on Maven Central; the
// MediaPlayer behind the stand-in player chooses tracks itself, so none is listed).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private final TrackSelection[] selections;
    public final int length;

    public TrackSelectionArray(TrackSelection... selections) {
        this.selections = selections;
        length = selections.length;
    }

    public TrackSelection get(int index) {
        return selections[index];
    }
}
