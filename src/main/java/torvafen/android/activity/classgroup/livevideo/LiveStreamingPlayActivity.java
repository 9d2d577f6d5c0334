/*
 * Plays a live cast stream in a full-screen NEVideoView and overlays chat, gifts, new viewers,
 * likes and follow controls on it. On creation it asks the server for watch details (stream URL,
 * anchor, gift, good and pay flags), first asking the user to confirm if not on WiFi, and then
 * starts playback. When the player reports info code 3 and watching is allowed, two loops start on
 * the shared Handler: a heartbeat every five seconds that polls the server for chats, gifts,
 * viewers, counts and live status, and a one-second timer for the watched-time label. Like taps
 * are batched on the same Handler and sent one second after the last tap. Player errors and
 * completions go through a delayed retry capped at five attempts.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.lantemex.ImageHope;
import com.netease.neliveplayer.NELivePlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.LiveCastAnchorDTO;
import com.torvafen.hedone.model.LiveCastChatCreateReq;
import com.torvafen.hedone.model.LiveCastChatDTO;
import com.torvafen.hedone.model.LiveCastGiftDTO;
import com.torvafen.hedone.model.LiveCastGiftDetailDTO;
import com.torvafen.hedone.model.LiveCastMoreInfoResp;
import com.torvafen.hedone.model.LiveCastPayDTO;
import com.torvafen.hedone.model.LiveCastViewersSimplDTO;
import com.torvafen.hedone.model.LiveCastViewersGroupDTO;
import com.torvafen.hedone.model.MyLiveCastAccountInfoResp;
import com.torvafen.hedone.model.PayGiftRequest;
import com.torvafen.hedone.model.WatchLiveCastDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.livevideo.adapter.LiveMessageAdapter;
import torvafen.android.activity.classgroup.livevideo.comp.GiftDisplayLayout;
import torvafen.android.activity.classgroup.livevideo.comp.LiveNewViewersLayout;
import torvafen.android.activity.classgroup.livevideo.comp.LiveSendGiftDialog;
import torvafen.android.activity.classgroup.livevideo.comp.NEVideoView;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.log.LogUtils;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LiveReplyDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.HWSupportList;
import torvafen.android.view.periscopeLayout.PeriscopeLayout;

public class LiveStreamingPlayActivity extends BaseActivity implements NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, TopicPostActionsDialog.ActionShareCallback {
    /**
     * Starts the activity with the cast id under the "mCastLiveID" extra; onCreate reads it back
     * with 0 as the default when the extra is absent.
     */
    public static void launch(Context context, long lid) {
        Intent intent = new Intent(context, LiveStreamingPlayActivity.class);
        intent.putExtra("mCastLiveID", lid);
        context.startActivity(intent);
    }

    /**
     * Id of the cast being watched, read from the intent in onCreate and sent with every server
     * call made here.
     */
    long liveCastId;
    /**
     * Stream URL from the watch response. It stays null until that response arrives, and
     * startPlayback ignores a null path, so an onResume before then starts nothing.
     */
    String rtmpUrl;

    private NEVideoView videoView;
    /**
     * Log level handed to the player together with the app's log file path.
     */
    private int logLevel = 6;
    /**
     * Playback restarts made by retryRunnable; it never goes above five and is reset to zero
     * whenever the player reports info code 3.
     */
    private int retryCount;

    View sendGiftButton;
    TextView timeView;
    View timeArrowView;
    private LiveMessageAdapter messageAdapter;
    LinearLayout watchUsersLayout;
    ImageView sendMessageButton;
    private RoundedImageView headView;
    private TextView liverNameView;
    private TextView watchCountView;
    private TextView likeCountView;
    View actionsContainer;
    TextView newMessageTip;
    private ImageView clearScreenOpenButton;
    /**
     * True while the user has scrolled back to older chats; appendChats then shows the new-message
     * tip instead of scrolling to the bottom.
     */
    boolean hasNewMessages;
    RelativeLayout topContentView;
    LiveNewViewersLayout newViewersLayout;
    /**
     * False on the pay path until the pay dialog reports onPay; it decides whether info code 3
     * from the player starts the heartbeat and timer loops.
     */
    boolean playAllowed;
    /**
     * Latest gift catalogue from the heartbeat; the gift button does nothing while it is null, and
     * a null in a later response does not overwrite it.
     */
    LiveCastGiftDTO giftInfo;
    /**
     * Pay dialog shared by loadAccountInfo and loadPayInfo: while it is showing they only update
     * its account info, otherwise they replace it with a new dialog.
     */
    PayForLiveDialog payDialog;
    /**
     * Current class id, sent along with each heartbeat.
     */
    private long classId = Uris.getCurrentClass();
    /**
     * Page URL of the promoted good, opened in a popup from the good icon; stays null when the
     * watch response has no good.
     */
    String goodWebUrl;
    /**
     * Like count from the previous heartbeat; zero or less means there is no baseline yet, so the
     * first response queues no like animations.
     */
    private int lastLikeCount;

    /**
     * Binds the views and listeners and sets up the chat adapter, then runs the watch request,
     * either directly on WiFi or after the user confirms the data-use prompt.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_video);
        hideActionBar();
        // 0 when the activity was launched without the extra.
        liveCastId = getIntent().getLongExtra("mCastLiveID", 0);
        shareRecordUtil = new ShareRecordUtil(this);
        sendGiftButton = findViewById(R.id.mLiveSendGift);
        topPersonDetailLayout = (LinearLayout) findViewById(R.id.mLiveTopPersonDetailLay);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        messageListView = (ListView) findViewById(R.id.mLiveMessageListView);
        watchUsersLayout = (LinearLayout) findViewById(R.id.mLiveWatchUsers);
        headView = (RoundedImageView) findViewById(R.id.mTeacherLiveHead);
        emptyVideoView = findViewById(R.id.mEmptyVideoView);
        topContentView = (RelativeLayout) findViewById(R.id.mTopContentView);
        liverNameView = (TextView) findViewById(R.id.mTeacherLiveName);
        timeView = (TextView) findViewById(R.id.mTeacherLiveTime);
        timeArrowView = findViewById(R.id.mTeacherLiveTimeArrow);
        stopButton = (ImageView) findViewById(R.id.mTeacherLiveStop);
        watchCountView = (TextView) findViewById(R.id.mLiveWatchCount);
        likeCountView = (TextView) findViewById(R.id.mLiveLikeCount);
        giftDisplayLayout = (GiftDisplayLayout) findViewById(R.id.mGiftDisplayView);
        newViewersLayout = (LiveNewViewersLayout) findViewById(R.id.mNewComeDisplayView);
        sendMessageButton = (ImageView) findViewById(R.id.mTeacherLiveSendMessage);
        clearScreenOpenButton = (ImageView) findViewById(R.id.mLiveClearScreenOpen);
        floatingInfoLayout = findViewById(R.id.mFloatingInfoLayout);
        exceptionView = findViewById(R.id.mLiveExceptionView);
        exceptionIcon = (ImageView) findViewById(R.id.mLiveExceptionIcon);
        exceptionTitleView = (TextView) findViewById(R.id.mLiveExceptionTitle);
        goodIcon = (ImageView) findViewById(R.id.mLiveGoodIcon);
        actionsContainer = findViewById(R.id.mActionsContainer);
        ImageView mLiveShare = (ImageView) findViewById(R.id.mLiveShare);
        newMessageTip = (TextView) findViewById(R.id.mLiveNewMessageTip);
        attentionButton = (TextView) findViewById(R.id.mLiveAttentionBt);

        newMessageTip.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        sendMessageButton.setOnClickListener(clickListener);
        watchUsersLayout.setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);
        clearScreenOpenButton.setOnClickListener(clickListener);
        goodIcon.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        mLiveShare.setOnClickListener(clickListener);
        topPersonDetailLayout.setOnClickListener(clickListener);
        findViewById(R.id.mLiveClearScreen).setOnClickListener(clickListener);
        // Each tap animates at once and adds to pendingLikeCount; removing and re-posting the
        // delayed runnable means only one send happens, one second after the last tap, carrying
        // the whole batch. For example, five quick taps produce a single request with a count of
        // 5.
        findViewById(R.id.mTeacherLiveLike).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingLikeCount++;
                periscopeLayout.addLikeAnimation();
                handler.removeCallbacks(cachedLikeRunnable);
                handler.postDelayed(cachedLikeRunnable, 1000);
            }
        });
        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens until some heartbeat has delivered a gift catalogue.
                if (giftInfo != null) {
                    // Chat, actions, new-viewer and gift layers are hidden while the gift dialog
                    // is open; notifyDismissed brings them back.
                    ViewUtil.setVisible(messageListView, false);
                    ViewUtil.setVisible(actionsContainer, false);
                    ViewUtil.setVisible(newViewersLayout, false);
                    ViewUtil.setVisible(giftDisplayLayout, false);
                    new LiveSendGiftDialog(LiveStreamingPlayActivity.this, giftInfo,
                            new LiveSendGiftDialog.OnSendSelectedListener() {
                        @Override
                        public void sendGift(int sendCount, LiveCastGiftDetailDTO liveCastGiftDetailDTO, LiveSendGiftDialog.PayType payType) {
                            // Request built from the chosen gift id, the count and the payment
                            // platform value of the chosen pay type.
                            PayGiftRequest payGiftRequest = new PayGiftRequest();
                            payGiftRequest.giftId = liveCastGiftDetailDTO.giftId;
                            payGiftRequest.payGiftCount = sendCount;
                            payGiftRequest.paymentPlatform = payType.value;
                            LiveCastResourceImpl.getInstance().sendGift(LiveStreamingPlayActivity.this.liveCastId, payGiftRequest, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    final LiveCastPayDTO payDto = (LiveCastPayDTO) result;
                                    if (success && payDto != null) {
                                        // Status 1 ends in a success toast. Status 2 hands payUrl
                                        // to NativeUrlParser, and the toast then appears only if
                                        // the string it reports back ends in "succeed" (its last
                                        // seven characters). Other statuses and failed requests
                                        // show nothing.
                                        if (payDto.status == 1) {
                                            AlertUtil.showToast("赠送成功");
                                        } else if (payDto.status == 2) {
                                            NativeUrlParser.handleJsonUrl(LiveStreamingPlayActivity.this, payDto.payUrl, new NativeUrlParser.CallbackHandler() {
                                                @Override
                                                public void onSuccess(boolean success) {

                                                }

                                                @Override
                                                public void onResult(Object result) {
                                                    // The result is cast to String, and substring takes
                                                    // exactly its last seven characters for the
                                                    // comparison below.
                                                    String payCallbackResult = (String) result;
                                                    int len = payCallbackResult.length();
                                                    String pType = payCallbackResult.substring(len - 7, len);
                                                    if ("succeed".equals(pType)) {
                                                        AlertUtil.showToast("赠送成功");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void notifyDismissed() {
                            // The chat list comes back only while sending is enabled, because a
                            // silent cast disables the send button and hides the list; the other
                            // three layers are always restored.
                            if (sendMessageButton.isEnabled()) {
                                ViewUtil.setVisible(messageListView, true);
                            } else {
                                ViewUtil.setVisible(messageListView, false);
                            }

                            ViewUtil.setVisible(actionsContainer, true);
                            ViewUtil.setVisible(newViewersLayout, true);
                            ViewUtil.setVisible(giftDisplayLayout, true);
                        }
                    }).show();
                }
            }
        });
        // The watched-time label is shown from the start; its text is only filled in once the
        // timer loop runs.
        timeView.setVisibility(View.VISIBLE);
        messageAdapter = new LiveMessageAdapter(this, false);
        messageListView.setAdapter(messageAdapter);
        videoView = (NEVideoView) findViewById(R.id.mVideoView);
        bufferingPrompt = findViewById(R.id.mBufferingPrompt);
        // On mobile data the watch request waits for the prompt: the first callback runs it, the
        // second finishes the activity.
        if (!Networks.isWifiConnected(this)) {
            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                public void onConfirm() {
                    onPermissionChanged();
                }
            }, new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, getResources().getString(R.string.notice), "您正在使用非WIFI网络，继续观看将产生流量费用", R.string.ok, R.string.cancel);
        } else {
            onPermissionChanged();
        }
        // Tracks whether the user is reading older chats. When the list comes to rest with its
        // last row visible, the new-message state and the tip are cleared.
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.e("onScroll:", scrollState + "  scrollState");
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        userScrolling = false;
                        // For example, with 20 rows maxCount is 19, and the tip is hidden only
                        // when row 19 is the last visible row.
                        int current = messageListView.getLastVisiblePosition();
                        int maxCount = messageListView.getCount() - 1;
                        if (current == maxCount) {
                            hasNewMessages = false;
                            newMessageTip.setVisibility(View.GONE);
                        }
                        break;
                    // Falls through to the default break; only a touch scroll sets the flag, and a
                    // fling leaves it as the touch set it until the list goes idle.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        userScrolling = true;
                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only user-driven scrolls change the flag: moving the first visible row up
                // (towards older chats) sets hasNewMessages, moving it down clears it, and an
                // unchanged row returns early without updating lastScrollPosition.
                if (userScrolling) {
                    if (firstVisibleItem < lastScrollPosition) {
                        hasNewMessages = true;
                    } else if (firstVisibleItem > lastScrollPosition) {
                        hasNewMessages = false;
                    } else {
                        return;
                    }
                    lastScrollPosition = firstVisibleItem;
                }
            }
        });
    }

    @Override
    protected final void onServiceReady(IServiceAIDL iService) {
        super.onServiceReady(iService);
        try {
            iService.pauseServicePlayWithCanResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the player for a live stream and starts it on the given path. It does nothing
     * when the path is null or the player is already playing, so the repeated calls from onResume
     * and retryRunnable do not restart a running stream.
     */
    private void startPlayback(String path) {
        if (path != null && !videoView.isPlaying()) {
            videoView.setBufferStrategy(0);
            videoView.setBufferingIndicator(bufferingPrompt);
            videoView.setMediaType("livestream");
            videoView.setHardwareDecoder(HWSupportList.isHwSupported());
            videoView.setPauseInBackground(true);
            videoView.setLogLevel(logLevel, LogUtils.getLogFilePath());
            videoView.setKeepScreenOn(true);
            videoView.setVideoScalingMode(3);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            // On info code 3 the retry counter resets and the video background turns transparent;
            // the heartbeat and timer start only when playAllowed is true, so on the pay path they
            // wait for onPay.
            videoView.setOnInfoListener(new NELivePlayer.OnInfoListener() {
                @Override
                public boolean onInfo(NELivePlayer mediaPlayer, int what, int extra) {
                    if (what == 3) {
                        if (playAllowed) {
                            setHeartBeatEnabled(true);
                        }

                        retryCount = 0;
                        videoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    return false;
                }
            });
            // The empty cover is hidden and the buffering prompt shown before the path is set; the
            // player's buffering indicator drives the prompt from then on.
            emptyVideoView.setVisibility(View.GONE);
            bufferingPrompt.setVisibility(View.VISIBLE);
            videoView.setVideoPath(path);
            videoView.requestFocus();
            videoView.start();
        }
    }

    /**
     * Runs the watch request and, on success, sets up the follow button, gift button, good icon
     * and pay state from the response before starting playback. On failure a dialog offers to run
     * this method again or to finish the activity.
     */
    final void onPermissionChanged() {
        bufferingPrompt.setVisibility(View.VISIBLE);
        LiveCastResourceImpl.getInstance().think(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
            public void onHttpResult(boolean success, Object result) {
                WatchLiveCastDTO liveCast = (WatchLiveCastDTO) result;
                bufferingPrompt.setVisibility(View.GONE);
                if (success && liveCast != null) {
                    rtmpUrl = liveCast.rtmp;
                    anchor = liveCast.anchor;
                    if (anchor != null) {
                        // The attention button is visible only while following is true; a missing
                        // anchor hides it, and the attention handlers below flip this flag.
                        following = anchor.follow;
                        if (following) {
                            attentionButton.setVisibility(View.VISIBLE);
                        } else {
                            attentionButton.setVisibility(View.GONE);
                        }
                    } else {
                        attentionButton.setVisibility(View.GONE);
                    }
                    ViewUtil.setVisible(sendGiftButton, liveCast.sendGift);
                    if (liveCast.liveCastGoodDTO != null) {
                        goodIcon.setVisibility(View.VISIBLE);
                        ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(liveCast.liveCastGoodDTO.icon), goodIcon);
                        goodWebUrl = liveCast.liveCastGoodDTO.url;
                    } else {
                        goodIcon.setVisibility(View.GONE);
                    }
                    // The pay path applies only when the cast needs payment and the app is the
                    // parent version: the time label then opens pay info, account info is loaded
                    // for the pay dialog, and playAllowed is cleared. Otherwise the label's click
                    // listener is removed and its arrow hidden.
                    if (liveCast.needToPay && VersionDefine.isParentVersion()) {
                        timeView.setOnClickListener(clickListener);
                        timeArrowView.setVisibility(View.VISIBLE);
                        loadAccountInfo();
                        playAllowed = false;
                    } else {
                        playAllowed = true;
                        timeView.setOnClickListener(null);
                        timeArrowView.setVisibility(View.GONE);
                    }
                    // Playback starts on both paths; only the heartbeat and timer loops depend on
                    // playAllowed.
                    startPlayback(rtmpUrl);
                } else {
                    PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                        public void onConfirm() {
                            onPermissionChanged();
                        }
                    }, new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }, "提示", "获取直播信息失败", R.string.reload, R.string.cancel);
                }
            }
        });
    }

    /**
     * Disabling shows the empty-video cover, enabling hides it. Enabling removes any pending
     * heartbeat and timer runnables before posting them again, so repeated calls never leave two
     * copies of a loop running; disabling only removes them.
     */
    private void setHeartBeatEnabled(boolean heartbeatEnable) {
        ViewUtil.setVisible(emptyVideoView, !heartbeatEnable);

        if (heartbeatEnable) {
            stopHeartBeat();
            handler.post(heartBeatRunnable);
            stopWatchTimer();
            handler.post(watchTimeRunnable);
        } else {
            stopHeartBeat();
            stopWatchTimer();
        }
    }

    /**
     * Loads account info for a paid cast into the pay dialog, updating the dialog if it is showing
     * and creating a new one otherwise. A failed request is repeated every two seconds until one
     * succeeds, with no limit on attempts. Also called when a heartbeat reports watchStatus 2.
     */
    final void loadAccountInfo() {
        LiveCastResourceImpl.getInstance().getAccountInfo(
                liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(final boolean success, final Object result) {
                        final MyLiveCastAccountInfoResp infoResp = (MyLiveCastAccountInfoResp) result;
                        if (success) {
                            if (LiveStreamingPlayActivity.this != null) {
                                if (payDialog != null && payDialog.isShowing()) {
                                    payDialog.setAccountInfo(infoResp);
                                } else {
                                    payDialog = new PayForLiveDialog(LiveStreamingPlayActivity.this, infoResp, payListener, true);
                                    payDialog.show();
                                }
                            }
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAccountInfo();
                                }
                            }, 2000);
                        }
                    }
                }
        );
    }

    /**
     * Buffering view shared by the watch request and the player's buffering indicator.
     */
    View bufferingPrompt;
    /**
     * Cover over the video: hidden when playback starts or the loops are enabled, shown when the
     * loops are disabled or an error is shown.
     */
    private View emptyVideoView;
    private ImageView stopButton;

    ImageView goodIcon;
    /**
     * Status overlay whose icon and text come from the heartbeat's live status or from
     * showLiveError.
     */
    private View exceptionView;
    private ImageView exceptionIcon;
    private TextView exceptionTitleView;
    TextView attentionButton;

    /**
     * Paying sets playAllowed and starts the loops directly, without waiting for another info code
     * 3 from the player; closing the dialog leaves the cast and finishes the activity.
     */
    PayForLiveDialog.PayForStratListen payListener = new PayForLiveDialog.PayForStratListen() {
        @Override
        public void onPay() {
            playAllowed = true;
            setHeartBeatEnabled(true);
        }

        @Override
        public void onClose() {
            leaveLive();
        }
    };

    /**
     * One listener for most buttons in the layout, dispatching on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.mTeacherLiveStop) {
                LiveStreamingPlayActivity.this.leaveLive();

            } else if (v.getId() == R.id.mTeacherLiveSendMessage) {
                // Keyboard height drives the layout: while the keyboard is up (bottom above 0) the
                // top content is hidden and the floating layer is padded by that height, and at 0
                // the top returns with a 55 dp padding. Each change scrolls the chat to the
                // bottom.
                LiveReplyDialog.show(getSupportFragmentManager(), "说点什么吧...", new LiveReplyDialog.LiveReplyCallback() {
                    @Override
                    public void onKeyboardHeight(int bottom) {
                        ViewUtil.setVisible(topContentView, bottom == 0);
                        int paddingBottom = bottom == 0 ? DeviceUtil.dpToPx(LiveStreamingPlayActivity.this, 55) : bottom;
                        floatingInfoLayout.setPadding(0, 0, 0, paddingBottom);
                        floatingInfoLayout.postInvalidate();
                        scrollToBottom();
                    }

                    @Override
                    public void onReplySend(String inputMessage) {
                        // Empty input sends nothing. A created chat comes back as one DTO and is
                        // appended as a one-item list through appendChats, the same path heartbeat
                        // chats take.
                        if (!CheckUtil.isEmpty((CharSequence) inputMessage)) {
                            LiveCastChatCreateReq req = new LiveCastChatCreateReq();
                            req.liveCastId = liveCastId;
                            req.content = inputMessage;
                            LiveCastResourceImpl.getInstance().createChat(req, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    LiveCastChatDTO liveCastChatDTO = (LiveCastChatDTO) result;
                                    if (success && liveCastChatDTO != null) {
                                        List<LiveCastChatDTO> chats = new ArrayList<LiveCastChatDTO>();
                                        chats.add(liveCastChatDTO);
                                        appendChats(chats);
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (v.getId() == R.id.mLiveWatchUsers) {
                // Fetches the viewer groups: an empty result clears the avatar strip, a non-empty
                // one opens the viewer dialog, and a failed request does nothing.
                LiveCastResourceImpl.getInstance().getViewers(liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        List<LiveCastViewersGroupDTO> viewers = (List<LiveCastViewersGroupDTO>) result;
                        if (success) {
                            if (CheckUtil.isEmpty(viewers)) {
                                watchUsersLayout.removeAllViews();
                            } else {
                                WatchLiveDialog dialog = new WatchLiveDialog(
                                        LiveStreamingPlayActivity.this, viewers);
                                dialog.getDialog().show();
                            }
                        }
                    }
                });
            } else if (v.getId() == R.id.mTeacherLiveTime) {
                // onPermissionChanged removes this listener from the time label except on the pay
                // path, so after the watch response only paid casts reach here.
                loadPayInfo();
            } else if (v.getId() == R.id.mLiveClearScreen) {
                // Clear-screen hides both overlay layers and shows the button that restores them;
                // the next branch reverses all three.
                ViewUtil.setVisible(topContentView, false);
                ViewUtil.setVisible(floatingInfoLayout, false);
                ViewUtil.setVisible(clearScreenOpenButton, true);
            } else if (v.getId() == R.id.mLiveClearScreenOpen) {
                ViewUtil.setVisible(topContentView, true);
                ViewUtil.setVisible(floatingInfoLayout, true);
                ViewUtil.setVisible(clearScreenOpenButton, false);
            } else if (v.getId() == R.id.mLiveGoodIcon) {
                // Without a good URL no popup opens.
                if (CheckUtil.isEmpty((CharSequence) goodWebUrl) || CheckUtil.isEmpty((CharSequence) goodWebUrl)) {
                    return;
                }
                // A half-transparent black view (alpha 0x88) dims the top content while the popup
                // is open; the popup's dismiss callback removes it.
                final View view = new View(LiveStreamingPlayActivity.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));
                topContentView.addView(view);
                new LiveGoodWebPopuWindow(LiveStreamingPlayActivity.this, goodWebUrl, floatingInfoLayout, new LiveGoodWebPopuWindow.OnDismissListen() {
                    @Override
                    public void onDismiss() {
                        topContentView.removeView(view);
                    }
                }).show();
            } else if (v.getId() == R.id.mLiveShare) {
                // The in-app zone share type is removed from the dialog; the type the user picks
                // comes back through onShare.
                ArrayList<ShareSelectDialog.ShareType> excludeTypes = new ArrayList<>();
                excludeTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                ShareSelectDialog dialog = new ShareSelectDialog(LiveStreamingPlayActivity.this,
                        getString(R.string.share_to), getString(R.string.cancel), LiveStreamingPlayActivity.this);
                dialog.removeShareTypes(excludeTypes);
                dialog.show();

            } else if (v.getId() == R.id.mLiveNewMessageTip) {
                // Tapping the tip clears the flag and jumps to the latest chat.
                hasNewMessages = false;
                scrollToBottom();
            } else if (v.getId() == R.id.mLiveTopPersonDetailLay) {
                // Opens only once the anchor is known. The dialog callback and the attention
                // button share one toggle: while following is true it calls addAttention and on
                // success sets following to false, otherwise it calls cancelAttention and sets it
                // to true. Each success writes the flag to the anchor, the open dialog and the
                // button's visibility.
                if (LiveStreamingPlayActivity.this.anchor != null) {
                    attentionDialog = new LiverAttentionDialog(LiveStreamingPlayActivity.this, new LiverAttentionDialog.LiveAttentionUserListen() {
                        @Override
                        public void onAttentionClick(long id) {
                            if (following) {
                                UserAttentionResourceImpl.getInstance().addAttention(id, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean success, Object result) {
                                        if (success) {
                                            following = false;
                                            anchor.follow = following;
                                            if (attentionDialog != null) {
                                                attentionDialog.setFollowState(following);
                                            }
                                            ViewUtil.setVisible(attentionButton, following);
                                            AlertUtil.showToast("关注成功");
                                        }
                                    }
                                });
                            } else {
                                UserAttentionResourceImpl.getInstance().cancelAttention(id, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean success, Object result) {
                                        if (success) {
                                            following = true;
                                            anchor.follow = following;
                                            if (attentionDialog != null) {
                                                attentionDialog.setFollowState(following);
                                            }
                                            ViewUtil.setVisible(attentionButton, following);
                                            AlertUtil.showToast("您已取消关注");
                                        }
                                    }
                                });
                            }
                        }

                    }, anchor, true);
                    attentionDialog.show();
                }


            } else if (v.getId() == R.id.mLiveAttentionBt) {
                // Same toggle as the dialog callback, using the anchor's userId instead of an id
                // passed in.
                if (LiveStreamingPlayActivity.this.anchor != null) {
                    if (following) {
                        UserAttentionResourceImpl.getInstance().addAttention(anchor.userId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                if (success) {
                                    following = false;
                                    anchor.follow = following;
                                    if (attentionDialog != null) {
                                        attentionDialog.setFollowState(following);
                                    }
                                    ViewUtil.setVisible(attentionButton, following);
                                    AlertUtil.showToast("关注成功");
                                }
                            }
                        });
                    } else {
                        UserAttentionResourceImpl.getInstance().cancelAttention(anchor.userId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                if (success) {
                                    following = true;
                                    anchor.follow = following;
                                    if (attentionDialog != null) {
                                        attentionDialog.setFollowState(following);
                                    }
                                    ViewUtil.setVisible(attentionButton, following);
                                    AlertUtil.showToast("您已取消关注");
                                }
                            }
                        });
                    }

                }
            }
        }
    };

    /**
     * JSON of the last viewer list drawn; updateWatchUsers compares against it so an unchanged
     * list does not rebuild the avatar strip every heartbeat.
     */
    private String lastViewersJson = null;

    /**
     * Fetches account duration into the pay dialog, reusing it while it is showing. Unlike
     * loadAccountInfo, a failed request does nothing. Runs from the time label and after a
     * pay-success message.
     */
    private void loadPayInfo() {
        LiveCastResourceImpl.getInstance().getAccountDuration(
                liveCastId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        final MyLiveCastAccountInfoResp infoResp = (MyLiveCastAccountInfoResp) result;
                        if (success) {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.setAccountInfo(infoResp);
                            } else {
                                payDialog = new PayForLiveDialog(LiveStreamingPlayActivity.this, infoResp, payListener, false);
                                payDialog.show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Message codes handled by the Handler. The runnables only post these messages and the Handler
     * does the work, so network calls and view updates run on the thread that created the Handler,
     * the main thread here.
     */
    private final static int HEARTBEAT_FLAG = 1;
    private final static int TIME_FLAG = 2;
    private final static int POST_LIKE_FLAG = 3;
    private final static int UI_LIKE_FLAG = 4;

    private final HeartBeatRunnable heartBeatRunnable = new HeartBeatRunnable();
    private final WatchTimeRunnable watchTimeRunnable = new WatchTimeRunnable();
    /**
     * Starts at 1 and is incremented before display, so the first tick shows two seconds;
     * setHeartBeatEnabled never resets it, so the total keeps growing across pauses.
     */
    private int watchSeconds = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HEARTBEAT_FLAG) {
                loadMoreInfo();
            } else if (msg.what == TIME_FLAG) {
                watchSeconds++;
                timeView.setText("已观看：" + DateUtil.formatDuration(watchSeconds * 1000));
            } else if (msg.what == POST_LIKE_FLAG) {
                // The batch is taken and the counter zeroed before the request, so taps during the
                // request form a new batch; a failed request adds its batch back. For example, 3
                // pending fail while 2 more are tapped, leaving 5 for the next send.
                if (pendingLikeCount > 0) {
                    final int likeCount = pendingLikeCount;
                    pendingLikeCount = 0;
                    LiveCastResourceImpl.getInstance().likeLiveCast(liveCastId,
                            likeCount, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    if (!success) {
                                        pendingLikeCount += likeCount;
                                    }
                                }
                            });
                }
            } else if (msg.what == UI_LIKE_FLAG) {
                periscopeLayout.addLikeAnimation();
            }
        }
    };

    /**
     * Tells the server the viewer left (no result is awaited) and finishes. Used by the stop
     * button, the back key, the pay dialog's close and the mobile-data retry prompt's second
     * callback.
     */
    private void leaveLive() {
        LiveCastResourceImpl.getInstance().leave(this.liveCastId);
        finish();
    }

    /**
     * Restarts playback up to five times; once retryCount has reached five, the next run shows the
     * error view and stops the loops instead. Because info code 3 resets the count, the limit
     * applies to failures with no successful start in between.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryCount < 5) {
                retryCount++;
                startPlayback(rtmpUrl);
            } else {
                showLiveError("直播状态异常,请返回重新观看");
            }
        }
    };

    private void stopHeartBeat() {
        handler.removeCallbacks(heartBeatRunnable);
    }

    private void stopWatchTimer() {
        handler.removeCallbacks(watchTimeRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press leaves through leaveLive so the server is told before finishing;
        // repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            leaveLive();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like taps not yet sent to the server.
     */
    int pendingLikeCount;
    /**
     * Likes from the heartbeat's count changes still to be animated; PlayLikeCountRunnable counts
     * it down.
     */
    private int unsentLikeCount;
    /**
     * Follow flag first taken from anchor.follow; the attention handlers flip it and it sets the
     * attention button's visibility.
     */
    boolean following;
    LiverAttentionDialog attentionDialog;
    private LinearLayout topPersonDetailLayout;
    View floatingInfoLayout;

    /**
     * Posts POST_LIKE_FLAG to the Handler; scheduled one second after the latest like tap.
     */
    final class CachedLikeCountRunnable implements Runnable {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = POST_LIKE_FLAG;
            handler.sendMessage(message);
        }
    }

    /**
     * True from a touch scroll until the list goes idle.
     */
    boolean userScrolling;
    /**
     * First visible row at the last user scroll that changed it, compared against in onScroll.
     */
    int lastScrollPosition;
    final CachedLikeCountRunnable cachedLikeRunnable = new CachedLikeCountRunnable();

    /**
     * Sends HEARTBEAT_FLAG and re-posts itself five seconds later, so it keeps running until
     * stopHeartBeat removes it.
     */
    private final class HeartBeatRunnable implements Runnable {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = HEARTBEAT_FLAG;
            handler.sendMessage(message);
            handler.postDelayed(this, 5000);
        }
    }

    LiveCastAnchorDTO anchor;
    GiftDisplayLayout giftDisplayLayout;
    ListView messageListView;
    PeriscopeLayout periscopeLayout;
    private ShareRecordUtil shareRecordUtil;

    /**
     * Heartbeat request that applies chats, gifts, new viewers, counts, silent state, watch
     * status, like changes and live status to the screen. It also runs on a new-message broadcast,
     * outside the loop. A failed request changes nothing.
     */
    private void loadMoreInfo() {
        LiveCastResourceImpl.getInstance().sendHeartbeat(liveCastId, this.classId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        LiveCastMoreInfoResp moreInfo = (LiveCastMoreInfoResp) result;
                        if (success && moreInfo != null) {
                            appendChats(moreInfo.liveCastChats);
                            giftDisplayLayout.addGifts(moreInfo.liveCastGifts);
                            newViewersLayout.addViewers(moreInfo.joinViewers);
                            if (moreInfo.liveCastGiftDTO != null) {
                                giftInfo = moreInfo.liveCastGiftDTO;
                            }
                            liverNameView.setText(moreInfo.title);
                            watchCountView.setText(moreInfo.viewersCount + "人");
                            likeCountView.setText(moreInfo.likeCount + "赞");
                            if (moreInfo.liveCastUser != null) {
                                CaptureImageLoader.displayImageAlt(moreInfo.liveCastUser.userPicture, headView);
                            }
                            // 观众列表有更新
                            updateWatchUsers(moreInfo.viewers);
                            // A silent cast disables sending and hides the chat; otherwise the
                            // chat is shown only while the actions container is visible, so it
                            // stays hidden while the gift dialog is open.
                            if (moreInfo.silent) {
                                sendMessageButton.setImageResource(R.drawable.live_leave_message_closed);
                                sendMessageButton.setEnabled(false);
                                messageListView.setVisibility(View.GONE);
                            } else {
                                sendMessageButton.setEnabled(true);
                                sendMessageButton.setImageResource(R.drawable.live_leave_message);
                                if (actionsContainer.getVisibility() == View.VISIBLE)
                                    messageListView.setVisibility(View.VISIBLE);
                            }

                            // watchStatus 2 reopens the account-info pay flow.
                            if (moreInfo.watchStatus == 2) {
                                loadAccountInfo();
                            }
                            // For example, with lastLikeCount 10 and a response of 13, three
                            // animations are queued; with lastLikeCount 0 the response only sets
                            // the baseline. A lower count makes the difference negative and lowers
                            // unsentLikeCount.
                            boolean lastDisabled = lastLikeCount <= 0;
                            if (!lastDisabled) {
                                unsentLikeCount += moreInfo.likeCount - lastLikeCount;
                            }
                            lastLikeCount = moreInfo.likeCount;

                            if (unsentLikeCount > 0) {
                                // The drain runnable is removed before posting, so only one chain
                                // of animations runs at a time.
                                handler.removeCallbacks(playLikeRunnable);
                                handler.post(playLikeRunnable);
                            }
                            // Status 3 stops both loops and playback. Status 5 shows the stop view
                            // and stops playback but keeps the heartbeat running, so later
                            // statuses are still seen. Status 4 goes through the same retry path
                            // as a player error. Status 1 only shows the loading view, and status 2
                            // hides it again.
                            switch (moreInfo.liveStatus) {
                                case 1:
                                    exceptionView.setVisibility(View.VISIBLE);
                                    exceptionIcon.setImageResource(R.drawable.live_exception_loading);
                                    exceptionTitleView.setText(moreInfo.liveStatusInfo);
                                    break;
                                case 3:
                                    setHeartBeatEnabled(false);
                                    showLiveError(moreInfo.liveStatusInfo);
                                    if (videoView != null) {
                                        videoView.stopPlayback();
                                    }
                                    break;
                                case 4:
                                    onError(null, 0, 0);
                                    break;
                                case 5:
                                    exceptionView.setVisibility(View.VISIBLE);
                                    exceptionIcon.setImageResource(R.drawable.live_exception_stop);
                                    exceptionTitleView.setText(moreInfo.liveStatusInfo);
                                    if (videoView != null) {
                                        videoView.stopPlayback();
                                    }
                                    break;
                                case 2:
                                    exceptionView.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }


    /**
     * Single instance, so removeCallbacks in loadMoreInfo can find and cancel it.
     */
    private final PlayLikeCountRunnable playLikeRunnable = new PlayLikeCountRunnable();

    /**
     * Plays one like animation per run, 400 ms apart, until unsentLikeCount reaches zero. For
     * example, 3 queued likes animate at 0, 400 and 800 ms.
     */
    private class PlayLikeCountRunnable implements Runnable {
        @Override
        public void run() {
            unsentLikeCount--;
            Message message = Message.obtain();
            message.what = UI_LIKE_FLAG;
            handler.sendMessage(message);
            if (unsentLikeCount > 0) {
                handler.postDelayed(this, 400);
            }
        }
    }

    /**
     * Sends TIME_FLAG and re-posts itself every second until stopWatchTimer removes it.
     */
    private final class WatchTimeRunnable implements Runnable {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = TIME_FLAG;
            handler.sendMessage(message);
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Serialises the viewer list to JSON and rebuilds the avatar strip only when no JSON was
     * stored yet or the new JSON differs. Each avatar is a 35 dp circle (corner radius half the
     * size) with a 5 dp right margin; an empty list just clears the strip.
     */
    private void updateWatchUsers(List<LiveCastViewersSimplDTO> newViewers) {
        String nextJson = JsonUtil.toJson(newViewers);
        boolean changed = (CheckUtil.isEmpty((CharSequence) lastViewersJson))
                || !lastViewersJson
                .equals(nextJson);
        if (changed) {
            lastViewersJson = nextJson;
            watchUsersLayout.removeAllViews();
            if (!CheckUtil.isEmpty(newViewers)) {
                for (int n = 0; n < newViewers.size(); n++) {
                    RoundedImageView userPicView = new RoundedImageView(
                            LiveStreamingPlayActivity.this);
                    userPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    CaptureImageLoader.displayImageAlt(newViewers.get(n).picture, userPicView);
                    int size = DeviceUtil.dpToPx(LiveStreamingPlayActivity.this, 35);
                    userPicView.setCornerRadius(size / 2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            size, size);
                    params.setMargins(0, 0, DeviceUtil.dpToPx(LiveStreamingPlayActivity.this, 5),
                            0);
                    userPicView.setLayoutParams(params);
                    watchUsersLayout.addView(userPicView);
                }
            }
        }
    }

    /**
     * Acts only when the adapter's addMessages returns true: if the user has scrolled back the tip
     * is shown, otherwise the list scrolls to the bottom.
     */
    private void appendChats(List<LiveCastChatDTO> liveCastChats) {
        if (messageAdapter.addMessages(liveCastChats)) {
            if (hasNewMessages) {

                newMessageTip.setVisibility(View.VISIBLE);
            } else {

                scrollToBottom();
            }
        }
    }

    /**
     * Runs 200 ms later on the list's queue, selects the last row the list then counts and hides
     * the new-message tip.
     */
    final void scrollToBottom() {
        messageListView.postDelayed(new Runnable() {
            public void run() {
                messageListView.setSelection(messageListView.getCount() - 1);
                newMessageTip.setVisibility(View.GONE);
            }
        }, 200);
    }

    @Override
    public boolean onError(NELivePlayer neLivePlayer, int type, int extra) {
        if (!Networks.isWifiConnected(this)) {
            if (retryPromptShowing) {
                return true;
            }
            retryPromptShowing = true;
            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                public void onConfirm() {
                    retryPromptShowing = false;
                    scheduleRetry();
                }
            }, new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    retryPromptShowing = false;
                    leaveLive();
                }
            }, getResources().getString(R.string.notice), "您当前使用非WIFI网络，继续观看将产生流量费用", R.string.confirm_watch, R.string.cancel);
        } else {
            scheduleRetry();
        }

        return true;
    }

    private boolean retryPromptShowing;

    /**
     * Removing the pending retry before posting means several errors within two seconds lead to a
     * single restart.
     */
    private void scheduleRetry() {
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 2000L);
    }

    /**
     * Stops the loops, hides the buffering prompt and shows the cover plus the stop icon with the
     * given text; the player itself is left as is, and status 3 stops it separately.
     */
    private void showLiveError(String text) {
        setHeartBeatEnabled(false);

        bufferingPrompt.setVisibility(View.GONE);
        emptyVideoView.setVisibility(View.VISIBLE);
        exceptionView.setVisibility(View.VISIBLE);
        exceptionIcon.setImageResource(R.drawable.live_exception_stop);
        exceptionTitleView.setText(text);
    }

    @Override
    public void onCompletion(NELivePlayer neLivePlayer) {
        onError(neLivePlayer, 0, 0);
    }

    @Override
    public final void onShare(ShareSelectDialog.ShareType shareType) {
        shareRecordUtil.loadShareData(ShareDataType.LIVECAST_APPOINT, shareType, liveCastId, null);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.BL.BL_LIVE_GET_NEWMSG) {
            loadMoreInfo();
        } else if (msg.what == Msg.BL.BL_LIVE_PAYFOR_SUCCESS) {
            loadPayInfo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setHeartBeatEnabled(false);
        resetPlayer();
    }

    @Override
    public void onResume() {
        // On the first resume rtmpUrl is usually still null, so startPlayback does nothing until
        // the watch response arrives.
        super.onResume();
        if (videoView != null) {
            startPlayback(rtmpUrl);
        }
    }

    @Override
    protected void onDestroy() {
        resetPlayer();
        try {
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Turns the background black and stops playback; any Throwable is swallowed so the lifecycle
     * callbacks that call this carry on.
     */
    private void resetPlayer() {
        if (videoView != null) {
            try {
                videoView.setBackgroundColor(getResources().getColor(android.R.color.black));
                videoView.stopPlayback();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

}
