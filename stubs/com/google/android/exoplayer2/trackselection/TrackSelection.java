// Stand-in for ExoPlayer 2's track selection (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface TrackSelection {
    interface Factory {
    }

    int length();

    Format getFormat(int index);
}
