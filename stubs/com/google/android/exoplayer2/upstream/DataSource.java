// Stand-in for ExoPlayer 2's data source type (ExoPlayer is not on Maven Central; MediaPlayer
// reads the data).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
