// Stand-in for ExoPlayer 2's assertions (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.util;

public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
