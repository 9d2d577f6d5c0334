// Stand-in for ExoPlayer 2's factory (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl,
                                                    Object drmSessionManager, int extensionRendererMode) {
        return new SimpleExoPlayer(context, loadControl);
    }
}
