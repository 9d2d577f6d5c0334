/*
 * Keeps a single process-wide SimpleExoPlayer and SimpleExoPlayerView. play moves the view into a
 * given container and prepares a URL source. detach saves the position, removes the view and
 * releases the player; the next play rebuilds the player through initPlayer. Positions are stored
 * in shared preferences as "id---milliseconds" and restored when the same id plays again. On
 * mobile data, play shows a warning and returns without preparing. handleMessage prepares the kept
 * source once a non-mobile active network is reported. init must run before getInstance, which
 * otherwise returns null.
 */
package torvafen.android.util.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

import torvafen.android.activity.R;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.util.video.exoplayer.ExoPlayerLoadControl;

public class ExoPlayerHelper implements ExoPlayer.EventListener, ExtractorMediaSource.EventListener, com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener {
    /**
     * This single static meter feeds both the HTTP data source and the adaptive track selection.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    public ViewGroup container;
    public Activity activity;
    DefaultTrackSelector trackSelector;
    SimpleExoPlayer player;
    public SimpleExoPlayerView playerView;
    MediaSource mediaSource;
    DataSource.Factory dataSourceFactory;
    SimpleExoPlayerView.OnVideoShareListen shareListener;
    ExoPlayerLoadControl loadControl;
    long playingVideoId;
    boolean canRestore;
    /**
     * Made volatile so the double-checked locking in init publishes a fully constructed helper.
     */
    private static volatile ExoPlayerHelper instance;
    private int pendingFlagP = -1;
    private int pendingFlagQ = -1;
    boolean mobileWarningShown = false;
    PlayVideoModel.ScreenOrientation orientation = PlayVideoModel.ScreenOrientation.ADJUST;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private ExoPlayerHelper(Context mContext) {
        activity = (Activity) mContext;
        initPlayer(mContext);
    }

