/*
 * Hosts a video player view that wires a SimpleExoPlayer to a rendering surface, artwork,
 * subtitles and a PlaybackControlView, and lays loading, error, replay and share panels over it.
 * The constructor inflates the layout, reads styled attributes, creates a TextureView or
 * SurfaceView inside the aspect-ratio frame and swaps the controller placeholder for a real
 * PlaybackControlView; setPlayer then attaches the inner ComponentListener to the player. Player
 * state changes flow through onPlayerStateChanged into handlePlaybackState, which picks an overlay
 * from the networkType last stored by showError and from fields of the ExoPlayerHelper singleton.
 * Once playback is ready, a VideoOnTouchListener toggles the controller on tap and, in full screen
 * only, maps swipes to five-second seeks, media volume and window brightness.
 */
package torvafen.android.util.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.util.StringUtils;

/**
 * RelativeLayout that owns the player surface and every overlay view; the views are looked up once
 * in the constructor, and most methods use them without null checks, so the inflated layout must
 * contain them.
 */
@TargetApi(16)
public final class SimpleExoPlayerView extends RelativeLayout {

    /**
     * Package-private so other classes in this package can reach the player directly; replaced
     * only through setPlayer, which also moves the listeners and the video surface.
     */
    SimpleExoPlayer player;
    private final AspectRatioFrameLayout contentFrame;
    private final View shutter;
    private final View videoSurfaceView;
    private final ImageView artworkImage;
    private final SubtitleView subtitleView;
    /**
     * Single object registered with the player as event listener, video listener and text output,
     * so setPlayer can detach all three roles from the old player with the same reference.
     */
    private final ComponentListener componentListener;
    private final FrameLayout overlayFrameLayout;
    /**
     * Null when the layout has no controller placeholder; useController is then forced to false,
     * and the methods that assert on controller reject the call.
     */
    final PlaybackControlView controller;
    /**
     * True only when requested and an artwork ImageView exists, which lets applyArtwork use
     * artworkImage without a null check.
     */
    private boolean useArtwork;
    private Bitmap defaultArtwork;
    private boolean useController;
    /**
     * Zero when there is no controller; updateControllerVisibility passes this value to the
     * controller whenever playback is not paused, idle or ended.
     */
    private int controllerShowTimeoutMs;
    private TextView tryPlayText;
    private View loadingLayout;
    private View loadErrorLayout;
    private View pressReplayButton;
    private TextView netStateText;
    private View shareLayout;
    private View shareWxButton;
    private View shareWxCircleButton;
    private View shareQqButton;
    private View shareNativeButton;
    private View shareLayoutBack;
    private TextView progressTitle;
    private View shareLayoutContent;
    /**
     * Gates the swipe gestures in VideoOnTouchListener and the visibility of the back button; only
     * FULL_SCREEN enables both.
     */
    private PlayScreenState playScreenState = PlayScreenState.NORMAL;
    /**
     * Written by showError and read by handlePlaybackState: UN_KNOWN selects the error overlay,
     * MOBILE selects the mobile-network confirmation overlay, and any other value lets normal
     * state handling run.
     */
    private NetworkState.NetworkType networkType;
    /**
     * Used for the network check in onPlayerError and for brightness changes; it comes from a cast
     * of the context, so the view must be created with an Activity or setContext must receive one.
     */
    private Activity activity;
    private ExitFullScreenListener exitFullScreenListener;

    private View volumeLayout;
    private ProgressBar volumeProgressBar;
    private View brightnessLayout;
    private ProgressBar brightnessProgressBar;
    private View changeProgressView;
    private ImageView changeProgressIcon;
    private TextView changeProgressCurrent;
    private TextView changeProgressTotal;
    private ProgressBar changeProgressBar;
    /**
     * Resume position in milliseconds, used once by onRenderedFirstFrame and reset to 0 after the
     * seek so later first frames do not seek again.
     */
    private long lastPosition;

    /**
     * Also decides how the ended overlay looks: with no listener the share buttons are hidden and
     * the replay button is centred.
     */
    public void setShareListen(OnVideoShareListen shareListen) {
        this.shareListener = shareListen;
    }

