// Stand-in for ExoPlayer 2's ID3 picture frame (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public final class ApicFrame implements Metadata.Entry {
    public final String mimeType;
    public final byte[] pictureData;

    public ApicFrame(String mimeType, byte[] pictureData) {
        this.mimeType = mimeType;
        this.pictureData = pictureData;
    }
}
