// Stand-in for ExoPlayer 2's codec query helper (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
