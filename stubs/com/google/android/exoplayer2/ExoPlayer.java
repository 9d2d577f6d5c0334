// Stand-in for ExoPlayer 2's player interface (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onLoadingChanged(boolean isLoading);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void prepare(MediaSource source, boolean resetPosition, boolean resetState);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    long getDuration();

    long getCurrentPosition();
}
