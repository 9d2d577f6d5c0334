// Stand-in for ExoPlayer 2's metadata (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.metadata;

import java.util.Arrays;
import java.util.List;

public final class Metadata {
    public interface Entry {
    }

    private final List<Entry> entries;

    public Metadata(Entry... entries) {
        this.entries = Arrays.asList(entries);
    }

    public int length() {
        return entries.size();
    }

    public Entry get(int index) {
        return entries.get(index);
    }
}