    /**
     * Receives the ShareType of the tapped share button; may be null, in which case taps do
     * nothing.
     */
    private OnVideoShareListen shareListener;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the optional attributes over the defaults, inflates the layout into this view, binds
     * every overlay view and click handler, builds the video surface and controller, and finally
     * hides the controller. The cast to Activity throws ClassCastException for any other context.
     */
    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        int playerLayoutId = R.layout.exo_simple_player;
        boolean useArtwork = true;
        int defaultArtworkId = 0;
        boolean useController = true;
        // Surface type 2 builds a TextureView, 0 builds no surface, and any other value builds a
        // SurfaceView.
        int surfaceType = 2;
        int resizeMode = 0;
        // Default controller timeout of 5000 ms, used when the attribute is absent.
        int controllerShowTimeoutMs = 5000;
        if (attrs != null) {
            TypedArray typedArray =
                    context
                            .getTheme()
                            .obtainStyledAttributes(attrs, R.styleable.SimpleExoPlayerView, 0, 0);
            // The TypedArray is recycled in finally so it is released even if a lookup throws.
            try {
                playerLayoutId = typedArray.getResourceId(R.styleable.SimpleExoPlayerView_player_layout_id, playerLayoutId);
                useArtwork = typedArray.getBoolean(R.styleable.SimpleExoPlayerView_use_artwork, useArtwork);
                defaultArtworkId = typedArray.getResourceId(R.styleable.SimpleExoPlayerView_default_artwork, defaultArtworkId);
                useController = typedArray.getBoolean(R.styleable.SimpleExoPlayerView_use_controller, useController);
                surfaceType = typedArray.getInt(R.styleable.SimpleExoPlayerView_surface_type, surfaceType);
                resizeMode = typedArray.getInt(R.styleable.SimpleExoPlayerView_resize_mode, resizeMode);
                controllerShowTimeoutMs =
                        typedArray.getInt(R.styleable.SimpleExoPlayerView_show_timeout, controllerShowTimeoutMs);
            } finally {
                typedArray.recycle();
            }
        }
        // Inflating with this view as root attaches the layout's children directly, so every
        // findViewById below searches the inflated layout.
        LayoutInflater.from(context).inflate(playerLayoutId, this);
        componentListener = new ComponentListener();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = (AspectRatioFrameLayout) findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }

        shutter = findViewById(R.id.exo_shutter);
        loadingLayout = findViewById(R.id.mVideoLoadingLayout);
        progressTitle = (TextView) findViewById(R.id.mVideoProgressTitle);
        loadErrorLayout = findViewById(R.id.mVideoLoadErrorLayout);
        netStateText = (TextView) findViewById(R.id.mVideoNetState);
        pressReplayButton = findViewById(R.id.mVideoPressReplay);
        tryPlayText = (TextView) findViewById(R.id.mVideoTryPlay);
        shareLayoutContent = findViewById(R.id.mVideoShareLayoutContent);
        shareLayout = findViewById(R.id.mVideoShareLayout);
        shareWxCircleButton = findViewById(R.id.mVideoShareWxCircle);
        shareWxButton = findViewById(R.id.mVideoShareWx);
        shareQqButton = findViewById(R.id.mVideoShareQQ);
        shareNativeButton = findViewById(R.id.mVideoShareNative);
        shareLayoutBack = findViewById(R.id.mVideoShareLayoutBack);
        // The share overlay starts hidden; handlePlaybackState shows it when playback ends.
        shareLayout.setVisibility(GONE);
        // Visible only in full screen, see setPlayScreenState; a tap asks the owner to leave full
        // screen.
        shareLayoutBack.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitFullScreenListener != null) {
                            exitFullScreenListener.onExitFullScreen();
                        }
                    }
                }
        );
        // The four share buttons differ only in the ShareType they report; each does nothing while
        // no share listener is set.
        shareWxButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShareSelected(ShareSelectDialog.ShareType.WEIXIN_FRIEND);
                        }
                    }
                }
        );
        shareWxCircleButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShareSelected(ShareSelectDialog.ShareType.WEIXIN_CIRCLE);
                        }
                    }
                }
        );
        shareNativeButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShareSelected(ShareSelectDialog.ShareType.ZONE_INSIDE);
                        }
                    }
                }
        );
        shareQqButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShareSelected(ShareSelectDialog.ShareType.QQ_FRIEND);
                        }
                    }
                }
        );

        View view = null;
        // A surface is built only when a content frame exists and surfaceType is non-zero;
        // otherwise videoSurfaceView stays null and setPlayer attaches no surface.
        if (contentFrame != null && surfaceType != 0) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view = surfaceType == 2 ? new TextureView(context) : new SurfaceView(context);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
            // Index 0 puts the surface beneath the frame's other children, so the shutter and
            // artwork defined in the layout draw on top of the video.
            contentFrame.addView(view, 0);
        }
        videoSurfaceView = view;

        overlayFrameLayout = (FrameLayout) findViewById(R.id.exo_overlay);
        volumeLayout = findViewById(R.id.video_volume);
        volumeProgressBar = (ProgressBar) findViewById(R.id.video_volume_progressbar);
        brightnessLayout = findViewById(R.id.video_brightness);
        brightnessProgressBar = (ProgressBar) findViewById(R.id.video_brightness_progressbar);
        changeProgressView = findViewById(R.id.video_change_progress_view);
        changeProgressIcon = (ImageView) findViewById(R.id.video_change_progress_icon);
        changeProgressCurrent = (TextView) findViewById(R.id.video_change_progress_current);
        changeProgressCurrent = (TextView) findViewById(R.id.video_change_progress_current);
        changeProgressTotal = (TextView) findViewById(R.id.video_change_progress_total);
        changeProgressBar = (ProgressBar) findViewById(R.id.video_change_progress_bar);

        artworkImage = (ImageView) findViewById(R.id.exo_artwork);
        // Artwork is disabled when the layout lacks the ImageView, whatever the attribute said.
        this.useArtwork = useArtwork && artworkImage != null;
        // A resource id of 0 means no default artwork, and defaultArtwork stays null.
        if (defaultArtworkId != 0) {
            defaultArtwork = BitmapFactory.decodeResource(context.getResources(), defaultArtworkId);
        }

        subtitleView = (SubtitleView) findViewById(R.id.exo_subtitles);
        if (subtitleView != null) {
            subtitleView.setUserDefaultStyle();
            subtitleView.setUserDefaultTextSize();
        }

        // Playback control view replaces the placeholder in the layout.
        View customController = findViewById(R.id.exo_controller_placeholder);
        if (customController != null) {
            // The controller receives the same attribute set, so it can read its own styled
            // attributes from the same XML element.
            this.controller = new PlaybackControlView(context, attrs);
            // Copying the placeholder's layout params and reinserting at its index keeps the
            // controller at the placeholder's position and drawing order.
            controller.setLayoutParams(customController.getLayoutParams());
            ViewGroup parent = ((ViewGroup) customController.getParent());
            int controllerIndex = parent.indexOfChild(customController);
            parent.removeView(customController);
            parent.addView(controller, controllerIndex);
            // Routes the controller's orientation, full-screen and rotate buttons: orientation and
            // rotate go to the exit-full-screen listener through two different callbacks, while
            // full screen starts FullScreenPlayVideoActivity with the helper's current orientation
            // value.
            controller.setVideoControlListener(
                    new PlaybackControlView.VideoControlListener() {
                        @Override
                        public void onOrientationClick() {
                            if (exitFullScreenListener != null) {
                                exitFullScreenListener.onExitFullScreen();
                            }
                        }

                        @Override
                        public void onFullScreenClick() {
                            final ExoPlayerHelper helper = ExoPlayerHelper.getInstance();
                            FullScreenPlayVideoActivity.launch(getContext(), helper.orientation.getValue());
                        }

                        @Override
                        public void onRotateClick() {
                            if (exitFullScreenListener != null) {
                                exitFullScreenListener.onExitFullScreenRequested();
                            }
                        }
                    }
            );
        } else {
            this.controller = null;
        }

        // Without a controller the timeout and the controller flag are forced off so later calls
        // cannot rely on a missing view.
        this.controllerShowTimeoutMs = controller != null ? controllerShowTimeoutMs : 0;
        this.useController = useController && controller != null;
        // The controller starts hidden; it is first shown by updateControllerVisibility once a
        // player is set.
        hideController();
    }

    public void setExitFullScreenListener(ExitFullScreenListener listener) {
        this.exitFullScreenListener = listener;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Set the {@link SimpleExoPlayer} to use.
     *
     * @param player The {@link SimpleExoPlayer} to use.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Setting the same player again is a no-op, which avoids double registration of the
        // listener.
        if (this.player == player) {
            return;
        }
        // Detaches the previous player fully (text output, video listener, event listener and
        // surface) before switching, so the old player no longer drives these views.
        if (this.player != null) {
            this.player.setTextOutput(null);
            this.player.setVideoListener(null);
            this.player.removeListener(componentListener);
            this.player.setVideoSurface(null);
        }
        this.player = player;
        // useController true implies a non-null controller, so no null check is needed here.
        if (useController) {
            controller.setPlayer(player);
        }
        // The shutter covers the surface until onRenderedFirstFrame hides it, so no stale frame of
        // the earlier player is visible.
        if (shutter != null) {
            shutter.setVisibility(VISIBLE);
        }
        // A non-null player gets the surface of whichever type was built, all three listener
        // roles, a controller refresh and the artwork decision; null hides both controller and
        // artwork.
        if (player != null) {
            if (videoSurfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) videoSurfaceView);
            } else if (videoSurfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) videoSurfaceView);
            }
            player.setVideoListener(componentListener);
            player.addListener(componentListener);
            player.setTextOutput(componentListener);
            updateControllerVisibility(false);
            updateArtwork();
        } else {
            hideController();
            hideArtwork();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        // Requires a content frame; Assertions.checkState rejects the call when the layout lacks
        // it.
        Assertions.checkState(contentFrame != null);
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Returns whether artwork is used if present in the media.
     */
    public boolean getUseArtwork() {
        return useArtwork;
    }

    /**
     * Sets whether artwork is used if present in the media.
     *
     * @param useArtwork Whether artwork is used if present in the media.
     */
    public void setUseArtwork(boolean useArtwork) {
        // Enabling artwork requires the ImageView; a change re-runs updateArtwork so the current
        // tracks are re-evaluated at once.
        Assertions.checkState(!useArtwork || artworkImage != null);
        if (this.useArtwork != useArtwork) {
            this.useArtwork = useArtwork;
            updateArtwork();
        }
    }

    public Bitmap getDefaultArtwork() {
        return defaultArtwork;
    }

    /**
     * Sets the default artwork to use if no artwork is available in the media.
     *
     * @param defaultArtwork the default artwork to use if no artwork is available in the media.
     */
    public void setDefaultArtwork(Bitmap defaultArtwork) {
        // Compared by reference; only a different Bitmap object triggers updateArtwork.
        if (this.defaultArtwork != defaultArtwork) {
            this.defaultArtwork = defaultArtwork;
            updateArtwork();
        }
    }

    public boolean getUseController() {
        return useController;
    }

    /**
     * Sets whether the playback controls can be shown.
     *
     * @param useController Whether the playback controls can be shown.
     */
    public void setUseController(boolean useController) {
        // Enabling attaches the current player to the controller; disabling hides it and detaches
        // the player, so a disabled controller holds no player reference.
        Assertions.checkState(!useController || controller != null);
        if (this.useController != useController) {
            this.useController = useController;
            if (useController) {
                controller.setPlayer(player);
            } else if (controller != null) {
                controller.hide();
                controller.setPlayer(null);
            }
        }
    }

    /**
     * Hides the playback controls. Does nothing if playback controls are not available.
     */
    private void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    /**
     * Returns the playback controls timeout.
     *
     * @return The timeout in milliseconds.
     */
    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /**
     * Sets the playback controls timeout.
     *
     * @param controllerShowTimeoutMs The timeout in milliseconds.
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        // Only stored; it takes effect the next time updateControllerVisibility sets the
        // controller's timeout.
        Assertions.checkState(controller != null);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    /**
     * Set the position where player had played last time.
     *
     * @param lastPosition The position reached when the video was played last time.
     */
    public void setVideoLastPosition(long lastPosition) {
        // Example: 90000 means playback will jump to 1:30 on the first rendered frame, provided
        // the duration is longer than that.
        this.lastPosition = lastPosition;
    }

    /**
     * Sets the {@link PlaybackControlView.VisibilityListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        Assertions.checkState(controller != null);
        controller.setVisibilityListener(listener);
    }

    /**
     * Sets the {@link PlaybackControlView.SeekDispatcher}.
     *
     * @param seekDispatcher The {@link PlaybackControlView.SeekDispatcher}.
     */
    public void setSeekDispatcher(PlaybackControlView.SeekDispatcher seekDispatcher) {
        Assertions.checkState(controller != null);
        controller.setSeekDispatcher(seekDispatcher);
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs(int rewindMs) {
        Assertions.checkState(controller != null);
        controller.setRewindIncrementMs(rewindMs);
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        Assertions.checkState(controller != null);
        controller.setFastForwardIncrementMs(fastForwardMs);
    }

    /**
     * Returns the view onto which video is rendered.
     *
     * @return The {@link TextureView} or {@link SurfaceView} used, or {@code null} if none.
     */
    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    /**
     * Returns the overlay {@link FrameLayout}, which can be populated with UI elements to show on
     * top of the player.
     *
     * @return The overlay {@link FrameLayout}, or {@code null} if the layout has been customized and
     * the overlay is not present.
     */
    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    /**
     * Gets the view onto which subtitles are rendered.
     *
     * @return The {@link SubtitleView}.
     */
    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // A trackball event forces the controller to show and is consumed; without a usable
        // controller or player it is left to the parent.
        if (!useController || player == null) {
            return false;
        }
        updateControllerVisibility(true);
        return true;
    }

    /**
     * Decides the controller timeout from the player state and shows the controller when forced,
     * when it must stay visible, or when it was already pinned. Example: playing and ready, not
     * forced, controller hidden, gives timeout controllerShowTimeoutMs and no show call.
     */
    private void updateControllerVisibility(boolean isForcedShow) {
        if (!useController || player == null) {
            return;
        }
        int playbackState = player.getPlaybackState();
        // Idle, ended or paused playback pins the controller on screen; a timeout of 0 stands for
        // that pinned state here.
        boolean showIndefinitely =
                playbackState == ExoPlayer.STATE_IDLE
                        || playbackState == ExoPlayer.STATE_ENDED
                        || !player.getPlayWhenReady();
        // A controller already visible with no timeout is re-shown so it picks up the new timeout
        // rather than staying pinned.
        boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        controller.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
        if (isForcedShow || showIndefinitely || wasShowingIndefinitely) {
            controller.show();
        }
    }

    /**
     * Hides artwork whenever a video renderer has a selected track; otherwise closes the shutter
     * and tries, in order, artwork embedded in any selected format's metadata, then the default
     * bitmap, and hides artwork if neither applies. Does nothing when no player is set.
     */
    private void updateArtwork() {
        if (player != null) {
            TrackSelectionArray selections = player.getCurrentTrackSelections();
            for (int i = 0; i < selections.length; i++) {
                // Renderer index i lines up with selection index i, so getRendererType(i) tells
                // what kind of track selections.get(i) holds.
                if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO
                        && selections.get(i) != null) {
                    // Video enabled so artwork must be hidden. If the shutter is closed, it will be opened
                    // in onRenderedFirstFrame().
                    hideArtwork();
                    return;
                }
            }
            // With no video track the shutter is shown so the artwork or a blank frame covers the
            // surface.
            if (shutter != null) {
                shutter.setVisibility(VISIBLE);
            }
            if (useArtwork) {
                for (int i = 0; i < selections.length; i++) {
                    TrackSelection selection = selections.get(i);
                    if (selection != null) {
                        for (int j = 0; j < selection.length(); j++) {
                            Metadata metadata = selection.getFormat(j).metadata;
                            if (metadata != null && applyArtwork(metadata)) {
                                return;
                            }
                        }
                    }
                }
                // Reached only when no selected format carried a usable picture; a null default
                // bitmap returns false and falls through to hideArtwork.
                if (applyArtwork(defaultArtwork)) {
                    return;
                }
            }
            // Artwork disabled or unavailable.
            hideArtwork();
        }
    }

    /**
     * Only the first ApicFrame in the metadata is considered; its result is returned even when
     * decoding fails, so later entries of this metadata are not tried, while updateArtwork still
     * moves on to the next format.
     */
    private boolean applyArtwork(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry metadataEntry = metadata.get(i);
            if (metadataEntry instanceof ApicFrame) {
                byte[] bitmapData = ((ApicFrame) metadataEntry).pictureData;
                // decodeByteArray returns null for undecodable data, which the Bitmap overload
                // turns into false.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                return applyArtwork(bitmap);
            }
        }
        return false;
    }

    /**
     * Returns false for a null bitmap or one with a zero dimension. Otherwise the frame takes the
     * picture's aspect ratio, for example 600 by 400 gives 1.5, and the artwork is shown. Only
     * reached while useArtwork is true, which guarantees artworkImage exists.
     */
    private boolean applyArtwork(Bitmap bitmap) {
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                if (contentFrame != null) {
                    contentFrame.setAspectRatio((float) bitmapWidth / bitmapHeight);
                }
                artworkImage.setImageBitmap(bitmap);
                artworkImage.setVisibility(VISIBLE);
                return true;
            }
        }
        return false;
    }

    private void hideArtwork() {
        if (artworkImage != null) {
            artworkImage.setImageResource(android.R.color.transparent); // Clears any bitmap reference.
            // INVISIBLE keeps the view's space in the layout while hiding it.
            artworkImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stores the mode read by the touch gestures, shows the back button only in FULL_SCREEN and
     * forwards the mode to the controller, which must exist.
     */
    public void setPlayScreenState(PlayScreenState playScreenState) {
        this.playScreenState = playScreenState;
        ViewUtil.setVisible(shareLayoutBack,
                playScreenState == PlayScreenState.FULL_SCREEN);
        controller.setPlayScreenState(playScreenState);
    }

    public void setVideoTitle(String title) {
        controller.setVideoTitle(title);
    }

    /**
     * Replaces the Activity used for network checks and brightness changes; the argument must be
     * an Activity or the cast throws.
     */
    public void setContext(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Sets the texts of the error overlay and remembers the network type for the next state change.
     */
    public void showError(ExoPlayerHelper.VideoErrorEnum error, NetworkState.NetworkType networkType) {
        // A null error keeps the previous texts but still updates networkType, so the next state
        // change can still choose an overlay.
        if (error != null) {
            netStateText.setText(error.title);
            tryPlayText.setText(error.actionText);
        }
        this.networkType = networkType;
    }

    /**
     * Shows the replay or error overlay for the given playback state.
     *
     * @return Whether an error overlay is shown.
     */
    public boolean handlePlaybackState(int playbackState) {
        // Checks ENDED first, then networkType UN_KNOWN, then an unconfirmed mobile network, and
        // otherwise hides the error overlay. Only the two error branches return true; ENDED
        // returns false, so onPlayerStateChanged also runs its normal handling for it.
        boolean handled = false;
        if (playbackState == ExoPlayer.STATE_ENDED) {
            loadingLayout.setVisibility(GONE);
            loadErrorLayout.setVisibility(GONE);
            // Ended: loading and error overlays and the controller are hidden and the share/replay
            // overlay is shown instead.
            controller.hide();
            if (shareLayout.getVisibility() == GONE) {
                shareLayout.setVisibility(VISIBLE);
            }
            if (shareListener == null) {
                shareLayoutContent.setVisibility(GONE);
                // Copies the replay button's current params and adds centring, so without share
                // buttons the replay button sits in the middle of the overlay.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pressReplayButton.getLayoutParams());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                pressReplayButton.setLayoutParams(params);
            } else {
                shareLayoutContent.setVisibility(VISIBLE);
            }
            netStateText.setVisibility(GONE);
            tryPlayText.setText("重新播放");
            // Removing the touch listener stops taps and swipes while the overlay is up;
            // onPlayerStateChanged installs a new one on the next READY state.
            setOnTouchListener(null);

            // Replay restarts the helper's media source with prepare(source, true, true), which
            // resets both position and state, so playback begins from the start. A missing media
            // source throws NullPointerException.
            pressReplayButton.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareLayout.setVisibility(GONE);
                            ExoPlayerHelper helper = ExoPlayerHelper.getInstance();
                            if (helper.mediaSource == null) {
                                throw new NullPointerException("mediasource can not null");
                            }
                            // Offline: the error texts are set and networkType becomes UN_KNOWN,
                            // yet preparation still starts; the next state change then passes
                            // through the UN_KNOWN branch and shows the error overlay.
                            if (!NetworkUtils.isConnected(helper.activity)) {
                                helper.playerView.showError(ExoPlayerHelper.VideoErrorEnum.NO_CONNECT,
                                        NetworkState.NetworkType.UN_KNOWN);
                                helper.player.prepare(helper.mediaSource, true, true);
                                helper.player.setPlayWhenReady(true);
                            } else {
                                // On a mobile network the user has to confirm once before replaying.
                                if (NetworkUtils.isMobile(helper.activity) && !helper.mobileWarningShown) {
                                    // Setting networkType to MOBILE and calling this method with
                                    // STATE_IDLE lands in the mobile branch below, so the
                                    // confirmation overlay replaces the replay overlay and
                                    // playback does not start.
                                    helper.playerView.showError(ExoPlayerHelper.VideoErrorEnum.MOBILE,
                                            NetworkState.NetworkType.MOBILE);
                                    helper.loadControl.networkType = NetworkState.NetworkType.MOBILE;
                                    helper.playerView.handlePlaybackState(ExoPlayer.STATE_IDLE);
                                    return;
                                }
                                helper.player.setPlayWhenReady(true);
                                helper.player.prepare(helper.mediaSource, true, true);
                            }
                            // Reached only when replay went ahead, offline or confirmed; the early
                            // return above leaves the overlay handling to the mobile branch.
                            helper.playerView.hideShareLayout();
                        }
                    }
            );
        } else if (networkType == NetworkState.NetworkType.UN_KNOWN) {
            // Network unknown, which onPlayerError and the offline replay path set: the error
            // overlay takes over, and a tap on it retries.
            shareLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
            loadErrorLayout.setVisibility(VISIBLE);
            netStateText.setVisibility(VISIBLE);
            controller.hide();
            setOnTouchListener(null);
            loadErrorLayout.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExoPlayerHelper helper = ExoPlayerHelper.getInstance();
                            if (helper.mediaSource != null) {
                                // prepare(source, false, false) keeps the current position and
                                // state, so the retry continues where playback stopped.
                                helper.player.prepare(helper.mediaSource, false, false);
                                helper.player.setPlayWhenReady(true);
                                helper.playerView.setShareListen(helper.shareListener);
                                // networkType becomes WIFI so the following state changes skip
                                // both error branches; the MOBILE texts set here are hidden,
                                // because the final branch hides the error overlay.
                                helper.playerView.showError(ExoPlayerHelper.VideoErrorEnum.MOBILE,
                                        NetworkState.NetworkType.WIFI);
                            }
                        }
                    }
            );
            handled = true;
        } else if (networkType == NetworkState.NetworkType.MOBILE && !ExoPlayerHelper.getInstance().mobileWarningShown) {
            loadingLayout.setVisibility(GONE);
            loadErrorLayout.setVisibility(VISIBLE);
            shareLayout.setVisibility(GONE);
            netStateText.setVisibility(VISIBLE);
            controller.hide();
            setOnTouchListener(null);
            loadErrorLayout.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExoPlayerHelper helper = ExoPlayerHelper.getInstance();
                            if (helper.player != null) {
                                if (helper.mediaSource == null) {
                                    throw new NullPointerException("mediasource can not null");
                                }
                                Log.i("ExoPlayerHelper", "continuePlay: ");
                                // Resets the helper's load-control network type, sets networkType
                                // to WIFI so later states fall through to the normal branch,
                                // resumes from the current position and records the confirmation.
                                helper.loadControl.networkType = NetworkState.NetworkType.UN_KNOWN;
                                helper.playerView.showError(ExoPlayerHelper.VideoErrorEnum.MOBILE,
                                        NetworkState.NetworkType.WIFI);
                                helper.player.prepare(helper.mediaSource, false, false);
                                helper.player.setPlayWhenReady(true);
                                helper.mobileWarningShown = true;
                            }
                        }
                    }
            );

            handled = true;
        } else {
            // No overlay case applies; only the error overlay is hidden, and the share overlay
            // keeps whatever visibility it had.
            loadErrorLayout.setVisibility(GONE);
        }
        return handled;
    }

    public void hideShareLayout() {
        shareLayout.setVisibility(GONE);
    }

    /** Pauses playback at the current position. */
    public void pause() {
        // Does nothing when no player is set.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /** Goes on playing from the current position. */
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * One instance serves as player event listener, video listener and subtitle output; it updates
     * the views of the enclosing player view.
     */
    private final class ComponentListener implements ExoPlayer.EventListener,
            SimpleExoPlayer.VideoListener, TextRenderer.Output {

        @Override
        public void onCues(List<Cue> cues) {
            if (subtitleView != null) {
                subtitleView.onCues(cues);
            }
        }

        @Override
        public void onVideoSizeChanged(
                int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (contentFrame != null) {
                // Applies the pixel aspect ratio to the width; 1280 by 720 with ratio 1.0 gives
                // about 1.78, and a height of 0 falls back to 1 so no division by zero occurs.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                contentFrame.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // Resume from the last position once, if it lies within the video.
            if (lastPosition > 0 && player.getDuration() > lastPosition) {
                // The seek happens before the loading overlay and shutter are hidden, and the
                // toast shows the target time formatted by StringUtils.
                player.seekTo(lastPosition);
                AlertUtil.showToast("已为您跳转至上次播放位置" + StringUtils.formatElapsedTime(lastPosition));
                lastPosition = 0;
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(GONE);
            }
            // INVISIBLE rather than GONE keeps the shutter's place in the layout; setPlayer and
            // updateArtwork make it visible again.
            if (shutter != null) {
                shutter.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onTracksChanged(
                TrackGroupArray tracks, TrackSelectionArray selections) {
            Log.i("SimpleExoPlayerView", "onTracksChanged: ");
            // New track selections can add or remove a video track, so the artwork decision is
            // redone each time.
            updateArtwork();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("SimpleExoPlayerView", "onPlayerStateChanged: " + playWhenReady + "----" + playbackState);
            // Only when no error overlay claimed the state: buffering shows the loading overlay
            // with its title, any other state hides it.
            if (!handlePlaybackState(playbackState)) {
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    loadingLayout.setVisibility(VISIBLE);
                    progressTitle.setText("正在加载中...");
                } else {
                    loadingLayout.setVisibility(GONE);
                }
                if (playbackState == ExoPlayer.STATE_READY) {
                    // Each READY state installs a fresh listener, which reads the current media
                    // volume and screen brightness again in its constructor.
                    setOnTouchListener(new VideoOnTouchListener());
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.e("SimpleExoPlayerView", "onPlayerError: ", e);
            // Both cases set networkType to UN_KNOWN, so the next call of handlePlaybackState
            // shows the error overlay; the texts tell a missing connection apart from any other
            // failure.
            if (e != null && e instanceof ExoPlaybackException) {
                if (!NetworkUtils.isConnected(activity)) {
                    showError(ExoPlayerHelper.VideoErrorEnum.NO_CONNECT, NetworkState.NetworkType.UN_KNOWN);
                } else {
                    showError(ExoPlayerHelper.VideoErrorEnum.ERROR, NetworkState.NetworkType.UN_KNOWN);
                }
            }
        }

        @Override
        public void onPositionDiscontinuity() {
            // Do nothing.
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // Do nothing.
        }
    }

    /**
     * Handles taps and, in full screen, swipes; downX and downY hold the anchor point of the
     * current gesture step and move to the latest point after each applied step.
     */
    private class VideoOnTouchListener implements OnTouchListener {
        float downX;
        float downY;

        /**
         * Posted one second after the last volume step; each new step cancels the pending post
         * first, so the panel hides one second after the final change.
         */
        Runnable hideVolumeRunnable = new Runnable() {
            @Override
            public void run() {
                volumeLayout.setVisibility(View.GONE);
            }

        };
        Runnable hideBrightnessRunnable = new Runnable() {
            @Override
            public void run() {
                brightnessLayout.setVisibility(View.GONE);
            }

        };

        /**
         * Hides the seek overlay together with the controller that seekBy showed.
         */
        Runnable hideProgressRunnable = new Runnable() {
            @Override
            public void run() {
                changeProgressView.setVisibility(View.GONE);
                controller.hide();
            }

        };

        /**
         * Screen size and step sizes stay 0 until the first full-screen touch fills them in.
         */
        private int touchSlop = 0;
        private int screenWidth = 0;
        private int screenHeight = 0;

        private float volumeStep = 0;
        private float brightnessStep = 0;
        private int maxVolume;
        private AudioManager audioManager;

        VideoOnTouchListener() {
            // touchSlop is the platform's distance a finger may move before it counts as a drag;
            // it separates horizontal from vertical swipes below.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume as a rounded percentage: 7 of 15 gives 46.67 + 0.5, truncated to 47.
            volumeProgressBar.setProgress((int) (curVolume * 1.0 / maxVolume * 100 + 0.5));
            // System brightness ranges 0 to 255, with 255 used when the setting is absent; 128
            // gives about 0.502 and a progress of 50. The window attribute screenBrightness gets
            // the same fraction, so brightness gestures start from the system level.
            int brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
            float brightnessPercent = brightness / 255.0f;
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = brightnessPercent;
            brightnessProgressBar.setProgress((int) (brightnessPercent * 100));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i("SimpleExoPlayerView", "onTouch: " + event.getAction());
            // Touches are consumed only while a controller and player are set; returning true on
            // ACTION_DOWN keeps the following MOVE events coming to this listener.
            if (useController && player != null) {
                // A tap hides a visible controller or forces it to show with the state-based
                // timeout.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controller.isVisible()) {
                        controller.hide();
                    } else {
                        updateControllerVisibility(true);
                    }
                }
                // Gestures for seeking, volume and brightness only apply in full screen.
                if (playScreenState != PlayScreenState.FULL_SCREEN) {
                    return true;
                }
                // Computed once per listener. With a 1920-pixel height and a maximum volume of 15,
                // one volume unit needs about 42.7 pixels of travel, and one brightness step needs
                // 1920 / 3 / 12.5 = 51.2 pixels.
                if (screenWidth == 0) {
                    screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
                    screenHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();
                    volumeStep = screenHeight / 3.0f / maxVolume;
                    brightnessStep = screenHeight / 3.0f / 12.5f;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A step counts as horizontal when it moves past the slop along x while
                        // staying within the slop along y; leftward movement seeks backward,
                        // rightward forward. Diagonal moves beyond the slop on both axes do
                        // nothing.
                        if (downX - event.getRawX() > touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                            // Horizontal swipe to the left: seek backward.
                            seekBy(false);
                            downX = event.getRawX();
                            downY = event.getRawY();
                        } else if ((event.getRawX() - downX) > touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                            seekBy(true);
                            downX = event.getRawX();
                            downY = event.getRawY();
                        } else if (Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) > touchSlop) {
                            // Vertical swipe: right half changes volume, left half changes brightness.
                            if (downX > (screenWidth / 2) && event.getRawX() > screenWidth / 2) {
                                // Movement shorter than one volume step keeps the anchor, so the
                                // travel adds up until it reaches a full step.
                                if (Math.abs(event.getRawY() - downY) < volumeStep) {
                                    break;
                                }
                                // Screen y grows downward, so moving up raises the value.
                                boolean increment = event.getRawY() < downY;
                                removeCallbacks(hideVolumeRunnable);
                                if (volumeLayout.getVisibility() == View.GONE) {
                                    volumeLayout.setVisibility(View.VISIBLE);
                                }
                                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                int targetVolume;
                                if (increment) {
                                    // Clamped to 0 to maxVolume: with a maximum of 15, 14 goes to
                                    // 15 and 15 stays at 15; going down, 1 goes to 0.
                                    if (curVolume + 1 >= maxVolume) {
                                        targetVolume = maxVolume;
                                    } else {
                                        targetVolume = curVolume + 1;
                                    }
                                } else {
                                    if (curVolume - 1 > 0) {
                                        targetVolume = curVolume - 1;
                                    } else {
                                        targetVolume = 0;
                                    }
                                }
                                // Flag 0 changes the volume without showing the system volume
                                // panel; the view's own progress bar shows the new level.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                                volumeProgressBar.setProgress((int) (targetVolume * 1.0 / maxVolume * 100 + 0.5));
                                postDelayed(hideVolumeRunnable, 1000);
                                downX = event.getRawX();
                                downY = event.getRawY();
                            } else if ((downX < (screenWidth / 2) && event.getRawX() < screenWidth / 2)) {
                                if (Math.abs(event.getRawY() - downY) < brightnessStep) {
                                    break;
                                }
                                boolean increment = event.getRawY() < downY;
                                removeCallbacks(hideBrightnessRunnable);
                                if (brightnessLayout.getVisibility() == View.GONE) {
                                    brightnessLayout.setVisibility(View.VISIBLE);
                                }
                                // Each step moves the window's brightness by 0.08 within 0 to 1:
                                // 0.50 becomes 0.58, and 0.96 is capped at 1.0. Only this window
                                // changes; the system setting is untouched.
                                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                float brightness = lp.screenBrightness;
                                if (increment) {
                                    if (brightness < 1.0f) {
                                        brightness = Math.min(brightness + 0.08f, 1.0f);
                                    } else {
                                        brightness = 1.0f;
                                    }
                                } else {
                                    if (brightness > 0.0f) {
                                        brightness = Math.max(brightness - 0.08f, 0.0f);
                                    } else {
                                        brightness = 0.0f;
                                    }
                                }
                                lp.screenBrightness = brightness;
                                // The changed attributes take effect only once written back to the
                                // window.
                                activity.getWindow().setAttributes(lp);
                                brightnessProgressBar.setProgress((int) (brightness * 100));
                                postDelayed(hideBrightnessRunnable, 1000);
                                downX = event.getRawX();
                                downY = event.getRawY();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
            // Without a controller or player the event is not consumed, so the rest of the gesture
            // is not delivered here.
            return false;
        }

        /**
         * Moves playback by five seconds through the controller and shows the seek overlay for one
         * second. Duration and position are read before the seek, so the overlay shows the
         * position from before this step. Any exception is logged and the step is dropped.
         */
        private void seekBy(boolean forward) {
            try {
                // The first step of a swipe shows the controller and the overlay; later steps only
                // refresh them.
                if (changeProgressView.getVisibility() == View.GONE) {
                    controller.show();
                    changeProgressView.setVisibility(View.VISIBLE);
                }
                removeCallbacks(hideProgressRunnable);
                long duration = (int) player.getDuration();
                long currentPosition = (int) player.getCurrentPosition();
                if (forward) {
                    changeProgressIcon.setImageResource(R.drawable.ic_fast_forward);
                } else {
                    changeProgressIcon.setImageResource(R.drawable.ic_fast_back);
                }
                // Move the controller's position by five seconds, clamped to the media bounds.
                if (forward) {
                    // Forward seeking only runs while the controller has a positive fast-forward
                    // increment, and it stops at the duration: 118000 with a 120000 duration seeks
                    // to 120000.
                    if (controller.fastForwardMs > 0) {
                        controller.seekTo(Math.min(controller.player.getCurrentPosition() + 5000L,
                                controller.player.getDuration()));
                    }
                } else {
                    // Backward seeking stops at 0: a position of 3000 seeks to 0.
                    controller.seekTo(Math.max(controller.player.getCurrentPosition() - 5000L, 0L));
                }
                // Times are whole seconds after the long division; 30000 ms shows as 30 seconds.
                changeProgressCurrent.setText(StringUtils.formatClockTime((int) ((currentPosition / 1000) + 0.5f)));
                changeProgressTotal.setText("/" + StringUtils.formatClockTime((int) ((duration / 1000) + 0.5f)));
                // Progress in percent, rounded: 30000 of 120000 gives 25 + 0.5, truncated to 25.
                changeProgressBar.setProgress((int) (currentPosition * 1.0f / duration * 100 + 0.5f));
                postDelayed(hideProgressRunnable, 1000);
            } catch (Exception e) {
                Log.d("SimpleExoPlayerView", "video forward and backward error", e);
            }
        }
    }

    /**
     * Implemented by the owner to act on the share type the user picked on the ended overlay.
     */
    public interface OnVideoShareListen {
        void onShareSelected(ShareSelectDialog.ShareType shareType);
    }

}
