// Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not on Maven Central): plays the
// sources of a MediaSource in turn through android.media.MediaPlayer and reports the ExoPlayer
// states (buffering, ready, ended), video size, first frame and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final LoadControl loadControl;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
    private TextRenderer.Output textOutput;
    private MediaPlayer mediaPlayer;
    private List<Uri> uris;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long pendingSeek = -1;
    private Surface surface;

    SimpleExoPlayer(Context context, LoadControl loadControl) {
        this.context = context;
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(EventListener l) {
        listeners.add(l);
    }

    @Override
    public void removeListener(EventListener l) {
        listeners.remove(l);
    }

    public void setVideoListener(VideoListener l) {
        videoListener = l;
    }

    public void setTextOutput(TextRenderer.Output output) {
        textOutput = output;
    }

    public void setVideoSurface(Surface s) {
        surface = s;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(s);
        }
    }

    public void clearVideoSurface() {
        setVideoSurface(null);
    }

    public void setVideoSurfaceView(SurfaceView view) {
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setVideoSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setVideoSurface(null);
            }
        });
    }

    public void setVideoTextureView(TextureView view) {
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setVideoSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setVideoSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return new TrackSelectionArray();
    }

    public int getRendererType(int index) {
        return index == 0 ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    private void setState(int s) {
        state = s;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, s);
        }
    }

    @Override
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        long position = resetPosition ? -1 : getCurrentPosition();
        releasePlayer();
        uris = source.getUris();
        if (resetPosition) {
            index = 0;
        }
        pendingSeek = position;
        for (EventListener l : listeners) {
            l.onTimelineChanged(new Timeline(uris.size()), null);
        }
        setState(STATE_BUFFERING);
        if (loadControl == null || loadControl.shouldContinueLoading(0)) {
            load();
        }
    }

    private void load() {
        if (uris == null || index >= uris.size()) {
            setState(STATE_ENDED);
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (pendingSeek > 0) {
                    p.seekTo((int) pendingSeek);
                }
                pendingSeek = -1;
                for (EventListener l : listeners) {
                    l.onTracksChanged(new TrackGroupArray(), getCurrentTrackSelections());
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    p.start();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                if (videoListener != null) {
                    videoListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.onRenderedFirstFrame();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                }
                return false;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                releasePlayer();
                index++;
                if (uris != null && index < uris.size()) {
                    for (EventListener l : listeners) {
                        l.onPositionDiscontinuity();
                    }
                    load();
                } else {
                    setState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            mp.setDataSource(context, uris.get(index));
            if (surface != null) {
                mp.setSurface(surface);
            }
            for (EventListener l : listeners) {
                l.onLoadingChanged(true);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException e) {
        releasePlayer();
        state = STATE_IDLE;
        for (EventListener l : listeners) {
            l.onPlayerError(ExoPlaybackException.createForSource(e));
        }
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (mediaPlayer != null && state == STATE_READY) {
            if (play) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(play, state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && state != STATE_BUFFERING) {
            mediaPlayer.seekTo((int) positionMs);
            for (EventListener l : listeners) {
                l.onPositionDiscontinuity();
            }
        } else {
            pendingSeek = positionMs;
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && state != STATE_BUFFERING && state != STATE_IDLE ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_IDLE ? mediaPlayer.getCurrentPosition() : Math.max(0, pendingSeek);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        listeners.clear();
    }
}
