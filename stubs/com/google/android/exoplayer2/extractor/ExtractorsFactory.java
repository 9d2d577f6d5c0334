// Stand-in for ExoPlayer 2's extractor factory type (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
