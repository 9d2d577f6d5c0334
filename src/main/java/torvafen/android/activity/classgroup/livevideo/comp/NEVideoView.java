package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;

/**
 * Live stream view in place of the NetEase player view (the SDK is not served): plays the stream
 * with android.media.MediaPlayer on its surface and reports through the NELivePlayer listeners
 * (info 3 = first video frame shown, the same code MediaPlayer uses).
 */
public class NEVideoView extends SurfaceView implements NELivePlayer, SurfaceHolder.Callback {
    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean startWanted;
    private boolean pauseInBackground;
    private int scalingMode;
    private View bufferingIndicator;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;

    public NEVideoView(Context context) {
        this(context, null);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The NetEase buffer, media type, decoder and log settings have no MediaPlayer counterpart. */
    public void setBufferStrategy(int strategy) {
    }

    public void setMediaType(String mediaType) {
    }

    public void setHardwareDecoder(boolean enabled) {
    }

    public void setLogLevel(int level, String logPath) {
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setPauseInBackground(boolean pause) {
        pauseInBackground = pause;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    private void showBuffering(boolean shown) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                showBuffering(false);
                mp.setVideoScalingMode(scalingMode >= 2 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                        : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                if (startWanted) {
                    mp.start();
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return infoListener != null && infoListener.onInfo(NEVideoView.this, what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return reportError(what, extra);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(NEVideoView.this);
                }
            }
        });
        try {
            // the stream opens at once; it is shown once the surface is there (surfaceCreated)
            boolean surface = getHolder().getSurface() != null && getHolder().getSurface().isValid();
            player.setDisplay(surface ? getHolder() : null);
            player.setDataSource(path);
            showBuffering(true);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean reportError(int what, int extra) {
        showBuffering(false);
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    private void releasePlayer() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void start() {
        startWanted = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void pause() {
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void stopPlayback() {
        startWanted = false;
        path = null;
        releasePlayer();
    }

    @Override
    public void release() {
        stopPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            openVideo();
        } else {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // In the background the stream is dropped and opened again with the new surface.
        if (pauseInBackground) {
            releasePlayer();
        } else if (player != null) {
            player.setDisplay(null);
        }
    }
}
