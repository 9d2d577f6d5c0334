package torvafen.android.util.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import torvafen.android.util.StringUtils;

/**
 * The player's control bar: title (full screen only), play/pause, position, seek bar, duration
 * and the full-screen button. It hides itself showTimeoutMs after show (0 keeps it shown).
 */
public class PlaybackControlView extends LinearLayout {

    public interface VideoControlListener {
        void onOrientationClick();

        void onFullScreenClick();

        void onRotateClick();
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public interface SeekDispatcher {
        /** Returns whether the seek was dispatched. */
        boolean dispatchSeek(ExoPlayer player, long positionMs);
    }

    SimpleExoPlayer player;
    int fastForwardMs = 15000;
    int rewindMs = 5000;
    private int showTimeoutMs = 5000;
    private PlayScreenState playScreenState = PlayScreenState.NORMAL;
    private VideoControlListener controlListener;
    private VisibilityListener visibilityListener;
    private SeekDispatcher seekDispatcher;
    private final TextView titleView;
    private final ImageButton playButton;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final ImageButton fullScreenButton;
    private boolean dragging;

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setVisibility(GONE);
        addView(titleView);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(0);
        bar.addView(playButton);
        positionView = new TextView(context);
        positionView.setTextColor(0xffffffff);
        bar.addView(positionView);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        bar.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationView = new TextView(context);
        durationView.setTextColor(0xffffffff);
        bar.addView(durationView);
        fullScreenButton = new ImageButton(context);
        fullScreenButton.setBackgroundColor(0);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bar.addView(fullScreenButton);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                show();
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener == null) {
                    return;
                }
                if (playScreenState == PlayScreenState.FULL_SCREEN) {
                    controlListener.onOrientationClick();
                } else {
                    controlListener.onFullScreenClick();
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onRotateClick();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionView.setText(StringUtils.formatClockTime(positionOf(progress) / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                seekTo(positionOf(bar.getProgress()));
                show();
            }
        });
    }

    private long positionOf(int progress) {
        long duration = player == null ? 0 : player.getDuration();
        return duration <= 0 ? 0 : duration * progress / 1000;
    }

    public void setVideoControlListener(VideoControlListener listener) {
        this.controlListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setSeekDispatcher(SeekDispatcher seekDispatcher) {
        this.seekDispatcher = seekDispatcher;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updateProgress();
    }

    public void setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public void setPlayScreenState(PlayScreenState playScreenState) {
        this.playScreenState = playScreenState;
        titleView.setVisibility(playScreenState == PlayScreenState.FULL_SCREEN ? VISIBLE : GONE);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
        }
        updateProgress();
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
        }
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    public void seekTo(long positionMs) {
        if (player == null) {
            return;
        }
        if (seekDispatcher == null || !seekDispatcher.dispatchSeek(player, positionMs)) {
            player.seekTo(positionMs);
        }
        updateProgress();
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        boolean playing = player != null && player.getPlayWhenReady();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        long duration = player == null ? 0 : Math.max(player.getDuration(), 0);
        long position = player == null ? 0 : player.getCurrentPosition();
        durationView.setText(StringUtils.formatClockTime(duration / 1000));
        if (!dragging) {
            positionView.setText(StringUtils.formatClockTime(position / 1000));
            seekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        }
        if (isVisible() && player != null) {
            postDelayed(updateProgressAction, 1000);
        }
    }
}
