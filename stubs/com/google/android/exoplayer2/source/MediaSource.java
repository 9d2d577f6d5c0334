// Stand-in for ExoPlayer 2's media source (ExoPlayer is not on Maven Central): the stand-in
// player plays its URIs in turn.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {
    List<Uri> getUris();
}
