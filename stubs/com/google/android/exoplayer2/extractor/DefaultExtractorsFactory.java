// Stand-in for ExoPlayer 2's default extractors (ExoPlayer is not on Maven Central): the
// MediaPlayer behind the stand-in player reads the containers itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
