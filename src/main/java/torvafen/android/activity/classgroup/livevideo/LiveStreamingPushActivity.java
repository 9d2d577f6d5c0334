/*
 * Runs a live broadcast screen for the presenter: it captures camera and microphone through the
 * media capture SDK, pushes the stream to a server URL, and polls the server for chat, gifts,
 * viewers, likes and live status. onCreate checks the live id and requests permissions, then the
 * start API returns the push URL. onPermissionChanged picks a camera and resolution, builds the
 * capture objects and opens the preview, and startLive then begins the push. SDK events arriving
 * in handleMessage drive the 5-second heartbeat poll, periodic screenshots, error prompts and
 * restarts. Exiting sets exitAction and stops capture; resumeOrCloseLive then either restarts,
 * pauses or closes the broadcast on the server.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.LSMediaCapture.Statistics;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.LSMediaCapture.view.NeteaseGLSurfaceView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lantemex.ImageHope;
import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.model.CloseLiveCastResp;
import com.torvafen.hedone.model.LiveCastAnchorDTO;
import com.torvafen.hedone.model.LiveCastChatCreateReq;
import com.torvafen.hedone.model.LiveCastChatDTO;
import com.torvafen.hedone.model.LiveCastLikeStartDTO;
import com.torvafen.hedone.model.LiveCastMoreInfoResp;
import com.torvafen.hedone.model.LiveCastViewersSimplDTO;
import com.torvafen.hedone.model.SilentLiveCastDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.livevideo.adapter.LiveMessageAdapter;
import torvafen.android.activity.classgroup.livevideo.comp.CameraSize;
import torvafen.android.activity.classgroup.livevideo.comp.GiftDisplayLayout;
import torvafen.android.activity.classgroup.livevideo.comp.LiveErrorMapping;
import torvafen.android.activity.classgroup.livevideo.comp.LiveNewViewersLayout;
import torvafen.android.activity.classgroup.livevideo.comp.ResolutionMapping;
import torvafen.android.activity.classgroup.livevideo.comp.ScreenShotManager;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LiveReplyDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.HWSupportList;
import torvafen.android.view.periscopeLayout.PeriscopeLayout;

public class LiveStreamingPushActivity extends BaseActivity implements lsMessageHandler {

    /**
     * Built each time the anchor header is tapped and kept here only as the latest instance.
     */
    LiverAttentionDialog attentionDialog;
    /**
     * Anchor returned by the start API; it stays null until that call succeeds, so the header tap
     * does nothing before then.
     */
    LiveCastAnchorDTO anchor;
    private LiveMessageAdapter messageAdapter;
    /**
     * First visible chat row seen during the last drag; onScroll compares it with the new value to
     * tell whether the user moved up or down.
     */
    int lastFirstVisibleItem;

    private ScreenShotManager screenShotManager;

    private LiveNewViewersLayout newViewersLayout;
    private GiftDisplayLayout giftDisplayLayout;
    private RoundedImageView anchorHeadView;
    private TextView watchCountView;
    TextView newMessageTipView;
    ImageView gagButton;
    private TextView titleView7;
    ListView messageListView;
    private NeteaseGLSurfaceView glSurfaceView;
    private LinearLayout topPersonLayout;
    RelativeLayout topContentView;
    View floatingInfoLayout;
    ImageView sendMessageButton;
    private ImageView beautyButton, cameraButton, clearScreenButton;
    LinearLayout viewersLayout;
    private ImageView stopButton;
    private TextView likeCountView;
    private PeriscopeLayout periscopeLayout;
    private View exceptionView;
    private ImageView exceptionIconView;
    private TextView exceptionTitleView;
    ImageView goodIconView;
    private View bufferingPrompt;
    private View bufferingProgress;
    private TextView bufferingText;

    /**
     * True once startLiveStreaming has run or the capture reports message 24; it gates
     * background/resume encoding, the throttled audio and video errors and the screenshot
     * reschedule, and is cleared by stopStreaming and message 25.
     */
    boolean streaming;
    /**
     * Set after any initLiveStream attempt, whether it returned true or false, so messages 0 to 2
     * are shown only after initialization was tried; stopStreaming clears it.
     */
    private boolean initialized;
    /**
     * Set by showStreamError when an error asks for a retry; resumeOrCloseLive consumes it to
     * re-initialize the stream instead of leaving the screen.
     */
    private boolean restartPending;
    private boolean beautyEnabled;
    /**
     * Set when a pause or close request is sent, after which showStreamError ignores every further
     * error.
     */
    private boolean closing;
    /**
     * True while the user has scrolled up in the chat; appendChats then shows the new-message tip
     * instead of jumping to the bottom.
     */
    boolean hasNewMessages;
    boolean anchorFollowed;
    /**
     * True only between a touch drag starting and the list going idle, so programmatic scrolling
     * does not change hasNewMessages.
     */
    boolean listScrolling;

    /**
     * Latest viewer count from the heartbeat, used in the exit prompt text.
     */
    private int viewersCount;
    /**
     * Like count from the previous heartbeat; zero means no baseline yet, so the first nonzero
     * count is stored without animating.
     */
    private int lastLikeCount;
    /**
     * Likes still waiting to be animated; loadLiveInfo adds the increase and PlayLikeCountRunnable
     * consumes one per animation.
     */
    private int pendingLikes;
    /**
     * Chosen exit path: 0 means none, 1 means pause through the backTrack API, 2 means end through
     * the close API; resumeOrCloseLive reads it.
     */
    private int exitAction;

    /**
     * Null until onPermissionChanged builds it and null again after stopStreaming, which is why
     * most callers check it first.
     */
    lsMediaCapture mediaCapture = null;
    /**
     * Stream parameters filled in onPermissionChanged and passed to every initLiveStream call,
     * including restarts.
     */
    private lsMediaCapture.LSLiveStreamingParaCtx paraCtx = null;

    /**
     * Push address from the start API; while it is null or empty, confirmExit and
     * onPromptConfirmed simply finish the screen.
     */
    String pushUrl;
    /**
     * Web address of the item popup, set only when the start response contains item data.
     */
    String goodUrl;
    /**
     * Read from the intent extra "mCastLiveID"; a value of zero or less closes the screen in
     * onCreate.
     */
    long liveCastId;

    private boolean hwSupported = HWSupportList.isHwSupported();
    /**
     * Times of the last audio and video processing error shown, used to show each kind at most
     * once every 10 seconds.
     */
    private long lastVideoErrorTime = 0, lastAudioErrorTime = 0;
    /**
     * Broadcast sent once when capture is released; stopStreaming nulls it afterwards, so later
     * calls send nothing.
     */
    private Intent stopBroadcastIntent = new Intent("LiveStreamingStopFinished");

    /**
     * Read once when the activity object is built and sent with every heartbeat request.
     */
    private long currentClassId = Uris.getCurrentClass();
    /**
     * Class id from the start response; enableScreenShotIfLive checks it and the finish page
     * receives it.
     */
    long classId;

    /**
     * One listener serves every button on the screen, dispatching on the clicked view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The stop button follows the same path as the back key.
            if (v.getId() == R.id.mTeacherLiveStop) {
                confirmExit();
            } else if (v.getId() == R.id.mTeacherLiveSendMessage) {
                // Opens the reply dialog; a sent message is created on the server and the returned
                // chat is appended at once rather than waiting for the next heartbeat.
                LiveReplyDialog.show(getSupportFragmentManager(), "说点什么吧...",
                        new LiveReplyDialog.LiveReplyCallback() {
                            @Override
                            public void onReplySend(String text) {
                                // Empty input sends no request.
                                if (!CheckUtil.isEmpty(text)) {
                                    LiveCastChatCreateReq replyReq = new LiveCastChatCreateReq();
                                    replyReq.liveCastId = liveCastId;
                                    replyReq.content = text;
                                    LiveCastResourceImpl.getInstance().createChat(replyReq, new HttpUIExecuter.ExecuteResultListener() {

                                        @Override
                                        public void onHttpResult(boolean success, Object httpResult) {
                                            LiveCastChatDTO dto = (LiveCastChatDTO) httpResult;
                                            // The cast is done before the check; a null result
                                            // passes the cast and is then skipped by the null
                                            // test.
                                            if (success && dto != null) {
                                                List<LiveCastChatDTO> list = new ArrayList<LiveCastChatDTO>();
                                                list.add(dto);
                                                appendChats(list);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onKeyboardHeight(int height) {
                                // While the keyboard is open (height above zero) the top area is
                                // hidden and the floating layout is padded by the keyboard height
                                // so the chat sits above it; with height 0 the padding falls back
                                // to 55 dp and the top area reappears.
                                ViewUtil.setVisible(topContentView, height == 0);
                                int headHeight = height;
                                if (height == 0) {
                                    // 设置头部的高度为55dp
                                    headHeight = DeviceUtil.dpToPx(LiveStreamingPushActivity.this, 55);
                                }
                                floatingInfoLayout.setPadding(0, 0, 0, headHeight);
                                floatingInfoLayout.postInvalidate();
                                // Keeps the newest message in view after the padding change.
                                scrollToBottom();
                            }
                        });
            } else if (v.getId() == R.id.mTeacherLiveBeauty) {
                toggleBeauty();
            } else if (v.getId() == R.id.mTeacherLiveGag) {
                // Toggles chat restriction on the server; the UI follows the returned silent flag,
                // hiding the chat and disabling sending when it is true, the same way loadLiveInfo
                // applies it on each poll.
                LiveCastResourceImpl.getInstance().setChatRestrict(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object httpResult) {
                        SilentLiveCastDTO dto = (SilentLiveCastDTO) httpResult;
                        // The result is read only on success, so a failed call leaves the current
                        // chat state unchanged.
                        if (success) {
                            if (dto.silent) {
                                gagButton.setImageResource(R.drawable.live_gag_success);
                                messageListView.setVisibility(View.GONE);
                                sendMessageButton.setEnabled(false);
                                AlertUtil.showToast("聊天功能已关闭");
                            } else {
                                gagButton.setImageResource(R.drawable.live_gag);
                                messageListView.setVisibility(View.VISIBLE);
                                sendMessageButton.setEnabled(true);
                                AlertUtil.showToast("聊天功能已开启");
                            }
                        }

                    }
                });
            } else if (v.getId() == R.id.mTeacherLiveCamera) {
                // Switching cameras only works once capture exists, after onPermissionChanged.
                if (mediaCapture != null) {
                    mediaCapture.switchCamera();
                }
            } else if (v.getId() == R.id.mLiveWatchUsers) {
                // Fetches the viewer list on tap; a non-empty list opens the viewer dialog, while
                // an empty one clears the avatar row.
                LiveCastResourceImpl.getInstance().getViewers(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object httpResult) {
                        List users = (List) httpResult;
                        if (success) {
                            if (!CheckUtil.isEmpty(users)) {
                                new WatchLiveDialog(LiveStreamingPushActivity.this, users).getDialog().show();
                            } else {
                                viewersLayout.removeAllViews();
                            }
                        }
                    }
                });
            } else if (v.getId() == R.id.mLiveGoodIcon) {
                // Shows the item web popup over a dark translucent mask (alpha 136 of 255) that
                // covers the top area and is removed when the popup is dismissed.
                if (!CheckUtil.isEmpty(goodUrl)) {
                    final View mask = new View(LiveStreamingPushActivity.this);
                    ViewGroup.LayoutParams maskParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mask.setLayoutParams(maskParams);
                    mask.setBackgroundColor(Color.argb(136, 0, 0, 0));
                    topContentView.addView(mask);

                    new LiveGoodWebPopuWindow(LiveStreamingPushActivity.this,
                            goodUrl, floatingInfoLayout,
                            new LiveGoodWebPopuWindow.OnDismissListen() {

                                @Override
                                public void onDismiss() {
                                    topContentView.removeView(mask);
                                }
                            }).show();
                }
            } else if (v.getId() == R.id.mLiveNewMessageTip) {
                // Clearing the flag here makes later chats auto-scroll again.
                hasNewMessages = false;
                scrollToBottom();
            } else if (v.getId() == R.id.mLiveTopPersonDetailLay) {
                // Before the start response there is no anchor, so the tap is ignored.
                if (anchor != null) {
                    attentionDialog = new LiverAttentionDialog(LiveStreamingPushActivity.this, null, anchor, false);
                    attentionDialog.show();
                }
            }
        }
    };

    /**
     * Main-thread handler shared by the runnables below: what 1 runs one heartbeat poll and what 4
     * plays one like animation.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadLiveInfo();
            } else if (msg.what == 4) {
                periscopeLayout.addLikeAnimation();
            }
        }
    };

    /**
     * Single instances let removeCallbacks cancel the exact runnable that was posted, so no second
     * chain starts.
     */
    private final HeartBeatRunnable heartBeatRunnable = new HeartBeatRunnable();
    private final PlayLikeCountRunnable playLikeRunnable = new PlayLikeCountRunnable();

    /**
     * Launches this screen; the id is stored under the same extra key that onCreate reads.
     */
    public static void start(Context context, long liveCastId) {
        Intent intent = new Intent(context, LiveStreamingPushActivity.class);
        intent.putExtra("mCastLiveID", liveCastId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Loads the native library named livestreaming before onPermissionChanged builds any
        // capture object.
        System.loadLibrary("livestreaming");
        setContentView(R.layout.activity_live_video_push);
        hideActionBar();

        liveCastId = getIntent().getLongExtra("mCastLiveID", 0);
        // A missing extra reads as 0, so any non-positive id ends the screen before views are
        // bound; later code can assume a positive id.
        if (liveCastId <= 0) {
            AlertUtil.showToast("未获取到直播ID");
            finish();
            return;
        }
        enableFullScreen();

        // 初始化控件
        bufferingPrompt = findViewById(R.id.mBufferingPrompt);
        bufferingProgress = findViewById(R.id.mBufferingPromptProgress);
        bufferingText = (TextView) findViewById(R.id.mBufferingPromptText);
        glSurfaceView = (NeteaseGLSurfaceView) findViewById(R.id.mNEGLSurfaceView);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        messageListView = (ListView) findViewById(R.id.mLiveMessageListView);
        viewersLayout = (LinearLayout) findViewById(R.id.mLiveWatchUsers);
        topContentView = (RelativeLayout) findViewById(R.id.mTopContentView);
        titleView7 = (TextView) findViewById(R.id.mTeacherLiveName);
        stopButton = (ImageView) findViewById(R.id.mTeacherLiveStop);
        watchCountView = (TextView) findViewById(R.id.mLiveWatchCount);
        likeCountView = (TextView) findViewById(R.id.mLiveLikeCount);
        sendMessageButton = (ImageView) findViewById(R.id.mTeacherLiveSendMessage);
        beautyButton = (ImageView) findViewById(R.id.mTeacherLiveBeauty);
        gagButton = (ImageView) findViewById(R.id.mTeacherLiveGag);
        cameraButton = (ImageView) findViewById(R.id.mTeacherLiveCamera);
        clearScreenButton = (ImageView) findViewById(R.id.mTeacherLiveClearScreen);
        floatingInfoLayout = findViewById(R.id.mFloatingInfoLayout);
        giftDisplayLayout = (GiftDisplayLayout) findViewById(R.id.mGiftDisplayView);
        newViewersLayout = (LiveNewViewersLayout) findViewById(R.id.mNewComeDisplayView);
        exceptionView = findViewById(R.id.mLiveExceptionView);
        exceptionIconView = (ImageView) findViewById(R.id.mLiveExceptionIcon);
        exceptionTitleView = (TextView) findViewById(R.id.mLiveExceptionTitle);
        topPersonLayout = (LinearLayout) findViewById(R.id.mLiveTopPersonDetailLay);
        anchorHeadView = (RoundedImageView) findViewById(R.id.mTeacherLiveHead);
        goodIconView = (ImageView) findViewById(R.id.mLiveGoodIcon);
        newMessageTipView = (TextView) findViewById(R.id.mLiveNewMessageTip);
        // All clickable views share clickListener, which tells them apart by id.
        topPersonLayout.setOnClickListener(clickListener);
        newMessageTipView.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        sendMessageButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        gagButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        clearScreenButton.setOnClickListener(clickListener);
        viewersLayout.setOnClickListener(clickListener);
        goodIconView.setOnClickListener(clickListener);
        // The clear-screen button is hidden here and the presenter controls are shown.
        clearScreenButton.setVisibility(View.GONE);
        beautyButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.VISIBLE);
        gagButton.setVisibility(View.VISIBLE);

        // 设置消息列表
        messageAdapter = new LiveMessageAdapter(this, true);
        messageListView.setAdapter(messageAdapter);
        // The buffering prompt stays up from the start until a statistics message reports a send
        // bitrate above zero.
        bufferingPrompt.setVisibility(View.VISIBLE);
        // Tracks whether the user has moved away from the bottom of the chat so new messages do
        // not pull them back down.
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("onScroll:", scrollState + "  scrollState");
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        listScrolling = false;
                        // 判断是滚动到底部
                        // 滚动的时候并到底部,隐藏最新消息提示
                        if (messageListView.getLastVisiblePosition() == (messageListView.getCount() - 1)) {
                            hasNewMessages = false;
                            newMessageTipView.setVisibility(View.GONE);
                        }
                        break;
                    // 滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        listScrolling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a user drag counts: a smaller first visible row (10 to 8) means moving up
                // to older messages and sets the flag, a larger one clears it, and an unchanged
                // row returns without storing anything.
                if (listScrolling) {
                    if (firstVisibleItem < lastFirstVisibleItem) {
                        hasNewMessages = true;
                    } else if (firstVisibleItem > lastFirstVisibleItem) {
                        hasNewMessages = false;
                    } else {
                        return;
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });

        // Camera, microphone and storage must all be granted before the start API is called; a
        // denial shows a message in the buffering area and hides its spinner while the screen
        // stays open.
        PermissionUtil.requestPermissions(this, new PermissionUtil.RequestListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // The start response supplies the push URL, class id, anchor and item data,
                    // all of which must be stored before capture is built.
                    LiveCastResourceImpl.getInstance().start(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object httpResult) {
                            LiveCastLikeStartDTO rslt = (LiveCastLikeStartDTO) httpResult;
                            if (success && rslt != null) {
                                pushUrl = rslt.pushUrl;
                                classId = rslt.classId;
                                anchor = rslt.anchor;
                                if (anchor != null) {
                                    // Follow state of the anchor, read only when an anchor is
                                    // present.
                                    anchorFollowed = rslt.anchor.follow;
                                }
                                if (rslt.liveCastGoodDTO != null) {
                                    ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(rslt.liveCastGoodDTO.icon),
                                            goodIconView);
                                    goodUrl = rslt.liveCastGoodDTO.url;
                                    goodIconView.setVisibility(View.VISIBLE);
                                } else {
                                    goodIconView.setVisibility(View.GONE);
                                }
                                // pushUrl is set above because onPermissionChanged passes it to
                                // the capture constructor; the live info load and the stream start
                                // happen only if capture setup succeeded.
                                if (onPermissionChanged()) {
                                    loadLiveInfo();
                                    // On a network other than Wi-Fi the presenter must confirm the
                                    // data cost; confirming starts the stream and cancelling
                                    // closes the screen.
                                    if (!Networks.isWifiConnected(LiveStreamingPushActivity.this)) {
                                        PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                startLive();
                                            }
                                        }, new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        }, getResources().getString(R.string.notice), "您正在使用非WIFI网络，继续直播将产生流量费用", R.string.confirm_push,
                                                R.string.cancel);
                                    } else {
                                        startLive();
                                    }
                                }
                            } else {
                                // A failed start call or an empty response closes the screen.
                                finish();
                            }
                        }
                    }, loadingDialog);
                } else {
                    bufferingText.setText("权限获取失败，无法开始直播\n请在系统设置中允许小禾获取对应的权限\n并重新尝试开启直播");
                    ViewUtil.setVisible(bufferingProgress, false);
                }
            }

        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Asks the bound service to pause its playback in a resumable way; onDestroy resumes it, and
     * any failure is only printed.
     */
    @Override
    protected final void onServiceReady(IServiceAIDL serviceAIDL) {
        super.onServiceReady(serviceAIDL);
        try {
            serviceAIDL.pauseServicePlayWithCanResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a camera and preview resolution, builds the capture object and its stream
     * parameters, and starts the camera preview. Returns true when the preview started; on any
     * exception or when no resolution fits it shows a dialog whose confirm closes the screen and
     * returns false, so the caller does not start streaming.
     */
    final boolean onPermissionChanged() {
        glSurfaceView.setVisibility(View.VISIBLE);
        streaming = false;
        CameraSize.ResolutionResult result = null;
        try {
            CameraSize size = new CameraSize();
            // Preview sizes are asked for camera ids 0 and 1 separately.
            List<Camera.Size> backSizes = size.getPreviewSizes(0);
            List<Camera.Size> frontSizes = size.getPreviewSizes(1);
            List<Camera.Size> commonSizes = new ArrayList<Camera.Size>();
            CameraSize.Result info;
            // With both lists empty there is no camera; with only one non-empty that camera's id
            // is used; with both non-empty the sizes both share are used, falling back to the back
            // list when none match.
            if (CheckUtil.isEmpty(backSizes) && CheckUtil.isEmpty(frontSizes)) {
                info = null;
            } else if (CheckUtil.isEmpty(backSizes) && !CheckUtil.isEmpty(frontSizes)) {
                info = new CameraSize.Result(1, frontSizes);
            } else if (!CheckUtil.isEmpty(backSizes) && CheckUtil.isEmpty(frontSizes)) {
                info = new CameraSize.Result(0, backSizes);
            } else {
                // 两个摄像头都支持的预览尺寸
                if (backSizes != null && backSizes.size() != 0) {
                    for (Camera.Size backSize : backSizes) {
                        if (frontSizes != null && frontSizes.size() != 0) {
                            for (Camera.Size frontSize : frontSizes) {
                                // Camera.Size equality compares width and height, so a size is
                                // shared only when both match exactly.
                                if (backSize.equals(frontSize)) {
                                    commonSizes.add(frontSize);
                                }
                            }
                        }
                    }
                }
                info = new CameraSize.Result(CheckUtil.isEmpty(commonSizes) ? backSizes : commonSizes);
            }
            // This message reaches the catch below and becomes the dialog text, as does any
            // exception from CameraSize.
            if (info == null || CheckUtil.isEmpty(info.sizes)) {
                throw new Exception("无法连接相机，请在系统设置(或手机管理软件)里修改权限, 允许小禾访问您的相机");
            } else {
                // First pass: an exact 640x480 size with a mapping wins.
                boolean minSupportedFound = false;
                List<Camera.Size> sizes = info.sizes;
                for (Camera.Size size1 : sizes) {
                    if (size1.width == 640 && size1.height == 480) {
                        ResolutionMapping mapping = ResolutionMapping.find(640, 480);
                        if (mapping != null) {
                            result = new CameraSize.ResolutionResult(info.cameraId, mapping);
                            minSupportedFound = true;
                            break;
                        }
                    }
                }
                // Second pass: the first size in list order that fits within 640x480 and has a
                // mapping; for [1280x720, 352x288, 320x240], 1280x720 is skipped and 352x288 is
                // taken if it has a mapping.
                if (!minSupportedFound) {
                    for (Camera.Size size1 : sizes) {
                        if (size1.width <= 640 && size1.height <= 480) {
                            ResolutionMapping mapping = ResolutionMapping.find(size1.width, size1.height);
                            if (mapping != null) {
                                result = new CameraSize.ResolutionResult(info.cameraId, mapping);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, "提示", e.getMessage());
            return false;
        }
        // No size had a mapping, so the preview cannot start.
        if (result == null) {
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, "提示", "未找到合适的视频分辨率,无法开始直播");
            return false;
        }
        // Capture settings: preview size from the mapping, this activity as the SDK message
        // handler so events arrive in handleMessage, error-level logging, filters on for the
        // beauty toggle, and no log upload.
        lsMediaCapture.LsMediaCapturePara lsMediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        lsMediaCapturePara.Context = getApplicationContext();
        lsMediaCapturePara.lsMessageHandler = this;
        lsMediaCapturePara.videoPreviewWidth = result.mapping.width;
        lsMediaCapturePara.videoPreviewHeight = result.mapping.height;
        lsMediaCapturePara.logLevel = lsLogUtil.LogLevel.ERROR;
        lsMediaCapturePara.useFilter = true;
        lsMediaCapturePara.uploadLog = false;
        // The push URL is fixed at construction, so it must already be known.
        mediaCapture = new lsMediaCapture(lsMediaCapturePara, pushUrl);
        // Each nested parameter object is created through its outer instance before any of its
        // fields is assigned.
        paraCtx = mediaCapture.new LSLiveStreamingParaCtx();
        paraCtx.eHaraWareEncType = paraCtx.new HardWareEncEnable();
        paraCtx.eOutFormatType = paraCtx.new OutputFormatType();
        paraCtx.eOutStreamType = paraCtx.new OutputStreamType();
        paraCtx.sLSAudioParaCtx = paraCtx.new LSAudioParaCtx();
        paraCtx.sLSAudioParaCtx.codec = paraCtx.sLSAudioParaCtx.new LSAudioCodecType();
        paraCtx.sLSVideoParaCtx = paraCtx.new LSVideoParaCtx();
        paraCtx.sLSVideoParaCtx.codec = paraCtx.sLSVideoParaCtx.new LSVideoCodecType();
        paraCtx.sLSVideoParaCtx.cameraPosition = paraCtx.sLSVideoParaCtx.new CameraPosition();
        paraCtx.sLSQoSParaCtx = paraCtx.new LSQoSParaCtx();
        // Camera chosen by the resolution search.
        paraCtx.sLSVideoParaCtx.cameraPosition.cameraPosition = result.index;
        paraCtx.eOutStreamType.outputStreamType = 2;
        paraCtx.eOutFormatType.outputFormatType = 1;
        // Audio at 44100 Hz with a 64000 bitrate and 2048-sample frames; hardware encoding is
        // switched off below.
        paraCtx.sLSAudioParaCtx.samplerate = 44100;
        paraCtx.sLSAudioParaCtx.bitrate = 64000;
        paraCtx.sLSAudioParaCtx.frameSize = 2048;
        paraCtx.sLSAudioParaCtx.audioEncoding = 2;
        paraCtx.sLSAudioParaCtx.channelConfig = 16;
        paraCtx.sLSAudioParaCtx.codec.audioCODECType = 0;
        paraCtx.eHaraWareEncType.hardWareEncEnable = false;
        paraCtx.sLSQoSParaCtx.qosType = 0;
        paraCtx.sLSVideoParaCtx.fps = result.mapping.fps;
        // The mapping bitrate is multiplied by 1000, so a mapping value of 500 becomes 500000, the
        // same scale as the audio bitrate.
        paraCtx.sLSVideoParaCtx.bitrate = result.mapping.bitrate * 1000;
        paraCtx.sLSVideoParaCtx.codec.videoCODECType = 0;
        paraCtx.sLSVideoParaCtx.width = result.mapping.width;
        paraCtx.sLSVideoParaCtx.height = result.mapping.height;
        if (mediaCapture != null) {
            // The video is mirrored.
            mediaCapture.setVideoMirror(true);
        }
        // The surface gets the same size as the capture preview from the mapping.
        glSurfaceView.setPreviewSize(result.mapping.width, result.mapping.height);
        if (mediaCapture != null) {
            // Only the preview starts here; pushing begins later in startLive.
            mediaCapture.startVideoPreviewOpenGL(glSurfaceView, paraCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
        }

        return true;
    }

    /**
     * Flips the beauty filter: enabling sets a face filter at strength 30, disabling puts back a
     * plain filter, and the button icon follows. Message 24 also calls this, so each such message
     * flips the current state rather than setting it.
     */
    private void toggleBeauty() {
        if (mediaCapture != null) {
            if (!beautyEnabled) {
                AlertUtil.showToast("美颜功能已开启");
                GPUImageFaceFilter faceFilter = new GPUImageFaceFilter();
                mediaCapture.setFilterType(faceFilter);
                mediaCapture.setFilterStrength(30);
                beautyEnabled = true;
                beautyButton.setImageResource(R.drawable.live_beauty_select);
            } else {
                beautyEnabled = false;
                AlertUtil.showToast("美颜功能已关闭");

                GPUImageFilter faceFilter = new GPUImageFilter();
                mediaCapture.setFilterType(faceFilter);
                beautyButton.setImageResource(R.drawable.live_beauty_normal);
            }
        }
    }

    /**
     * After the base prompt is confirmed, a screen without a push URL has nothing to broadcast and
     * closes.
     */
    @Override
    protected final void onPromptConfirmed() {
        super.onPromptConfirmed();
        if (CheckUtil.isEmpty(pushUrl)) {
            finish();
        }
    }

    /**
     * Starts pushing once a push URL and capture exist. initialized is set on both outcomes of
     * initLiveStream so later init errors are reported; an exception shows a dialog whose confirm
     * releases capture.
     */
    final void startLive() {
        if (!CheckUtil.isEmpty(pushUrl) && mediaCapture != null) {
            glSurfaceView.setVisibility(View.VISIBLE);
            try {
                if (mediaCapture.initLiveStream(paraCtx)) {
                    initialized = true;
                    mediaCapture.startLiveStreaming();
                    streaming = true;
                } else {
                    initialized = true;
                }
            } catch (Exception e) {
                Log.e("UI", "exception while initLiveStream", e);
                PromptDialog.showWithOkText(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        stopStreaming();
                    }
                }, "提示", "开始直播失败,请重新开始直播", R.string.ok);

            }
        }
    }

    /**
     * One heartbeat poll: sends the live id and current class id, then refreshes chats, gifts,
     * joining viewers, counts, title, avatar, the viewer row, chat silence, like animations and
     * live status. Called by the heartbeat chain, after setup and on a new-message broadcast.
     */
    final void loadLiveInfo() {
        LiveCastResourceImpl.getInstance().sendHeartbeat(liveCastId, currentClassId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object httpResult) {
                LiveCastMoreInfoResp rslt = (LiveCastMoreInfoResp) httpResult;
                if (success && rslt != null) {
                    appendChats(rslt.liveCastChats);
                    giftDisplayLayout.addGifts(rslt.liveCastGifts);
                    // 其他人加入直播
                    newViewersLayout.addViewers(rslt.joinViewers);
                    viewersCount = rslt.viewersCount;
                    titleView7.setText(rslt.title);
                    watchCountView.setText(rslt.viewersCount + "人");
                    likeCountView.setText(rslt.likeCount + "赞");
                    if (rslt.liveCastUser != null) {
                        CaptureImageLoader.displayImageAlt(rslt.liveCastUser.userPicture, anchorHeadView);
                    }

                    refreshViewers(rslt.viewers);
                    // Applies the server chat restriction on every poll, matching the gag button
                    // result.
                    if (rslt.silent) {
                        sendMessageButton.setEnabled(false);
                        gagButton.setImageResource(R.drawable.live_gag_success);
                        messageListView.setVisibility(View.GONE);
                    } else {
                        sendMessageButton.setEnabled(true);
                        gagButton.setImageResource(R.drawable.live_gag);
                        messageListView.setVisibility(View.VISIBLE);
                    }
                    // Like increase since the last poll: from 10 to 14 adds 4 pending animations;
                    // the first poll only stores the baseline. The runnable is removed before
                    // posting so only one animation chain runs.
                    boolean changed = lastLikeCount > 0;
                    if (changed) {
                        pendingLikes += rslt.likeCount - lastLikeCount;
                    }
                    lastLikeCount = rslt.likeCount;
                    if (pendingLikes > 0 && uiHandler != null) {
                        uiHandler.removeCallbacks(playLikeRunnable);
                        uiHandler.post(playLikeRunnable);
                    }
                    // Status 2 hides the exception view; status 3 stops polling, shows the end
                    // view with the server text and stops the capture push.
                    switch (rslt.liveStatus) {
                        case 2:
                            exceptionView.setVisibility(View.GONE);
                            break;
                        case 3: // 直播结束
                            stopHeartBeat();
                            exceptionView.setVisibility(View.VISIBLE);
                            exceptionIconView.setImageResource(R.drawable.live_exception_stop);
                            exceptionTitleView.setText(rslt.liveStatusInfo);
                            if (mediaCapture != null) {
                                mediaCapture.stopLiveStreaming();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        });
    }

    /**
     * JSON form of the viewer list last drawn, used to skip rebuilding the avatar row when nothing
     * changed.
     */
    private String lastViewersJson;

    /**
     * 看过直播的用户列表
     */
    private void refreshViewers(List<LiveCastViewersSimplDTO> viewers) {
        // Compares by serialized JSON; the row is rebuilt when there is no previous value or the
        // text differs. Each avatar is a 35 dp circle (corner radius half its width) with a 5 dp
        // right margin.
        String viewersJson = JsonUtil.toJson(viewers);
        boolean changed = CheckUtil.isEmpty(lastViewersJson) || !lastViewersJson.equals(viewersJson);
        if (changed) {
            lastViewersJson = viewersJson;
            viewersLayout.removeAllViews();
            if (!CheckUtil.isEmpty(viewers)) {
                for (int i = 0; i < viewers.size(); i++) {
                    RoundedImageView headImage = new RoundedImageView(this);
                    headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    CaptureImageLoader.displayImageAlt(viewers.get(i).picture, headImage);
                    int width = DeviceUtil.dpToPx(this, 35);
                    headImage.setCornerRadius(width / 2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(this, 5), 0);
                    headImage.setLayoutParams(layoutParams);
                    viewersLayout.addView(headImage);
                }
            }
        }
    }

    /**
     * Appends chats and, when the adapter reports something was added, either shows the
     * new-message tip (user scrolled up) or scrolls to the bottom.
     */
    private void appendChats(List<LiveCastChatDTO> chats) {
        boolean appended = messageAdapter.addMessages(chats);
        if (appended) {
            if (hasNewMessages) {
                newMessageTipView.setVisibility(View.VISIBLE);
            } else {
                scrollToBottom();
            }
        }
    }

    /**
     * Runs 200 ms later on the list's own queue, selecting the last row and hiding the tip;
     * removeCallbacksAndMessages on uiHandler does not cancel it.
     */
    final void scrollToBottom() {
        messageListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageListView.setSelection(messageListView.getCount() - 1);
                newMessageTipView.setVisibility(View.GONE);
            }
        }, 200L);
    }

    /**
     * Capture SDK callback; each message type either reports an error, logs, updates streaming
     * state or handles a screenshot.
     */
    @Override
    public void handleMessage(int msgType, Object msg) {
        switch (msgType) {
            // Types 0 to 2 are reported only after an initialization attempt.
            case 0:
            case 1:
            case 2:
                if (initialized) {
                    showStreamError("MSG_INIT_LIVESTREAMING_ERROR");
                }
                break;
            case 4:
                // Lets resumeOrCloseLive decide between restart and exit.
                resumeOrCloseLive();
                break;
            case 5:
                // Throttled to once per 10 s while streaming: errors at 0 s, 4 s and 12 s show at
                // 0 s and 12 s only.
                if (streaming && System.currentTimeMillis() - lastAudioErrorTime >= 10 * 1000) {
                    showStreamError("MSG_AUDIO_PROCESS_ERROR");
                    lastAudioErrorTime = System.currentTimeMillis();
                }
                break;
            case 6:
                if (streaming && System.currentTimeMillis() - lastVideoErrorTime >= 10 * 1000) {
                    showStreamError("MSG_VIDEO_PROCESS_ERROR");
                    lastVideoErrorTime = System.currentTimeMillis();
                }
                break;
            case 7:
                showStreamError("MSG_START_PREVIEW_ERROR");
                break;
            case 8:
                showStreamError("MSG_RTMP_URL_ERROR");
                break;
            case 9:
                showStreamError("MSG_URL_NOT_AUTH");
                break;
            case 12:
                showStreamError("MSG_AUDIO_RECORD_ERROR");
                break;
            case 13:
                // Types 13 to 16 are only logged.
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
                break;
            case 14:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
                break;
            case 15:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
                break;
            case 16:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_AUDIO_START_RECORDING_ERROR");
                break;
            case 17:
                showStreamError("MSG_QOS_TO_STOP_LIVESTREAMING");
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_QOS_TO_STOP_LIVESTREAMING");
                break;
            case 18:
                if (streaming) {
                    showStreamError("MSG_HW_VIDEO_PACKET_ERROR");
                }
                break;
            case 23:
                Log.i("NeteaseLiveStream", "test: MSG_START_PREVIEW_FINISHED");
                break;
            // Marks streaming, restarts the heartbeat chain (remove first so only one runs), flips
            // the beauty filter and requests a screenshot.
            case 24:
                streaming = true;
                stopHeartBeat();
                if (uiHandler != null) {
                    uiHandler.post(heartBeatRunnable);
                }
                toggleBeauty();
                enableScreenShotIfLive();
                break;
            // After the push stops, resumeOrCloseLive restarts it when a retry is pending or
            // carries out the chosen exit.
            case 25:
                Log.i("NeteaseLiveStream", "test: MSG_STOP_LIVESTREAMING_FINISHED");
                streaming = false;
                resumeOrCloseLive();
                break;
            case 26:
                Log.i("NeteaseLiveStream", "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
                break;
            case 28:
                Log.i("NeteaseLiveStream", "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
                break;
            case 31:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_SEND_STATICS_LOG_FINISHED");
                break;
            case 32:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_SERVER_COMMAND_STOP_LIVESTREAMING");
                break;
            // The buffering prompt disappears once the reported real send bitrate is above zero.
            case 35:
                Log.i("NeteaseLiveStream", "test: in handleMessage, MSG_GET_STATICS_INFO");
                Statistics statistics = (Statistics) msg;
                if (statistics != null && statistics.totalRealSendBitRate > 0) {
                    bufferingPrompt.setVisibility(View.GONE);
                }
                break;
            case 36:
                showStreamError("MSG_BAD_NETWORK_DETECT");
                break;
            // Screenshot bytes are saved outside the parent version, with the manager created once
            // per live id; another screenshot is requested two minutes later if still streaming,
            // so screenshots repeat while each one arrives.
            case 37:
                if (!VersionDefine.isParentVersion()) {
                    if (screenShotManager == null) {
                        screenShotManager = new ScreenShotManager(String.valueOf(liveCastId));
                    }
                    screenShotManager.save((byte[]) msg);
                    if (uiHandler != null) {
                        // 每两分钟设置一次
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaCapture != null && streaming) {
                                    enableScreenShotIfLive();
                                }
                            }
                        }, 2 * 60 * 1000);
                    }
                }
                break;
            case 41:
                showStreamError("MSG_URL_FORMAT_NOT_RIGHT");
                break;

            default:
                break;
        }
    }

    /**
     * Requests a screenshot only for a positive class id or the value -100.
     */
    final void enableScreenShotIfLive() {
        if (classId > 0 || classId == -100L) {
            mediaCapture.enableScreenShot();
        }
    }

    /**
     * Shows a stream error unless it is empty or the screen is closing. A mapped error needing
     * restart stops polling and shows a dialog that releases capture on OK; others show a toast.
     * Separately, a retrying error shows the buffering prompt, marks restartPending and stops the
     * push so resumeOrCloseLive can start it again.
     */
    private void showStreamError(String err) {
        if (CheckUtil.isEmpty(err) || closing) {
            return;
        }
        LiveErrorMapping.ErrorResult result = LiveErrorMapping.getErrorResult(err);
        if (result.needsRestart) {
            stopHeartBeat();
            PromptDialog.showWithOkText(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    stopStreaming();
                }
            }, "提示", result.message, R.string.ok);
        } else {
            AlertUtil.showToast(result.message);
        }
        if (result.retrying) {
            bufferingPrompt.setVisibility(View.VISIBLE);
            restartPending = true;
            mediaCapture.stopLiveStreaming();
        }
    }

    /**
     * Removes only the queued runnable; a heartbeat message already posted with what 1 can still
     * run once.
     */
    private void stopHeartBeat() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(heartBeatRunnable);
        }
    }

    /**
     * The first back press goes to the exit prompt and is consumed; repeats fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Before a push URL exists the screen just closes. Otherwise a prompt offers to end or pause,
     * each with a second confirmation; ending sets exitAction 2 and pausing sets 1, and both stop
     * capture. With 3 viewers the text starts "有3人正在观看，".
     */
    private void confirmExit() {
        if (pushUrl == null) {
            finish();
            return;
        }
        String content = "您是要暂时离开还是立即结束？";
        if (viewersCount > 0) {
            content = "有" + viewersCount + "人正在观看，" + content;
        }
        PromptDialog.showWithButtons(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {

                    @Override
                    public void onConfirm() {
                        setTitleText("正在结束直播...");
                        exitAction = 2;
                        stopStreaming();
                    }
                }, "确认", "结束后将无法恢复此次直播,是否确定结束?", R.string.terminate_live_stream, R.string.cancel);
            }
        }, null, getResources().getString(R.string.notice), content, R.string.terminate_live_stream, R.string.cancel, Gravity.CENTER,
                R.string.pause_live_stream, new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {

                            @Override
                            public void onConfirm() {
                                setTitleText("正在暂停直播...");
                                exitAction = 1;
                                stopStreaming();
                            }
                        }, "确认", "暂时离开后观众还会继续等待,稍后您可以恢复直播", R.string.pause_live_stream, R.string.cancel);
                    }
                });
    }

    /**
     * Called when capture reports a stop. A pending restart re-initializes the push with the same
     * parameters; otherwise exitAction 1 or 2 sends the pause or close request, and with neither
     * set the screen simply closes.
     */
    private void resumeOrCloseLive() {
        if (restartPending) {
            restartPending = false;
            if (mediaCapture != null && !CheckUtil.isEmpty(pushUrl)) {
                try {
                    // As in startLive, initialized is set on both results so later init errors
                    // still surface.
                    if (mediaCapture.initLiveStream(paraCtx)) {
                        initialized = true;
                        mediaCapture.startLiveStreaming();
                        streaming = true;
                    } else {
                        initialized = true;
                    }
                } catch (Exception e) {
                    Log.e("UI", "exception while reloadPushStreamSDK", e);
                    PromptDialog.showWithOkText(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            stopStreaming();
                        }
                    }, "提示", "恢复直播失败,请重新开始直播", R.string.ok);
                }
            }
        } else if (exitAction == 1) {
            // closing is set before the request so errors during shutdown are ignored; on success
            // other screens are notified, and the screen closes whether or not the call succeeded.
            closing = true;
            loadingDialog.dismissLoading();
            LiveCastResourceImpl.getInstance().backTrack(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object httpResult) {
                    if (success) {
                        try {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_TEACHER_LIVE_CANCEL);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }
                    }
                    finish();
                }
            }, loadingDialog);
        } else if (exitAction == 2) {
            closing = true;
            loadingDialog.dismissLoading();
            // On success the finish page receives the close response, live id and class id; the
            // screen closes either way.
            LiveCastResourceImpl.getInstance().close(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object httpResult) {
                    CloseLiveCastResp resp = (CloseLiveCastResp) httpResult;
                    if (success) {
                        // 结束页
                        IntentBridge.startActivityWithBridge(LiveStreamingPushActivity.this, new Intent(LiveStreamingPushActivity.this,
                                LiveFinishPicActivity.class).putExtra("mCloseLiveCastResp", (Serializable) resp).putExtra("mLivecastID", liveCastId)
                                .putExtra("mLiveReturnedClassId", classId));
                        try {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_TEACHER_LIVE_CANCEL);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }
                    }
                    finish();
                }
            }, loadingDialog);
        } else {
            finish();
        }
    }

    /**
     * A new-message broadcast triggers an immediate poll on top of the 5-second cycle.
     */
    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        switch (message.what) {
            case Msg.BL.BL_LIVE_GET_NEWMSG:
                loadLiveInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * While streaming, video encoding moves to background mode on pause and resumes on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaCapture != null && streaming) {
            mediaCapture.backgroundVideoEncode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaCapture != null && streaming) {
            mediaCapture.resumeVideoEncode();
        }
    }

    /**
     * Every finish path releases capture before the activity ends.
     */
    @Override
    public void finish() {
        stopStreaming();
        super.finish();
    }

    /**
     * Releases capture in order: stop push, stop and destroy preview, uninitialize, then null the
     * field so later calls skip it. Sends the stop broadcast once, cancels every handler task
     * (heartbeat, likes, screenshot reschedule) and resets the flags; streaming is cleared even
     * when an exception occurs.
     */
    final void stopStreaming() {
        try {
            if (mediaCapture != null) {
                mediaCapture.stopLiveStreaming();
                mediaCapture.stopVideoPreview();
                mediaCapture.destroyVideoPreview();
                mediaCapture.uninitLsMediaCapture(false);
                mediaCapture = null;

                if (stopBroadcastIntent != null) {
                    stopBroadcastIntent.putExtra("LiveStreamingStopFinished", 2);
                    sendBroadcast(stopBroadcastIntent);
                    stopBroadcastIntent = null;
                }
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            initialized = false;
        } catch (Exception e) {
            Log.e("UI", "Error occur while stopping livestream", e);
        }
        streaming = false;
    }

    /**
     * Resumes the service audio paused in onServiceReady; stopStreaming does nothing if capture
     * was already released.
     */
    @Override
    protected void onDestroy() {
        try {
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopStreaming();
        super.onDestroy();
    }

    /**
     * Posts one heartbeat message and re-posts itself every 5000 ms; the chain ends only through
     * stopHeartBeat or removeCallbacksAndMessages.
     */
    private class HeartBeatRunnable implements Runnable {

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
                uiHandler.postDelayed(this, 5000);
            }
        }
    }

    /**
     * Each run uses one pending like and posts one animation, re-posting every 400 ms while likes
     * remain: with 3 pending it runs at 0, 400 and 800 ms and plays three animations.
     */
    private class PlayLikeCountRunnable implements Runnable {

        @Override
        public void run() {
            pendingLikes--;
            Message msg = Message.obtain();
            msg.what = 4;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
                if (pendingLikes > 0) {
                    uiHandler.postDelayed(this, 400);
                }
            }
        }
    }
}
