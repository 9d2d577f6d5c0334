package torvafen.android.util.video.exoplayer;

import com.google.android.exoplayer2.LoadControl;

import torvafen.android.libary.types.NetworkState;

/**
 * Holds loading back while the network is mobile data and the user has not confirmed playing on
 * it; ExoPlayerHelper and SimpleExoPlayerView set networkType.
 */
public class ExoPlayerLoadControl implements LoadControl {

    public NetworkState.NetworkType networkType;

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        return networkType != NetworkState.NetworkType.MOBILE;
    }
}
