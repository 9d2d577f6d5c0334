/*
 * Plays one video, named by a URL passed in the intent, on a SurfaceView, with top and bottom
 * control bars that a tap toggles and that hide themselves after 5 seconds. Playback starts from
 * surface creation: startPlayer builds a MediaPlayer and prepares it asynchronously, and
 * onPrepared starts it and begins a 300 ms TimerHandler loop that copies the position into the
 * seek bar. StringDefs.playPosition holds a resume position in milliseconds, with -1 meaning none;
 * pause, onPause and surfaceDestroyed write it, and resume, onPrepared and surfaceCreated consume
 * it. Network-change messages pause playback off Wi-Fi and ask the user whether to continue, and a
 * service's audio is paused while this screen lives.
 */
package torvafen.android.activity.childteacher;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * Implementing the player listeners and OnClickListener here sends every MediaPlayer callback and
 * the play-layout tap to this activity.
 */
public class SurfaceViewPlayActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    ImageView backButton4;
    TextView videoNameView;
    RelativeLayout topControlView;
    RelativeLayout bottomControlView;
    SurfaceView surfaceView;
    SeekBar playSeekBar;
    LinearLayout playLayout;
    ImageView playImageView;
    TextView totalTimeView;
    ProgressBar progressBar;
    TextView currentTimeView;
    String videoUrl;
    String videoName;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private TimerHandler progressTimer = new TimerHandler(this);
    /**
     * Set only by onError for MEDIA_ERROR_UNKNOWN; the next surfaceCreated then builds a fresh
     * player instead of reattaching the old one.
     */
    private boolean playbackError;
    /**
     * True only after a network change paused running playback; startPlayer, the dialog's continue
     * button and the Wi-Fi auto-resume clear it.
     */
    private boolean pausedForNetwork;
    private final Handler hideHandler = new Handler();
    /**
     * The user's wanted state rather than the player's real one; surfaceCreated reads it to decide
     * between start and pause after the surface comes back.
     */
    private boolean playing = true;
    /**
     * Set in onCreate and on every active network message; decides whether the first
     * surfaceCreated starts at once or asks first.
     */
    private boolean wifiConnected;
    private String durationText;
    /**
     * Duration in ms from onPrepared; stays 0 before that, so earlier buffering updates compute a
     * secondary progress of 0.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_view_play);
        backButton4 = (ImageView) findViewById(R.id.mBack);
        videoNameView = (TextView) findViewById(R.id.mPlayVideoName);
        topControlView = (RelativeLayout) findViewById(R.id.mTopControlView);
        bottomControlView = (RelativeLayout) findViewById(R.id.mBottomControlerView);
        surfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        playSeekBar = (SeekBar) findViewById(R.id.mPlaySeekbar);
        playLayout = (LinearLayout) findViewById(R.id.mPlayLayout);
        playImageView = (ImageView) findViewById(R.id.mPlayImagview);
        totalTimeView = (TextView) findViewById(R.id.mVideoAllTime);
        progressBar = (ProgressBar) findViewById(R.id.mPlayProgressBar);
        currentTimeView = (TextView) findViewById(R.id.mVideoTime);
        // The URL is not used as is; startPlayer passes it through VersionUtil.buildFileUrl.
        videoUrl = getIntent().getStringExtra("mPlayVideoUrl");
        videoName = getIntent().getStringExtra("mVideoPlayName");
        playLayout.setOnClickListener(this);
        hideActionBar();
        surfaceHolder = surfaceView.getHolder();
        videoNameView.setText(videoName);
        // Starts the 5-second hide timer for the bars that are visible at launch.
        onPermissionChanged();
        // With an unknown network type only a toast is shown and no surface callback is
        // registered, so no player is built on this path and taps on the play layout return early.
        if (Networks.resolveNetworkState(this, null).getType() == NetworkState.NetworkType.UN_KNOWN) {
            AlertUtil.showToast("网络未连接，请检查网络设置");
        } else {
            wifiConnected = Networks.isWifiConnected(this);
            // Playback starts from surfaceCreated, not here, because the player needs a live
            // surface to draw into.
            surfaceHolder.addCallback(new SurfaceCallback());
        }

        /*监听器*/

        // 返回键监听器
        backButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SurfaceViewPlayActivity.this.finish();
            }
        });

        // 播放显示器监听器
        surfaceView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both bars always change together; showing them also restarts the auto-hide
                // countdown.
                if (topControlView.getVisibility() == View.VISIBLE) {
                    topControlView.setVisibility(View.GONE);
                    bottomControlView.setVisibility(View.GONE);
                } else {
                    topControlView.setVisibility(View.VISIBLE);
                    bottomControlView.setVisibility(View.VISIBLE);
                    onPermissionChanged();
                }
            }
        });
    }

    /**
     * 5秒后隐藏顶部和底部控制栏
     */
    final void onPermissionChanged() {
        // Each call cancels any earlier pending hide and posts its own, so bars shown again stay
        // for the full 5 seconds.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {

            public void run() {
                topControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.GONE);
            }
        },5000);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Three cases: after an unknown error, rebuild the player; with a stored position and
            // an existing player (returning from the background), reattach the display and seek
            // back; otherwise it is a first start, allowed at once only on Wi-Fi.
            if (playbackError) {
                startPlayer();
            } else if (StringDefs.playPosition >= 0 && mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                surfaceHolder.setKeepScreenOn(true);
                // Seeks to the position saved by surfaceDestroyed or onPause.
                mediaPlayer.seekTo(StringDefs.playPosition);
                if (playing) {
                    mediaPlayer.start();
                    playing = true;
                    progressTimer.scheduleProgressUpdate();
                    playImageView.setImageResource(R.drawable.ic_player_pause);
                    // Only the resuming branch clears the position; the paused branch keeps it, so
                    // a later play tap seeks back to it.
                    StringDefs.playPosition = -1;
                } else {
                    mediaPlayer.pause();
                    playImageView.setImageResource(R.drawable.ic_player_play);
                    playing = false;
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);

                // Off Wi-Fi the spinner is hidden again and dialog type 1 asks first; its continue
                // button calls startPlayer.
                if (wifiConnected) {
                    startPlayer();
                } else {
                    progressBar.setVisibility(View.GONE);
                    showNetworkChangeDialog(1);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // The position is saved before the surface goes away so surfaceCreated can seek
                // back; the playing flag is left alone so the user's choice decides whether to
                // resume.
                StringDefs.playPosition = mediaPlayer.getCurrentPosition();
                Log.e("surfaceDestroyed", StringDefs.playPosition+"       "+playing);
                mediaPlayer.pause();
                playImageView.setImageResource(R.drawable.ic_player_play);
            }
        }
    }

    //开始播放视频
    private void startPlayer() {
        // The old player is released before being replaced; each call builds a new MediaPlayer and
        // clears both error and network-pause flags.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        playbackError = false;
        pausedForNetwork = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        Uri uri = Uri.parse(VersionUtil.buildFileUrl(videoUrl));
        try {
            mediaPlayer.setDataSource(this, uri);
            // prepareAsync returns at once and playback continues in onPrepared; an IOException
            // from setDataSource only shows a toast and leaves the player unprepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Guards against a callback arriving after onDestroy set the field to null.
        if (mediaPlayer!=null){
            progressBar.setVisibility(View.GONE);
            // A pending position is applied once and then reset to -1.
            if (StringDefs.playPosition >= 0) {
                mediaPlayer.seekTo(StringDefs.playPosition);
                StringDefs.playPosition = -1;
            }
            playing = true;
            // The seek bar's maximum is the duration in ms, so getCurrentPosition values used by
            // the timer map onto it directly.
            playSeekBar.setMax(mediaPlayer.getDuration());
            duration = mediaPlayer.getDuration();
            durationText = DateUtil.formatDuration(duration);
            if (!CheckUtil.isEmpty((CharSequence) durationText)) {
                totalTimeView.setText(durationText);
            }
            playSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
            playLayout.setOnClickListener(this);
            mediaPlayer.start();
            try {
                // If the surface was already released, the exception is logged, and the timer,
                // screen-on and keep-screen-on steps that follow in the same try are skipped.
                mediaPlayer.setDisplay(surfaceHolder);
                progressTimer.scheduleProgressUpdate();
                mediaPlayer.setScreenOnWhilePlaying(true);
                surfaceHolder.setKeepScreenOn(true);
            } catch (Exception ex) {
                Log.e("UI", "The surface has been released", ex);
            }
        }
    }


    /**
     * 播放器是否正在播放，播放器为空或出错时返回false
     */
    private boolean isPlayerPlaying() {
        // Catching exceptions makes a player in an illegal state read as not playing; the timer
        // relies on this to stop rescheduling.
        boolean result = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    //视频播放和暂停
    @Override
    public void onClick(View v) {
        if (v == playLayout) {
            if (mediaPlayer == null) {
                return;
            }
            // Pausing shows the bars without a hide timer, saves the position, and removes pending
            // timer ticks so the seek bar stops moving.
            if (playing) {
                topControlView.setVisibility(View.VISIBLE);
                bottomControlView.setVisibility(View.VISIBLE);
                StringDefs.playPosition = mediaPlayer.getCurrentPosition();
                playing = false;
                mediaPlayer.pause();
                progressTimer.removeMessages(0);
                playImageView.setImageResource(R.drawable.ic_player_play);
            } else {
                onPermissionChanged();
                playImageView.setImageResource(R.drawable.ic_player_pause);
                playing = true;
                // Resume seeks to the stored position, for example 42000 ms saved by the pause
                // branch, then sets it to -1; with no stored position (-1) the player is rebuilt
                // and starts from onPrepared.
                if (StringDefs.playPosition >= 0) {
                    mediaPlayer.seekTo(StringDefs.playPosition);
                    mediaPlayer.start();
                    progressTimer.scheduleProgressUpdate();
                    StringDefs.playPosition = -1;
                } else {
                    startPlayer();
                }
            }
        }
    }

    /**
     * 播放器播放结束后，自动返回结束精度条
     *
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Snaps the bar to its maximum at the end; duration is already an int, so the string round
        // trip yields the same value.
        playSeekBar.setProgress(Integer.parseInt(String.valueOf(duration)));
    }

    /**
     * 缓冲进度更新，显示为进度条的第二进度
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int arg1) {
        Log.e("text", "onBufferingUpdate-->" + arg1);
        // arg1 is the buffered percentage; dividing first truncates, e.g. duration 125000 ms at
        // 40% gives 125000/100 = 1250, times 40 = 50000.
        playSeekBar.setSecondaryProgress((duration / 100 * arg1));
        // Hides the spinner that a user seek showed, once playback is running again.
        if (mediaPlayer.isPlaying()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        // Only MEDIA_ERROR_UNKNOWN marks the player for rebuilding; the extra code in arg2 only
        // selects a toast. Returning false lets MediaPlayer go on to call onCompletion.
        switch (arg1) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                AlertUtil.showToast("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN :
                playbackError = true;
                break;
        }
        switch (arg2) {
            case MediaPlayer.MEDIA_ERROR_IO:
                AlertUtil.showToast("视频加载失败");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                AlertUtil.showToast("MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                AlertUtil.showToast("MEDIA_ERROR_UNSUPPORTED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                AlertUtil.showToast("MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                AlertUtil.showToast("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
        }
        return false;
    }


    // 进度条拖拽效果
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Runs both for user drags and for the timer's setProgress; only drags seek and show
            // the spinner, while the time label follows both.
            if (progress >= 0) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                currentTimeView.setText(DateUtil.formatDuration(progress));
            }
        }
    }


    //内部类  计时器
    static class TimerHandler extends SafeHandler<SurfaceViewPlayActivity> {

        /**
         * Makes the remove-then-send pair in scheduleProgressUpdate atomic when it is called from
         * different threads.
         */
        private Object lock = new Object();

        public TimerHandler(SurfaceViewPlayActivity t) {
            super(t);
        }

        public final void scheduleProgressUpdate() {
            synchronized (lock) {
                // Removing pending ticks first keeps at most one queued, so repeated calls never
                // multiply the update rate.
                removeMessages(0);
                sendEmptyMessageDelayed(0, 300);
            }
        }

        @Override
        public final void handleTargetMessage(SurfaceViewPlayActivity c, Message msg) {

            // Each tick copies the position into the seek bar, whose listener updates the time
            // label, and reschedules only while playing; any exception is swallowed and ends the
            // chain.
            if (msg.what == 0) {
                try {
                    c.playSeekBar.setProgress(c.mediaPlayer.getCurrentPosition());
                    if (c.isPlayerPlaying()) {
                        scheduleProgressUpdate();
                    }
                } catch (Exception ex) {
                    // ignore any error during update seekBar
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null) {
                // The saved position is where surfaceCreated seeks on return to this screen.
                StringDefs.playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPlayer != null) {
            // The position goes to StringDefs rather than the Bundle, so outState carries nothing
            // extra for the player.
            StringDefs.playPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        super.onServiceReady(aidl);
        try {
            // Pauses the service's audio while the video screen lives; onDestroy asks it to
            // resume.
            aidl.pauseServicePlayWithCanResume();
        } catch (Exception e) {
            /* ignore */
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from resuming the service's audio is ignored so player cleanup below
            // still runs.
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
            /* ignore */
        }
        try {
            if (mediaPlayer != null) {
                playing = false;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Clearing the stored position makes the next opening of this screen start from
                // the beginning.
                StringDefs.playPosition = -1;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // 网络状态变化
        if (msg.what == Msg.NETWORK.NW_CHANGED) {
            NetworkState state = (NetworkState) msg.obj;
            // Inactive states are ignored; only active ones update wifiConnected and may pause or
            // resume.
            if (state.isActive()) {
                wifiConnected = state.getType() == NetworkState.NetworkType.WIFI;
                if (wifiConnected) {
                    // Auto-resume needs all five: a player, a pause caused by the network, a user
                    // who still wants playback, a valid surface, and a player not already running.
                    if (mediaPlayer != null && pausedForNetwork && playing
                            && surfaceHolder.getSurface().isValid() && !mediaPlayer.isPlaying()) {
                        pausedForNetwork = false;
                        mediaPlayer.start();
                        playImageView.setImageResource(R.drawable.ic_player_pause);
                        progressTimer.scheduleProgressUpdate();
                    }
                } else {
                    // Leaving Wi-Fi pauses only running playback, then asks through dialog type 2.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedForNetwork = true;
                        showNetworkChangeDialog(2);
                    }
                }
            }
        }
    }

    /**
     * Type 1 is a first start off Wi-Fi, where continue builds the player; type 2 is a network
     * drop during playback, where continue restarts the paused player. Stop finishes the activity
     * in both cases.
     */
    private void showNetworkChangeDialog(final int type) {
        PromptDialog.DialogCallback contuniueCallback = new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                if (type == 1) {
                    startPlayer();
                } else if (type == 2 && mediaPlayer != null) {
                    pausedForNetwork = false;
                    mediaPlayer.start();
                    progressTimer.scheduleProgressUpdate();
                }
            }
        };
        PromptDialog.DialogCallback stopCallback = new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                SurfaceViewPlayActivity.this.finish();
            }
        };
        PromptDialog.showLeftAligned(getFragmentManager(), contuniueCallback, stopCallback, getResources().getString(
                R.string.dialog_alert_title), getResources().getString(R.string.wifi_change_tip),
                R.string.video_play_contiune, R.string.video_play_stop);
    }
}
