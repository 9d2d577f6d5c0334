// Stand-in for ExoPlayer 2's source list (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public List<Uri> getUris() {
        List<Uri> all = new ArrayList<>();
        for (MediaSource s : sources) {
            all.addAll(s.getUris());
        }
        return all;
    }
}
