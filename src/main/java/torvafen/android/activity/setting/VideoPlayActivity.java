/*
 * Shows one video on a TextureView through a MediaPlayer, in one of two modes chosen by the launch
 * helpers: plain viewing with back and save-to-gallery, or a confirm mode with a done button that
 * returns RESULT_OK. onCreate reads the intent extras, then asks FileCache for the file; a cached
 * or plain local path plays at once, otherwise the file is downloaded into the cache behind a
 * progress bar and plays once the download succeeds. startPlay needs both localVideoPath and the
 * surface, so it is called from the cache callback, the download result and
 * onSurfaceTextureAvailable, and only the call made once both are set starts playback. The play
 * position is kept in StringDefs.playPosition across pause, stop and restart, and TimerHandler
 * refreshes the remaining-time label while the video plays.
 */
package torvafen.android.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.FileCache;

import java.io.File;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.task.FileDownloadTask;
import torvafen.android.libary.utils.task.OnTaskProgressListener;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.progress.CircularProgressBar;
import torvafen.android.util.LocalGalleryWriter;

/**
 * The activity registers itself as the player's completion, error and size listener in startPlay,
 * and as the TextureView's surface listener in onCreate.
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    View backButton;
    View doneButton;
    View controlBar;
    private boolean backButtonShow;
    /**
     * True only when launched through startForResult: the done button is shown, save is hidden,
     * taps on the video do not close the screen, and goBack asks for confirmation.
     */
    boolean doneButtonShow;
    /**
     * A new player is created on every startPlay, and releasePlayer sets this field back to null,
     * so every use checks it first.
     */
    MediaPlayer mediaPlayer;
    TextureView surfaceView;
    /**
     * The raw path from the intent, which is also the FileCache key for lookup, file creation and
     * deletion after a play error.
     */
    String videoPath;
    ImageView imagePlay;
    TextView videoTime;

    View saveLocalView;
    View optionContainer;
    boolean previewRecord;
    View containerLayout;
    CircularProgressBar progressBar;
    /**是存储在sd上的路径*/
    String localVideoPath;
    /**
     * Set only when a download is started; finish uses both fields to cancel the download and drop
     * its partial file.
     */
    FileDownloadTask downloadTask;
    File downloadFile;
    LocalGalleryWriter videoStorage;

    /**
     * Uses request code 5; the caller gets RESULT_OK only when the done button is tapped, because
     * back and dialog confirmation finish without setting a result.
     */
    public static final void startForResult(Activity context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("mVideoPath", videoPath);
        intent.putExtra("mDoneButtonShow", true);
        intent.putExtra("mBackButtonShow", false);
        context.startActivityForResult(intent, 5);
    }
    /**
     * Viewing mode: the back button and the save icon are shown, and tapping the video closes the
     * screen.
     */
    public static final void start(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("mVideoPath", videoPath);
        intent.putExtra("mDoneButtonShow", false);
        intent.putExtra("mBackButtonShow", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds and wires the views, calls initViews and starts playback
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_play_video);

        surfaceView = (TextureView) findViewById(R.id.mSurfaceView);
        imagePlay = (ImageView) findViewById(R.id.mImagePlay);
        videoTime = (TextView) findViewById(R.id.mVideoTime);
        controlBar = findViewById(R.id.mControlBar);
        progressBar = (CircularProgressBar) findViewById(R.id.mRoundProgressBar);
        containerLayout = findViewById(R.id.mContainerLayout);
        backButton = findViewById(R.id.mBackButton);
        doneButton = findViewById(R.id.mDoneButton);
        saveLocalView = findViewById(R.id.mImageSaveLocal);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("mVideoPath");
        doneButtonShow = intent.getBooleanExtra("mDoneButtonShow", false);
        backButtonShow = intent.getBooleanExtra("mBackButtonShow", false);
        initViews();

        if (videoPath == null) {
            finish();
        } else {
            surfaceView.setSurfaceTextureListener(this);
            ViewUtil.setVisible(backButton, backButtonShow);
            // The save icon is the inverse of the done button, so exactly one of them is visible.
            ViewUtil.setVisible(saveLocalView, !doneButtonShow);
            ViewUtil.setVisible(doneButton, doneButtonShow);
            {
                videoStorage = new LocalGalleryWriter();
                // The callback may run before or after the TextureView's surface exists; startPlay
                // checks both conditions, so whichever arrives second starts playback.
                FileCache.requestInstance(this, new FileCache.OnGetFileCache() {
                    @Override
                    public void onFileCacheReady(final FileCache fileCache) {
                        if (fileCache != null) {
                            // Local and http paths are looked up in the file cache. Any other
                            // string is handed to the player as-is. A null localVideoPath here means
                            // the file must be downloaded first.
                            if(ImageUtil.isLocalPath(videoPath)|| ImageUtil.isHttpUrl(videoPath)){
                                // For example, an http URL already in the cache becomes the
                                // absolute path of its cached file; an uncached URL gives null and
                                // takes the download branch below.
                                localVideoPath = fileCache.exists(videoPath) ? fileCache.getFile(videoPath).getAbsolutePath() : null;
                            }else{
                                localVideoPath = videoPath;
                            }
                            if (localVideoPath != null) {
                                startPlay();
                            } else {
                                // 没有存在
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setBarSubTitle(getString(R.string.loading));
                                // The destination file is created inside the cache under
                                // videoPath, so a finished download is found by exists() the next
                                // time this video opens; a null file means no storage, and the
                                // screen closes after a toast.
                                final File dest = fileCache.createFile(videoPath);
                                if (dest != null) {
                                    final String filePath = dest.getAbsolutePath();
                                    downloadTask = new FileDownloadTask(videoPath, filePath);
                                    downloadTask.setProgressListener(new OnTaskProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            progressBar.setProgress(progress);
                                            progressBar.setBarTitle(progress + "%");
                                        }
                                    });
                                    downloadTask.setOnTaskResultListener(new OnTaskResultListener() {
                                        @Override
                                        public void onResult(boolean success, String error, Object result) {
                                            if (success) {
                                                // Setting the path before startPlay also tells
                                                // finish the download completed, so the file is kept
                                                // as a cache entry.
                                                localVideoPath = filePath;
                                                startPlay();
                                            } else {
                                                // A failed download removes its file so the cache
                                                // does not keep a partial video under this key.
                                                dest.delete();
                                                AlertUtil.showToast(R.string.video_download_failed);
                                            }
                                        }
                                    });
                                    downloadFile = dest;
                                    TaskUtil.execute(downloadTask, new Void[0]);
                                } else {
                                    AlertUtil.showToast(R.string.check_sdcard);
                                    finish();
                                }
                            }
                        }
                    }
                });
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        imagePlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePlay();
            }
        });

        // In viewing mode a tap on the video or on its container closes the screen; in confirm
        // mode only the buttons leave.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!doneButtonShow) {
                    finish();
                }
            }
        });

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!doneButtonShow) {
                    finish();
                }
            }
        });

        saveLocalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes localVideoPath as it is at click time. It stays null until the cache lookup or
                // the download has produced a file.
                PermissionUtil.requestPermissions(VideoPlayActivity.this, new LocalGalleryWriter.CopyFilePermissionListener(videoStorage, localVideoPath, VideoPlayActivity.this), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * Keeps the screen on for as long as the activity's window is shown and calls
     * disableSwipeBack.
     */
    void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableSwipeBack();
    }

    /** Pauses a playing video, plays a paused one. */
    void togglePlay() {
        // The tick is scheduled before toggling so the label updates even on pause; the tick stops
        // rescheduling itself once isPlaying is false.
        timerHandler.scheduleTick();
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                imagePlay.setImageResource(R.drawable.ic_player_pause);
            } else {
                mediaPlayer.pause();
                imagePlay.setImageResource(R.drawable.ic_player_play);
            }
        }
    }

    @Override
    public void finish() {
        // Stops a download still in progress when the screen closes and removes its partial file.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            // A null localVideoPath means the download never completed, so the file is incomplete;
            // a completed file stays in the cache.
            if (localVideoPath == null && downloadFile != null) {
                downloadFile.delete();
            }
        }
        // releasePlayer also runs in onStop and onDestroy; once mediaPlayer is null, later calls
        // do nothing.
        releasePlayer();
        super.finish();
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        try {
            // Pauses the service's audio in a resumable way while the video plays; onDestroy asks
            // the service to resume it.
            serviceAidl.pauseServicePlayWithCanResume();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // If serviceAidl was never set, the resulting NullPointerException is caught here,
            // just like a remote failure.
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
            // ignore
        }
        super.onDestroy();
        // Resetting to -1 makes the next video start at the beginning, since startPlay seeks to a
        // saved position only when it is above zero.
        StringDefs.playPosition = -1;
        releasePlayer();
    }

    /**
     * Stops only a playing player before release; any exception, for example from a player in an
     * error state, is logged instead of thrown.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e("UI", "onStop error", e);
        }
    }

    @Override
    public final void goBack() {
        // In confirm mode the dialog's confirm button finishes through Callback; cancelling the
        // dialog leaves the screen open.
        if (doneButtonShow) {
            PromptDialog.showDialog(getFragmentManager(),
                    new Callback(),
                    null,
                    null,
                    "您确定取消发送吗？",
                    R.string.cancel_send, R.string.continue_send);
        } else {
            finish();
        }
    }

    final class Callback implements PromptDialog.DialogCallback {
        @Override
        public void onConfirm() {
            finish();
        }
    }

    @Override
    protected void onStop() {
        releasePlayer();
        super.onStop();
    }

    /**
     * Synchronized because the cache callback, the download result, the surface callback and
     * onRestart can all call it; for example, if the surface arrives first, that call does nothing
     * and the later cache callback plays.
     */
    final synchronized void startPlay() {
        try {
            if (localVideoPath != null && surface != null) {
                progressBar.setVisibility(View.GONE);
                controlBar.setVisibility(View.VISIBLE);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(localVideoPath);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setLooping(false);
                // prepare is synchronous, so this call blocks until the player is ready or throws
                // into the catch below.
                mediaPlayer.prepare();
                // Example: paused at 12340 ms, onPause stores 12340, onStop releases the player,
                // and onRestart calls this method, which seeks back to 12340.
                if (StringDefs.playPosition > 0) {
                    mediaPlayer.seekTo(StringDefs.playPosition);
                } else {
                    mediaPlayer.seekTo(0);
                }
                timerHandler.scheduleTick();
                if (mediaPlayer != null) {
                    // A freshly prepared player is not playing, so this branch starts it and shows
                    // the pause icon.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        imagePlay.setImageResource(R.drawable.ic_player_pause);
                    } else {
                        mediaPlayer.pause();
                        imagePlay.setImageResource(R.drawable.ic_player_play);
                    }
                }
            }
        } catch (Exception e) {
            // Any setup failure, such as an unreadable file, goes to onPlayError, which drops the
            // cached copy and closes the screen.
            Log.e("UI", "prepare error", e);
            onPlayError();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the player, and the surface from the earlier callback is still held, so
        // a new player is built at the saved position.
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // The position is read before pausing so onRestart can resume from the same place.
            StringDefs.playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the icon changes; the next tick sees isPlaying false and stops refreshing the time.
        imagePlay.setImageResource(R.drawable.ic_player_play);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, centred. Example: screen
     * 1080x1920 (ratio 0.5625) and video 1280x720 (ratio 1.78); the video ratio is larger, so
     * width becomes 1080 and height becomes 1080/1.78, about 607. A 720x1280 video has an equal
     * ratio and takes the else branch: width 1920*0.5625 = 1080, height 1920.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        if (mediaPlayer != null) {
            // 获取视频的宽高比
            Point screenSizePoint = DeviceUtil.getScreenSize(this);
            float screenWidth = (float) screenSizePoint.x;
            float screenHeight = (float) screenSizePoint.y;
            // The ratio comes from the player's current video size, not from the callback's width
            // and height arguments.
            float videoRadio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
            float screenRadio = screenWidth / screenHeight;
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            if (videoRadio > screenRadio) {// 视频的宽占满
                videoLayoutParams.width = (int) screenWidth;
                videoLayoutParams.height = (int) (screenWidth / videoRadio);
            } else {
                videoLayoutParams.width = (int) (screenHeight * videoRadio);
                videoLayoutParams.height = (int) screenHeight;
            }
            videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(videoLayoutParams);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayError();
        // Returning false lets MediaPlayer go on to call onCompletion as well.
        return false;
    }

    /**
     * The cached copy of videoPath is deleted so the next open downloads it again; finish runs at
     * once without waiting for the cache callback.
     */
    private void onPlayError() {
        AlertUtil.showToast(R.string.video_play_error);
        FileCache.requestInstance(this, new FileCache.OnGetFileCache() {
            @Override
            public void onFileCacheReady(FileCache fileCache) {
                if (fileCache != null) {
                    String path = videoPath;
                    try {
                        if (fileCache.exists(path)) {
                            fileCache.getFile(path).delete();
                        }
                    } catch (Exception e) {
                        Log.e("UI", "deleteFile-", e);
                    }
                }
            }
        });
        finish();
    }

    // surface
    private Surface surface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture is wrapped in a Surface for the player; if the path is already known,
        // playback starts now, otherwise the cache or download callback starts it.
        this.surface = new Surface(surface);
        startPlay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** 播放状态 */
    private boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    TimerHandler timerHandler = new TimerHandler(this);

    /** Refreshes the remaining play time while the video is playing. */
    static class TimerHandler extends SafeHandler {
        public TimerHandler(VideoPlayActivity activity) {
            super(activity);
        }

        private Object lock = new Object();
        @Override
        public final void handleTargetMessage(Object owner, Message msg) {
            VideoPlayActivity ctx = (VideoPlayActivity) owner;
            switch (msg.what) {
                case 0:
                    try {
                        int current = ctx.mediaPlayer.getCurrentPosition();
                        int total = ctx.mediaPlayer.getDuration();
                        // Example: duration 60000 ms and position 15000 ms leave 45000 ms, which
                        // DateUtil.formatDuration turns into the label text.
                        int leftTime = total - current;
                        ctx.videoTime.setText(DateUtil.formatDuration(leftTime));
                        // The handler reschedules itself only while the video plays, so pausing or
                        // completion stops the loop until togglePlay or startPlay schedules it
                        // again.
                        if (ctx.isPlaying()) {
                            scheduleTick();
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
            }
        }

        public final void scheduleTick() {
            synchronized (lock) {
                // Removing any pending tick first keeps at most one tick queued, so repeated calls
                // cannot make the label refresh faster than every 300 ms.
                this.removeMessages(0);
                this.sendEmptyMessageDelayed(0, 300);
            }
        }
    }
}