    private void initPlayer(Context mContext) {
        // The view is created only once. After a release, initPlayer keeps it and attaches the new
        // player via setPlayer.
        if (playerView == null) {
            playerView = new SimpleExoPlayerView(mContext);
        }
        // The user agent depends on the parent or teacher build. The connect and read timeouts are
        // 8000 ms each, and the final true allows cross-protocol redirects.
        dataSourceFactory = new DefaultDataSourceFactory(activity, bandwidthMeter, new DefaultHttpDataSourceFactory(Util.getUserAgent(activity,
                VersionDefine.isParentVersion() ? "exampleapp_parent" : "exampleapp_teacher"), bandwidthMeter, 8000, 8000, true));
        loadControl = new ExoPlayerLoadControl();
        AdaptiveVideoTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        // Passes no DRM session manager. The last argument is the extension renderer mode.
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, loadControl, null, 1);
        // The helper receives player events, but of these only onPlayerError acts.
        player.addListener(this);
        playerView.setPlayer(player);
    }

    public static void init(Context context) {
        // Once an instance exists, later calls are ignored, including their context. play replaces
        // the activity field instead.
        if (instance == null) {
            synchronized (ExoPlayerHelper.class) {
                if (instance == null) {
                    instance = new ExoPlayerHelper(context);
                }
            }
        }
    }

    public static ExoPlayerHelper getInstance() {
        return instance;
    }

    public final void play(final ViewGroup container, final PlayVideoModel model, SimpleExoPlayerView.OnVideoShareListen shareListener) {
        // The container's context must be an Activity. It replaces the stored activity, so
        // preferences, strings and network checks use the current screen.
        final Activity curentActivity = (Activity) container.getContext();
        this.activity = curentActivity;
        this.orientation = model.orientation;
        this.playingVideoId = model.id;
        this.canRestore = model.isCanRestore;
        // player is null after releasePlayer or detach, so a new one is built before use.
        if (player == null) {
            initPlayer(container.getContext());
        }
        if (playerView != null) {
            // The shared view is removed from its old parent first, because addView throws
            // IllegalStateException for a child that already has one.
            ViewGroup tempParent = (ViewGroup) playerView.getParent();
            if (tempParent != null) {
                tempParent.removeView(playerView);
            }
            container.addView(playerView);
            playerView.hideShareLayout();
        }
        container.setKeepScreenOn(true);
        this.container = container;
        // The Handler binds to the calling thread's Looper, so play must run on a Looper thread.
        // Source events are delivered to this helper through it.
        final Handler mainHandler = new Handler();
        // A null listener keeps whichever listener was set earlier.
        if(shareListener != null){
            this.shareListener = shareListener;
            playerView.setShareListen(this.shareListener);
        }

        long videoId = playingVideoId;
        long position = 0L;
        String currentPlayPosition = (String) SharedPreferencesUtil.getValue(activity, "current_play_position", "");
        // For example, if "42---15000" is stored and video 42 plays, 15000 is passed to the view.
        // Another id, or an id of 0, leaves the position at 0. A malformed value throws while
        // parsing; the exception is caught and the position stays 0.
        if (!CheckUtil.isEmpty(currentPlayPosition) && player != null && videoId != 0) {
            String[] currentIds = currentPlayPosition.split("---");
            try {
                if (Long.parseLong(currentIds[0]) == videoId) {
                    position = Long.parseLong(currentIds[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (position > 0) {
                playerView.setVideoLastPosition(position);
            }
        }
        String videoUrl = model.playFinalUrl;
        // The single progressive source is wrapped in a ConcatenatingMediaSource. It is kept in
        // mediaSource so handleMessage can prepare it later.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, this);

        mediaSource = new ConcatenatingMediaSource(videoSource);
        playerView.setVideoTitle(model.title);
        playerView.setPlayScreenState(PlayScreenState.NORMAL);
        playerView.setUseController(true);
        // Reset on every play, so each new video can show the mobile warning again.
        mobileWarningShown = false;
        // If not connected, the no-connection error is shown but the player is still prepared
        // below. On mobile data, the mobile warning is shown and play returns unprepared.
        // handleMessage later prepares mediaSource when another active network type is reported.
        if (!NetworkUtils.isConnected(activity)) {
            playerView.showError(VideoErrorEnum.NO_CONNECT, NetworkState.NetworkType.UN_KNOWN);
        } else if (NetworkUtils.isMobile(activity)) {
            //非wifi
            playerView.showError(VideoErrorEnum.MOBILE, NetworkState.NetworkType.MOBILE);
            loadControl.networkType = NetworkState.NetworkType.MOBILE;
            playerView.handlePlaybackState(1);
            return;
        }
        // Prepare the player with the source.
        player.prepare(mediaSource, false, false);
        player.setPlayWhenReady(true);
    }

    public final void pause() {
        // Only checks the player, but delegates to the view. pause and resume therefore do nothing
        // after a release.
        if (player != null) {
            playerView.pause();
        }
    }

    public final void resume() {
        if (player != null) {
            if (shareListener != null) {
                playerView.setShareListen(shareListener);
            }
            playerView.resume();
        }
    }

    /**
     * The position is saved only for restorable videos with a positive position. All videos share
     * one preference key, so only the latest saved video can resume. For example, video 42 at
     * 15000 ms stores "42---15000".
     */
    public final void detach() {
        if (canRestore && player != null) {
            if (player.getCurrentPosition() > 0) {
                SharedPreferencesUtil.saveValue(activity, "current_play_position", playingVideoId + "---" + player.getCurrentPosition());
            }
        }
        if (container != null && playerView != null) {
            container.setKeepScreenOn(false);
            container.removeView(playerView);
            container = null;
        }
        releasePlayer();
    }

    /**
     * Stops, detaches the surface and releases in that order. The view stays alive and keeps a
     * reference to the released player until initPlayer attaches a new one.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.release();
            player = null;
            container = null;
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public void onLoadError(IOException error) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Only renderer errors caused by decoder initialization produce a toast; other error types
        // end silently. With no decoder name, the message covers a failed decoder query, a missing
        // secure decoder or a missing decoder for the mime type. With a name, it reports that the
        // named decoder could not be instantiated.
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = activity.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                activity.getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString =
                                activity.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            activity.getString(
                                    R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            AlertUtil.showToast(errorString);
        }
    }

    /**
     * Returns -1 with no player, 1 when play is requested and 0 otherwise. This reflects the
     * requested state, not whether frames are actually rendering.
     */
    public final int getPlayState() {
        if (player == null) {
            return -1;
        }
        return player.getPlayWhenReady() ? 1 : 0;
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    public final void handleMessage(Message msg) {
        // Only NW_CHANGED is handled, and only while a player exists. msg.obj must be a
        // NetworkState or the cast throws.
        switch (msg.what) {
            case Msg.NETWORK.NW_CHANGED:
                if (player != null) {
                    Log.i("ExoPlayerHelper", "handleNetworkStateMessage: " + msg.toString());
                    NetworkState state = (NetworkState) msg.obj;
                    if (state.isActive()) {
                        if (state.getType() == NetworkState.NetworkType.MOBILE) {
                            //移动网络
                            if (!mobileWarningShown) {
                                playerView.showError(VideoErrorEnum.MOBILE, NetworkState.NetworkType.MOBILE);
                                loadControl.networkType = NetworkState.NetworkType.MOBILE;
                                playerView.handlePlaybackState(1);
                            }
                        } else {
                            //wifi 直接播放
                            playerView.showError(null, NetworkState.NetworkType.WIFI);
                            loadControl.networkType = NetworkState.NetworkType.WIFI;
                            // Every active non-mobile report prepares the kept mediaSource again.
                            // This is the step that starts a video play left unprepared on mobile
                            // data.
                            player.prepare(mediaSource, false, false);
                        }
                    } else {
                        //网络未连接 展示网络未连接提示
                        playerView.showError(VideoErrorEnum.NO_CONNECT, NetworkState.NetworkType.UN_KNOWN);
                        loadControl.networkType = NetworkState.NetworkType.UN_KNOWN;
                    }
                    break;
                }
        }
    }

    /**
     * 错误类型标识
     */
    public enum VideoErrorEnum {
        /**
         * Each constant pairs a message with an action prompt. play and handleMessage pass
         * NO_CONNECT and MOBILE to showError.
         */
        NO_CONNECT("网络未连接，请检查网络设置", "点击重试"),
        MOBILE("正在使用非wifi网络", "点击继续"),
        ERROR("视频加载失败", "点击重试");

        String title;
        String actionText;

        VideoErrorEnum(String title, String actionText) {
            this.title = title;
            this.actionText = actionText;
        }
    }
}
