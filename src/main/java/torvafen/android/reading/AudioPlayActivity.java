/*
 * Shows the detail page for one audio item, either a book or a song, and drives its playback
 * through the audio service held by the base class. onCreate reads the extras and wires the
 * header, action bars and list. onServiceReady then resolves which item to show, either loading a
 * play list or going straight to loadDetail. loadDetail binds a cached response at once when it
 * matches, then binds the network response, and bindReadResp fills every section and may start
 * playback. The fields dataId and intentType identify the current item; they change on playlist
 * load, service item switches and new intents, and each change triggers a reload.
 */
package torvafen.android.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ReadPlanResourceImpl;
import com.torvafen.hedone.api.ReadPlanShowResourceImpl;
import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.api.ReadplanExecutionResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.BookQuestionDTO;
import com.torvafen.hedone.model.BookQuestionRequest;
import com.torvafen.hedone.model.CartUnitItem;
import com.torvafen.hedone.model.ContentEntityReadPlanReplyResult;
import com.torvafen.hedone.model.ExeBookQuestionDTO;
import com.torvafen.hedone.model.ExeBookShowDTO;
import com.torvafen.hedone.model.PlayInfoDTO;
import com.torvafen.hedone.model.PlayItem;
import com.torvafen.hedone.model.ReadDTO;
import com.torvafen.hedone.model.ReadPlanDetailDTO;
import com.torvafen.hedone.model.ReadPlanExeSharedDTO;
import com.torvafen.hedone.model.ReadPlanShowDTO;
import com.torvafen.hedone.model.ReadResp;
import com.torvafen.hedone.model.Reply;
import com.torvafen.hedone.model.ReplyReq;
import com.torvafen.hedone.model.TempPlanReq;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.WawaHomeAdapter;
import torvafen.android.activity.babyshow.adapter.AdNativeAdapter;
import torvafen.android.activity.child.ChildVipWebviewActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.ReportType;
import torvafen.android.libary.types.Adtypes;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.model.CachedPlayingItem;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.model.ShareDataBean;
import torvafen.android.model.ShareDataType;
import torvafen.android.reading.adapter.DetailRecommendAdapter;
import torvafen.android.reading.adapter.ReadingDetailReplyAdapter;
import torvafen.android.reading.view.AudioCategorySelectDialog;
import torvafen.android.reading.view.QuesitionAnswerDialog;
import torvafen.android.reading.view.QuestionMainView;
import torvafen.android.reading.view.ReadPlanPicView;
import torvafen.android.util.ConvertListUtil;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.SDKADManager;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.AudioShopView;
import torvafen.android.view.layout.audioplay.AudioPlayUI;

/**
 * Acts as the grid's bottom load-more listener, the select dialog's item listener and the reply
 * adapter's callback, so one instance answers paging, reply menus and reply likes.
 */
public class AudioPlayActivity extends AudioPlayBaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, SelectDialog.OnItemClickListener,
        ReadingDetailReplyAdapter.ReadingReplyCallBack
{
    /** 详情唯一标识 */
    long dataId;
    /**
     * Replaced in onCreate by the mIntentType extra, which may be absent; onServiceReady falls
     * back to "book" when it is empty.
     */
    String intentType = "book";
    /**
     * 播放顺序
     * random 随机音频
     * normal 播放队列
     */
    private String playListType = "normal";
    /** 播放列表的Id */
    private long playlistId;
    /**
     * Shows play or pause state; tapping it toggles playback, and the scroll listener hides it
     * once the white bar is fully opaque.
     */
    View playStatusContainer;
    private ImageView playStatusIcon;
    private TextView playStatusText;
    private ImageView playStatusButton;
    private AnimationDrawable playAnimation;
    /**
     * The transparent and white action bars cross-fade on scroll. Each has its own back, share,
     * setting and like buttons, and every one of them routes through clickListener.
     */
    View transActionBar;
    private View transBackButton;
    private View transShareButton;
    View whiteActionBar;
    private View whiteBackButton;
    private View whiteShareButton;
    private View transSettingButton;
    private View whiteSettingButton;
    private ImageView transLikeButton;
    private ImageView whiteLikeButton;
    /**
     * Hosts the inflated header as a header row and either the reply adapter or the show adapter
     * as its rows, plus the loading footer.
     */
    HeaderFooterGridView gridView;
    /**
     * Used for non-book items; book items use wawaAdapter instead, so code touching replies must
     * check intentType.
     */
    ReadingDetailReplyAdapter replyAdapter;
    private ImageView topBgImage;
    private TextView topDespText;
    private TextView topTitleText;
    private TextView topStatisticText;
    TextView replyTitleText;
    private TextView replySendButton;
    private View shopcartLayout;
    private TextView executeTitle;
    private RatingBar executeRating;
    ViewGroup frameContainer;
    private LinearLayout adLayout;
    LinearLayout topDespLayout;
    private ExpandListView adListView;
    AudioShopView shopView;
    private TextView captureButton;
    private TextView recordButton;
    private TextView picCountText;
    private LinearLayout questionStartLayout;
    private LinearLayout sendPlanLayout;
    private View headerView;
    private LinearLayout recommendLayout;
    private LinearLayout picLayout;
    private View joinLayout;
    private View joinButton;
    LinearLayout questionView;
    private TextView questionTipText;
    private View questionTipView;
    private LinearLayout questionMainLayout;
    private TextView questionTitle;
    private RatingBar questionRating;
    private TextView questionStartButton;
    private View questionDialogBg;
    private QuesitionAnswerDialog answerDialog;
    /**
     * Replaced by a new instance each time a book's show page loads; prepend and append paging in
     * loadMoreEntities go into it.
     */
    WawaHomeAdapter wawaAdapter;
    /**
     * Paging cursors returned by the show-page requests; loadMoreEntities reads headOffset to
     * fetch newer entries and tailOffset to fetch older ones.
     */
    ArgOffset tailOffset;
    ArgOffset headOffset;
    private SDKADManager adManager;
    private RelativeLayout adContainer;
    private ExpandListView recommendList;
    /**
     * Local favorite flag, seeded from the detail response and flipped only after a successful
     * favorite request.
     */
    private boolean liked;
    ShareRecordUtil shareRecordUtil;
    /**
     * Null until bindReadResp assigns content.dto; share, cover and question handlers read its
     * fields.
     */
    ReadDTO readDTO;
    private AudioCategorySelectDialog categoryDialog;
    RadioGroup selectRadioGroup;
    View selectRgLine;
    private RadioButton contentRadio;
    private RadioButton questionRadio;
    private RadioButton showRadio;
    LinearLayout bottomReplyLayout;
    /**
     * Number of question views built by bindQuestions; both visibility loops iterate this many
     * children.
     */
    private int questionCount;
    /**
     * Set false when the shown index is the final question (questionCount - 1) and true otherwise.
     * The value is passed to the answer dialog.
     */
    boolean isLastQuestion;
    /**
     * Index of the question currently shown; advanced by the dialog's next action and reset to 0
     * by its again and share actions.
     */
    private int questionIndex = 0;
    /**
     * Taken from readDTO.userPlanId; sent with answers, shares and the plan image screen.
     */
    private long userPlanId;
    /**
     * Last bound response; onReplyClick reads auditable from it and the admin menu entry reads
     * auditUrl from it.
     */
    private ReadResp readResp;

    /**
     * Makes only the child at index visible and hides every other question view. For the shown one
     * it hides its audio row and fires its audio callback, which plays the question's audio
     * through playAudioFile. With 3 questions, index 2 sets isLastQuestion false and index 0 or 1
     * sets it true. Children missing at a position are skipped because getChildAt returns null.
     */
    private void showQuestionAt(int index)
    {
        if (index == questionCount - 1)
        {
            isLastQuestion = false;
        }
        else
        {
            isLastQuestion = true;
        }
        for (int i = 0; i < questionCount; i++)
        {
            QuestionMainView mQuestionView = (QuestionMainView) questionMainLayout.getChildAt(i);
            if (mQuestionView != null)
            {
                if (index == i)
                {
                    // The target view is only made visible when a callback is attached;
                    // bindQuestions attaches one to every view it adds.
                    if (mQuestionView.callback != null)
                    {
                        mQuestionView.audioLayout.setVisibility(View.GONE);
                        mQuestionView.callback.onAudioClick(mQuestionView.audioLayout, mQuestionView.audioImage, mQuestionView.question.audioAddr);
                        mQuestionView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mQuestionView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Passed to the SelectDialog when it is first built; later clicks hand the dialog freshly
     * built lists through updateItems instead.
     */
    LinkedList<SelectModel> selectModels = new LinkedList<SelectModel>();
    private SelectDialog selectDialog;
    /** 付费收听提示 */
    private ReadingCanPayDialog canPayDialog;
    DetailRecommendAdapter recommendAdapter;
    /** 分享后才能解锁 */
    ReadingShareUnlockedDialog unlockDialog;
    /**
     * Cart header from content.subHead; null hides the shop section and makes the shop click do
     * nothing.
     */
    CartUnitItem cartItem;
    AdNativeAdapter adAdapter;

    /**
     * One listener for all header and action-bar buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.mDetailReplySend)
            {
                // Login is checked when the reply is sent, not when the dialog opens, so a
                // logged-out user can type first.
                replyDialog = InputReplyDialog.show(getSupportFragmentManager(), InputReplyDialog.CommentType.NO_PIC, "请输入您的心得",
                        new InputReplyDialog.SendReplyCallback()
                {
                    @Override
                    public final void onReplySend(String text, byte[] picBytes)
                    {
                        if (UserLoginUtil.checkLogin(AudioPlayActivity.this))
                        {
                            ReplyReq data = new ReplyReq();
                            data.content = text;
                            // On success a song reply is inserted locally. A book reply is instead
                            // picked up by reloading the newest show entries from headOffset,
                            // because book replies live in wawaAdapter.
                            ReadResourceImpl.getInstance().postComment(data, intentType, dataId, new HttpUIExecuter.ExecuteResultListener()
                            {
                                @Override
                                public void onHttpResult(boolean isSuccess, Object data)
                                {
                                    Reply content = (Reply) data;
                                    if (isSuccess)
                                    {
                                        AlertUtil.showToast("心得发布成功");
                                        if (content != null)
                                        {
                                            if ("song".equals(intentType))
                                            {
                                                replyAdapter.prependItem(content);
                                                replyAdapter.notifyDataSetChanged();
                                            }
                                            else
                                            {
                                                loadMoreEntities(true);
                                            }
                                            // The input dialog closes only when the server
                                            // returned the created reply; otherwise it stays open
                                            // with the text.
                                            replyDialog.dismissAllowingStateLoss();
                                        }
                                    }
                                }
                            }, loadingDialog);
                        }
                    }
                });
            }
            else if (v.getId() == R.id.mMainTopBg)
            {
                // The reader screen only opens when the item has page pictures; the DTO travels as
                // a Parcelable extra together with the type and id.
                if (readDTO != null && !CheckUtil.isEmpty(readDTO.pics))
                {
                    startActivity(new Intent(AudioPlayActivity.this, ElectronicBookActivity.class).putExtra("mBookDTO", (Parcelable) readDTO)
                            .putExtra("mIntentType", intentType).putExtra("mContentID", dataId));
                }
            }
            else if (v.getId() == R.id.mTransBackButton || v.getId() == R.id.mWhiteBackButton)
            {
                finish();
            }
            else if (v.getId() == R.id.mTransLikeButton || v.getId() == R.id.mWhiteLikeButton)
            {
                // Goes to the override below, which runs the base behaviour and then toggles the
                // favorite on the server.
                resetIcon((ImageView) v);
            }
            else if (v.getId() == R.id.mTransSettingButton || v.getId() == R.id.mWhiteSettingButton)
            {
                // The guard prevents stacking a second category dialog. The preselected category
                // is the stored random-play preference.
                if (categoryDialog == null || !categoryDialog.isShowing())
                {
                    long defaultId = InformationDAO.getSqlManager().getLongValue(InfoType.RANDOM_PLAY_PREF);
                    categoryDialog = new AudioCategorySelectDialog(AudioPlayActivity.this, defaultId, new AudioCategorySelectDialog.OnClickListener()
                    {
                        @Override
                        public final void onSelected(long categoryId)
                        {
                            // The choice is persisted before loading, so onServiceReady uses it
                            // for later random sessions; true makes the load switch to the list's
                            // first item.
                            InformationDAO.getSqlManager().setLongValue(InfoType.RANDOM_PLAY_PREF, categoryId);
                            loadPlayList(categoryId, true);
                        }
                    });
                    categoryDialog.showDialog();
                }
            }
            else if (v.getId() == R.id.mTransShareButton || v.getId() == R.id.mWhiteShareButton)
            {
                if (readDTO != null)
                {
                    // Falls back to the plain title when no share title is set.
                    String shareTitle = readDTO.sharedTitle;
                    if (CheckUtil.isEmpty((CharSequence) shareTitle))
                    {
                        shareTitle = readDTO.title;
                    }
                    shareRecordUtil.loadFromBean(new ShareDataBean(ShareDataType.PICTURE_BOOK, readDTO.id, shareTitle, readDTO.desp, readDTO.cover, intentType));
                }
            }
            else if (v.getId() == R.id.mNewPlanExecuteCapture)
            {
                ImageSelectorUtils.a(AudioPlayActivity.this, 8, 9);
            }
            else if (v.getId() == R.id.mNewPlanExecuteRecord)
            {
                // 跳转
                PlanBookImageShowActivity.start(AudioPlayActivity.this, dataId, userPlanId, 2, null);
            }
            else if (v.getId() == R.id.mNewPlanQuesitionStartLay)
            {
                // Swaps the intro tip for the question area, scrolls it under the action bar,
                // animates it in and shows the current question.
                questionTipView.setVisibility(View.GONE);
                questionMainLayout.setVisibility(View.VISIBLE);
                final int top = whiteActionBar.getHeight();
                // Row 0 is the header, and the negative offset shifts it up so a point getTop()
                // pixels into it lands at the bar's height. For example, top 900 and bar 150 give
                // an offset of -750. The tab listeners use the same arithmetic.
                gridView.smoothScrollToPositionFromTop(0, -(questionView.getTop() - top), scrollDuration);
                questionMainLayout.startAnimation(ReadPlanUtils.createDefaultAnimation());
                showQuestionAt(questionIndex);

            }
            else if (v.getId() == R.id.mPlayStatusContainer)
            {
                // Nothing happens until the service is bound. Remote failures are logged rather
                // than propagated.
                if (serviceAidl != null)
                {
                    try
                    {
                        if (serviceAidl.isServicePlayingAudio())
                        {
                            audioPlayUI.stopPlaying();

                        }
                        else
                        {
                            // When not playing, playback resumes through onPermissionChanged from
                            // the base class rather than a direct start call.
                            onPermissionChanged();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("UI", "exception occur", e);
                    }
                }
            }
        }
    };

    /**
     * The scroll listener raises this to 400 when the reply section is reached and drops it back
     * to 200 above it.
     */
    int scrollDuration = 200;
    /**
     * Footer with a loading state and a no-more state; onLoadMore and the paging callbacks switch
     * between them.
     */
    private View loadingMoreView;
    View loadingState;
    View nomoreState;
    private TextView nomoreText;
    /**
     * Kept so the post callback can dismiss the dialog after the reply is accepted.
     */
    InputReplyDialog replyDialog;

    /**
     * Reply taps from the book show adapter reuse the same menu as song replies.
     */
    WawaHomeAdapter.ReadAudioReplyCallBack audioReplyCallBack = new WawaHomeAdapter.ReadAudioReplyCallBack()
    {
        @Override
        public final void onReplyRead(final long replyId, final boolean isOwner)
        {
            onReplyClick(replyId, isOwner);
        }
    };

    /**
     * 打开音频播放页面
     */
    public static void start(Context context, long mDataID, String mIntentType)
    {
        // Opens the page without playlist extras, so playlistId stays 0 and the list type defaults
        // to normal.
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("mDataID", mDataID);
        intent.putExtra("mIntentType", mIntentType);
        context.startActivity(intent);
    }

    public static void startWithPlaylist(Context context, long mDataID, String mIntentType, long playlistId, String playListType)
    {
        // playListType "random" enables the category setting buttons and makes onServiceReady load
        // by the stored category instead of playlistId.
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("mDataID", mDataID);
        intent.putExtra("mIntentType", mIntentType);
        intent.putExtra("mPlaylistId", playlistId);
        intent.putExtra("mPlayListType", playListType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_book_song_detail);
        // -1 marks a launch without an item; onServiceReady then adopts the service's currently
        // playing item.
        dataId = getIntent().getLongExtra("mDataID", -1);
        intentType = getIntent().getStringExtra("mIntentType");
        playlistId = getIntent().getLongExtra("mPlaylistId", 0);
        playListType = getIntent().getStringExtra("mPlayListType");
        shareRecordUtil = new ShareRecordUtil(this);
        adManager = new SDKADManager(this);

        // A missing extra would leave null here, so the default is restored.
        if (CheckUtil.isEmpty((CharSequence) playListType))
        {
            playListType = "normal";
        }

        questionDialogBg = findViewById(R.id.mQuestionDialogBg);
        transActionBar = findViewById(R.id.mTransActionbar);
        transBackButton = findViewById(R.id.mTransBackButton);
        transLikeButton = (ImageView) findViewById(R.id.mTransLikeButton);
        transSettingButton = findViewById(R.id.mTransSettingButton);
        whiteLikeButton = (ImageView) findViewById(R.id.mWhiteLikeButton);
        whiteSettingButton = findViewById(R.id.mWhiteSettingButton);
        transShareButton = findViewById(R.id.mTransShareButton);
        selectRadioGroup = (RadioGroup) findViewById(R.id.mAudioPlaySelectRg);
        selectRgLine = findViewById(R.id.mAudioPlaySelectRgLine);
        contentRadio = (RadioButton) findViewById(R.id.mAudioPlayContentRb);
        questionRadio = (RadioButton) findViewById(R.id.mAudioPlayQuestionRb);
        showRadio = (RadioButton) findViewById(R.id.mAudioPlayShowRb);
        whiteActionBar = findViewById(R.id.mWhiteActionbar);
        whiteBackButton = findViewById(R.id.mWhiteBackButton);
        whiteShareButton = findViewById(R.id.mWhiteShareButton);
        playStatusContainer = findViewById(R.id.mPlayStatusContainer);
        playStatusIcon = (ImageView) findViewById(R.id.mPlayStatusIcon);
        playStatusButton = (ImageView) findViewById(R.id.mPlayStatusButton);
        playStatusText = (TextView) findViewById(R.id.mPlayStatusText);

        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        // Inflated without a parent; the grid adopts it as a footer below.
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingState = loadingMoreView.findViewById(R.id.loading_state);
        nomoreState = loadingMoreView.findViewById(R.id.nomore_state);
        nomoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        nomoreText.setText("没有更多了");
        // INVISIBLE rather than GONE, so the footer keeps its height while idle.
        loadingState.setVisibility(View.INVISIBLE);

        gridView.setLoadMoreListener(this);
        gridView.setEnableBottomLoadMore(true);
        gridView.addFooterView(loadingMoreView);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_book_song_detail, null);
        topBgImage = (ImageView) headerView.findViewById(R.id.mMainTopBg);
        picCountText = (TextView) headerView.findViewById(R.id.mNewPlanLookPic);

        // The audio controls are built inside this container, so the screen fails fast if the
        // header layout lacks it.
        frameContainer = (ViewGroup) headerView.findViewById(R.id.mFrameContainer);
        if (frameContainer == null)
        {
            throw new RuntimeException("mFrameContainer not found.");
        }
        if (!(frameContainer instanceof ViewGroup))
        {
            throw new RuntimeException("mFrameContainer is not an ViewGroup.");
        }
        // Created before anything else uses audioPlayUI, such as the play status toggle.
        audioPlayUI = new AudioPlayUI(false, frameContainer, this, this);
        sendPlanLayout = (LinearLayout) headerView.findViewById(R.id.mAudioDetailSendPlanLay);
        captureButton = (TextView) headerView.findViewById(R.id.mNewPlanExecuteCapture);
        recordButton = (TextView) headerView.findViewById(R.id.mNewPlanExecuteRecord);
        questionTitle = (TextView) headerView.findViewById(R.id.mNewPlanQuesitionTitle);
        questionRating = (RatingBar) headerView.findViewById(R.id.mNewPlanQuesitionRatingBar);
        questionStartButton = (TextView) headerView.findViewById(R.id.mNewPlanQuesitionStart);
        picLayout = (LinearLayout) headerView.findViewById(R.id.mReadPlanPicLay);
        joinLayout = headerView.findViewById(R.id.mReadDetailJoinLay);
        joinButton = headerView.findViewById(R.id.mReadDetailJoin);
        questionTipText = (TextView) headerView.findViewById(R.id.mNewPlanQuesitionTip);
        questionTipView = headerView.findViewById(R.id.mNewPlanQuesitionTipView);
        questionView = (LinearLayout) headerView.findViewById(R.id.mNewPlanQuesionView);
        questionMainLayout = (LinearLayout) headerView.findViewById(R.id.mReadDetailQuesitonMainLay);
        executeTitle = (TextView) headerView.findViewById(R.id.mNewPlanExecuteTitle);
        executeRating = (RatingBar) headerView.findViewById(R.id.mNewPlanExecuteRatingBar);
        questionStartLayout = (LinearLayout) headerView.findViewById(R.id.mNewPlanQuesitionStartLay);

        shopView = (AudioShopView) headerView.findViewById(R.id.mAudioShopcartView);
        shopcartLayout = headerView.findViewById(R.id.mAudioShopcartViewLay);
        recommendLayout = (LinearLayout) headerView.findViewById(R.id.mReadingDetailRecommendLay);
        adListView = (ExpandListView) headerView.findViewById(R.id.mReadAdList);

        adLayout = (LinearLayout) headerView.findViewById(R.id.mADmainLayout);
        adContainer = (RelativeLayout) headerView.findViewById(R.id.mADContainer);
        topDespLayout = (LinearLayout) headerView.findViewById(R.id.mReadDetailTopDespLay);
        topDespText = (TextView) headerView.findViewById(R.id.mBookOrSongTopDetailDesp);
        topStatisticText = (TextView) headerView.findViewById(R.id.mAudioTopStastic);
        topTitleText = (TextView) headerView.findViewById(R.id.mAudioTopTitle);
        replyTitleText = (TextView) headerView.findViewById(R.id.mDetailReplyTitle);
        replySendButton = (TextView) headerView.findViewById(R.id.mDetailReplySend);
        recommendList = (ExpandListView) headerView.findViewById(R.id.mReadingRecommendList);

        bottomReplyLayout = (LinearLayout) headerView.findViewById(R.id.mAudioPlayBottomReplyLay);
        gridView.addHeaderView(headerView);

        replySendButton.setOnClickListener(clickListener);
        topBgImage.setOnClickListener(clickListener);
        captureButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        questionStartLayout.setOnClickListener(clickListener);
        // Tapping the cart opens its route. An empty cart title is first filled from the item's
        // title.
        shopView.setOnViewClickListener(new AudioShopView.OnViewClickListener()
        {
            @Override
            public final void onViewClick()
            {
                if (cartItem != null)
                {
                    if (CheckUtil.isEmpty((CharSequence) cartItem.title))
                    {
                        cartItem.title = readDTO.title;
                    }
                    shopView.openRoute(AudioPlayActivity.this, cartItem);
                }
            }
        });

        transBackButton.setOnClickListener(clickListener);
        transShareButton.setOnClickListener(clickListener);
        whiteBackButton.setOnClickListener(clickListener);
        whiteShareButton.setOnClickListener(clickListener);
        playStatusContainer.setOnClickListener(clickListener);
        transLikeButton.setOnClickListener(clickListener);
        transSettingButton.setOnClickListener(clickListener);
        whiteLikeButton.setOnClickListener(clickListener);
        whiteSettingButton.setOnClickListener(clickListener);

        // Plan, question and join sections start visible only for books in the parent version;
        // bindReadResp later hides or shows them from the response.
        if ("book".equals(intentType) && VersionDefine.isParentVersion())
        {
            sendPlanLayout.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.VISIBLE);
            joinLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            sendPlanLayout.setVisibility(View.GONE);
            questionView.setVisibility(View.GONE);
            joinLayout.setVisibility(View.GONE);
        }

        recommendAdapter = new DetailRecommendAdapter(this);
        recommendList.setAdapter(recommendAdapter);
        // Copies the service reference held at this moment into the shop view.
        shopView.serviceAidl = serviceAidl;

        adAdapter = new AdNativeAdapter(this);
        adListView.setAdapter(adAdapter);

        // Tab taps scroll the matching section to just under the white action bar, using the same
        // offset arithmetic as the question start button.
        contentRadio.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final int top = whiteActionBar.getHeight();
                gridView.smoothScrollToPositionFromTop(0, -(topDespLayout.getTop() - top), scrollDuration);
            }
        });

        questionRadio.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final int top = whiteActionBar.getHeight();
                gridView.smoothScrollToPositionFromTop(0, -(questionView.getTop() - top), scrollDuration);
            }
        });
        showRadio.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final int top = whiteActionBar.getHeight();
                gridView.smoothScrollToPositionFromTop(0, -(bottomReplyLayout.getTop() - top), scrollDuration);
            }
        });
        // Drives the action-bar cross-fade, the play status visibility and the tab selection from
        // the list position.
        gridView.setOnScrollViewListener(new HeaderFooterGridView.OnScrollViewListener()
        {

            @Override
            public final void onScrolled(AbsListView absListView, int scrollState)
            {
                // All the work happens only for state 0; any other reported state just selects the
                // third tab.
                if (scrollState == 0)
                {
                    // 由第一个可见子项估算列表的滚动距离
                    View firstView = absListView.getChildAt(0);
                    int scrollY = 0;
                    if (null != firstView)
                    {
                        // The scroll distance is estimated by assuming every row has the first
                        // visible row's height. For example, position 2, height 300 and top -120
                        // give 120 + 600 = 720.
                        scrollY = -firstView.getTop() + absListView.getFirstVisiblePosition() * firstView.getHeight();
                    }
                    // Near the top the transparent bar is fully shown and the method returns
                    // early, leaving the tabs and play status untouched.
                    if (scrollY < transActionBar.getHeight())
                    {
                        transActionBar.setAlpha(1);
                        whiteActionBar.setAlpha(0);
                        return;
                    }
                    // Adding the bar height makes the fade and the section tests refer to the line
                    // just below the bar. The alpha is that distance over the bottom of the audio
                    // container, clamped to 0..1. For example, 720 + 150 over 600 gives 1.45,
                    // which is clamped to 1.
                    scrollY = scrollY + whiteActionBar.getHeight();
                    float alpha = (float) scrollY / frameContainer.getBottom();
                    if (alpha > 1)
                    {
                        alpha = 1;
                    }
                    else if (alpha < 0)
                    {
                        alpha = 0;
                    }
                    transActionBar.setAlpha(1 - alpha);
                    whiteActionBar.setAlpha(alpha);
                    // The floating play status hides once the white bar is fully opaque.
                    ViewUtil.setInvisible(playStatusContainer, alpha == 1);
                    if ("book".equals(intentType))
                    {
                        // Section tabs appear only for books that have questions and only when the
                        // white bar is opaque.
                        ViewUtil.setVisible(selectRadioGroup, hasQuestion && alpha == 1);
                        ViewUtil.setVisible(selectRgLine, hasQuestion && alpha == 1);

                        // The tests run from the lowest section upward, so the reply area wins
                        // once it is reached. That area also gets the longer tab scroll duration.
                        if (scrollY >= bottomReplyLayout.getTop())
                        {
                            scrollDuration = 400;
                            selectTab(3);
                        }
                        else if (scrollY >= questionView.getTop())
                        {
                            scrollDuration = 200;
                            selectTab(2);
                        }
                        else
                        {
                            scrollDuration = 200;
                            selectTab(1);
                        }
                    }
                }
                else
                {
                    selectTab(3);
                }
            }
        });

        // The category setting buttons are only meaningful for random play.
        boolean hasPlay = "random".equals(playListType);
        ViewUtil.setVisible(whiteSettingButton, hasPlay);
        ViewUtil.setVisible(transSettingButton, hasPlay);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL aidl)
    {

        // Called once the base class has the service. It must resolve the item before choosing a
        // load path, and it calls super after starting the load.
        boolean isPlaying = false;
        // 正在播放的
        try
        {
            isPlaying = aidl.isServicePlayingAudio();
            // Without an id from the intent, the item the service is already playing is shown
            // instead.
            if (dataId == -1)
            {
                MediaPlayModel media = aidl.getPlayingItem();
                if (media != null)
                {
                    dataId = media.dataId;
                    intentType = media.contentType;
                }
            }
        }
        catch (Exception e)
        {
            Log.e("UI", "exception occur", e);
        }
        // Runs after the service lookup, because the playing item may supply the type.
        if (CheckUtil.isEmpty((CharSequence) intentType))
        {
            intentType = "book";
        }
        updatePlayStatus(isPlaying);
        // Random mode loads by the stored category, an explicit playlist loads by its id, and
        // otherwise the detail loads with autoplay.
        if ("random".equals(playListType))
        {
            loadPlayList(InformationDAO.getSqlManager().getLongValue(InfoType.RANDOM_PLAY_PREF), false);
        }
        else if (playlistId > 0)
        {
            loadPlayList(playlistId, false);
        }
        else
        {
            loadDetail(true);
        }
        super.onServiceReady(aidl);
    }

    /**
     * Fetches a play list, hands it to the service and then loads the detail of the item to show.
     * Any empty result, failed request or exception, including a missing service, finishes the
     * activity. The loading dialog is only shown when the load is user-triggered (myAutoPlay).
     */
    private void loadPlayList(long categoryId, final boolean myAutoPlay)
    {
        HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener()
        {

            @Override
            public void onHttpResult(boolean success, Object data)
            {
                @SuppressWarnings("unchecked")
                List<PlayItem> items = (List<PlayItem>) data;
                if (success && !CheckUtil.isEmpty(items))
                {
                    try
                    {
                        serviceAidl.setPlayList(ConvertListUtil.convertPlayItems(items));
                        if (myAutoPlay)
                        {
                            // With autoplay the page switches to the list's first item unless that
                            // item is already shown. If it is already shown, no reload happens.
                            if (!(items.get(0).id == dataId && CheckUtil.isEqual(items.get(0).type, intentType)))
                            {

                                dataId = items.get(0).id;
                                intentType = items.get(0).type;
                                loadDetail(true);
                            }
                        }
                        else
                        {
                            // Without autoplay the current item is kept when one is known;
                            // otherwise the first list item is adopted. Either way the detail is
                            // loaded with playback.
                            if (dataId <= 0)
                            {
                                dataId = items.get(0).id;
                                intentType = items.get(0).type;
                            }
                            loadDetail(true);
                        }
                        // The return skips the finish below, which is reached only on failure.
                        return;
                    }
                    catch (Exception e)
                    {
                        Log.e("UI", "exception occur", e);
                    }
                }
                finish();
            }
        };
        ReadResourceImpl.getInstance().loadPlayItems(categoryId, dataId, playListType, resultListener, myAutoPlay ? loadingDialog : null);
    }

    /**
     * Sets exactly one of the three section radios checked: 1 content, 2 questions, 3 replies. Any
     * other value changes nothing.
     */
    private void selectTab(int index)
    {
        if (index == 1)
        {
            contentRadio.setChecked(true);
            questionRadio.setChecked(false);
            showRadio.setChecked(false);
        }
        else if (index == 2)
        {
            questionRadio.setChecked(true);
            contentRadio.setChecked(false);
            showRadio.setChecked(false);
        }
        else if (index == 3)
        {
            showRadio.setChecked(true);
            contentRadio.setChecked(false);
            questionRadio.setChecked(false);
        }
    }

    /**
     * Shows the current item, binding a cached copy first when it belongs to the same type and id,
     * and then always requesting the network copy. requestUrl asks bindReadResp to start playback.
     */
    private void loadDetail(final boolean requestUrl)
    {
        final boolean usedCache;
        // Only one item is cached, under a single key. Another item's cache is ignored here and
        // overwritten when this item's network result arrives.
        String cacheContent = (String) SharedPreferencesUtil.getValue(this, "PlayingItemCacheKey", "");
        if (!CheckUtil.isEmpty((CharSequence) cacheContent))
        {
            // The loading indicator is shown only when a cache exists; bindReadResp dismisses it,
            // including when the cached item does not match and the network bind does the
            // dismissing.
            loadingDialog.showDefaultLoading();
            CachedPlayingItem cachedItem = JsonUtil.toObject(cacheContent, CachedPlayingItem.class);
            if (cachedItem != null && cachedItem.readResp != null)
            {
                if (cachedItem.equalsItem(intentType, dataId))
                {
                    readResp = cachedItem.readResp;
                    bindReadResp(cachedItem.readResp, requestUrl);
                    usedCache = true;
                }
                else
                {
                    usedCache = false;
                }
            }
            else
            {
                usedCache = false;
            }
        }
        else
        {
            usedCache = false;
        }

        HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener()
        {
            @Override
            public void onHttpResult(final boolean success, final Object data)
            {
                ReadResp content = (ReadResp) data;
                if (success && content != null)
                {
                    SharedPreferencesUtil.saveValue(AudioPlayActivity.this, "PlayingItemCacheKey", CachedPlayingItem.createJson(
                            content, intentType, dataId));
                    // When the cache was already bound, the network bind passes false so playback
                    // is not started a second time.
                    bindReadResp(content, usedCache ? false : requestUrl);
                    readResp = content;
                }
                else
                {
                    // 没有加载到本地缓存，也没有加载到远程信息
                    if (readDTO == null)
                    {
                        // The page finishes only when nothing usable has been bound: no cached
                        // bind and no earlier response that carried a DTO.
                        finish();
                    }
                }
            }
        };

        // The ad position the server last returned, saved by bindReadResp, is sent back with the
        // detail request.
        long when = SharedPreferencesUtil.getLong2(this, "ad_position_reading");
        ReadResourceImpl.getInstance().loadDetail(intentType, dataId, when, loadingDialog, resultListener);

    }

    @Override
    public void finish()
    {
        // Any of the three dialogs still showing is closed before the activity goes away, so none
        // outlives it.
        if (selectDialog != null && selectDialog.isShowing())
        {
            selectDialog.dismissDialog();
            selectDialog = null;
        }
        if (canPayDialog != null && canPayDialog.isDialogShowing())
        {
            canPayDialog.hideDialog();
            canPayDialog = null;
        }
        if (categoryDialog != null && categoryDialog.isShowing())
        {
            categoryDialog.dismissDialog();
            categoryDialog = null;
        }
        super.finish();
    }

    /**
     * Set by bindReadResp from the presence of question data and read by the scroll listener to
     * decide whether the tabs may appear.
     */
    boolean hasQuestion;

    /**
     * Fills every section from a detail response. The book show page loads asynchronously and
     * replaces the grid's adapter when it returns. Playback starts only when isUrlLoad is true.
     */
    private void bindReadResp(ReadResp content, boolean isUrlLoad)
    {
        loadingDialog.dismissLoading();
        // Related items populate the recommendation list; an empty list clears it and hides the
        // section.
        if (!CheckUtil.isEmpty(content.related))
        {
            recommendAdapter.setItems(content.related);
            recommendLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            recommendAdapter.clear();
            recommendLayout.setVisibility(View.GONE);
        }

        if (content.readAd != null)
        {
            // Only positive ad positions are stored, so a response without one keeps the previous
            // value for the next request.
            if (content.readAd.when > 0)
            {
                SharedPreferencesUtil.saveLong(this, "ad_position_reading", content.readAd.when);
            }
            // Native ads fill the ad list and also reveal the recommendation section; SDK ads
            // reveal the ad layout and let the ad manager fill the container.
            if (content.readAd.status == Adtypes.NATIVE.getValue())
            {
                if (!CheckUtil.isEmpty(content.readAd.ads))
                {
                    adAdapter.setItems(content.readAd.ads);
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (content.readAd.status == Adtypes.SDK.getValue())
            {
                adLayout.setVisibility(View.VISIBLE);
                adManager.bindContainer(adContainer);
            }
        }
        replyTitleText.setText(content.replyTitle);
        if ("book".equals(intentType))
        {
            // For books the replies come from the show page. Its name replaces the reply title,
            // and its offsets seed paging; null offsets keep the previous cursors.
            final HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public void onHttpResult(final boolean success, final Object data)
                {
                    ContentEntityReadPlanReplyResult contentResult = (ContentEntityReadPlanReplyResult) data;
                    if (success)
                    {
                        wawaAdapter = new WawaHomeAdapter<>(AudioPlayActivity.this, WawaHomeAdapter.ShowType.TIME,
                                WawaHomeAdapter.WawaCenterEnum.PUBLIC, audioReplyCallBack);
                        gridView.setAdapter(wawaAdapter);
                        if (contentResult != null)
                        {
                            replyTitleText.setText(contentResult.name);
                            wawaAdapter.setItems(contentResult.entities);
                            if (contentResult.offsetTail != null)
                            {
                                tailOffset = contentResult.offsetTail;
                            }
                            if (contentResult.offsetHead != null)
                            {
                                headOffset = contentResult.offsetHead;
                            }
                        }
                    }
                }
            };
            ReadPlanShowResourceImpl.getInstance().loadShowPage(dataId, listener);
        }
        else
        {
            // Non-book items get a fresh reply adapter on each bind. An empty reply list leaves it
            // cleared.
            replyAdapter = new ReadingDetailReplyAdapter(this, this);
            gridView.setAdapter(replyAdapter);
            if (!CheckUtil.isEmpty(content.replies))
            {
                replyAdapter.setItems(content.replies);
            }
            else
            {
                replyAdapter.clear();
                replyTitleText.setText(content.replyTitle);
            }
        }

        // 显示图片信息
        if (content.dto == null || CheckUtil.isEmpty(content.dto.pics))
        {
            // The picture count badge only appears when the DTO has pictures.
            ViewUtil.setVisible(picCountText, false);
        }
        else
        {
            ViewUtil.setVisible(picCountText, true);
            picCountText.setText("" + content.dto.pics.size());
        }
        cartItem = content.subHead;
        ViewUtil.setVisible(shopcartLayout, cartItem != null);
        if (cartItem != null)
        {
            shopView.updateCartBadge(cartItem.addCart);
            shopView.bind(cartItem);
        }
        readDTO = content.dto;
        if (readDTO != null)
        {

            // This runs before the question bindings, because answer requests read userPlanId.
            userPlanId = readDTO.userPlanId;
            // The service receives only name, id, type and cover here; play URLs are not set on
            // this path.
            MediaPlayModel newItem = new MediaPlayModel();
            newItem.name = readDTO.title;
            newItem.dataId = readDTO.id;
            newItem.contentType = intentType;
            newItem.cover = readDTO.cover;
            if (isUrlLoad)
            {
                playMedia(newItem);
            }

            if (CheckUtil.isEmpty((CharSequence) readDTO.desp) && CheckUtil.isEmpty((CharSequence) readDTO.title)
                    && CheckUtil.isEmpty((CharSequence) readDTO.statistics))
            {
                // The description block hides only when description, title and statistics are all
                // empty; otherwise each text hides on its own when empty.
                topDespLayout.setVisibility(View.GONE);
            }
            else
            {
                topDespLayout.setVisibility(View.VISIBLE);
                ViewUtil.setTextOrHide(topDespText, readDTO.desp);
                ViewUtil.setTextOrHide(topTitleText, readDTO.title);
                ViewUtil.setTextOrHide(topStatisticText, readDTO.statistics);
            }
            liked = content.dto.liked;
            updateLikeIcons(liked);
            // 显示封面
            ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(readDTO.cover), topBgImage, R.drawable.read_detail_top_bg);

            /** 亲子计划信息 */
            ExeBookShowDTO exeInfo = readDTO.exeBookShowDTO;
            // Plan execution data fills the plan row and lays out its pictures from scratch;
            // without it the row hides.
            if (exeInfo != null)
            {
                sendPlanLayout.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
                executeTitle.setText(exeInfo.title);
                executeRating.setRating(exeInfo.star);
                showPlanPics(exeInfo.showDTOs, true);
            }
            else
            {
                sendPlanLayout.setVisibility(View.GONE);
            }
            // 加入计划信息
            if (readDTO.rpBook && !readDTO.join)
            {
                // The join button appears only for books in a reading plan that the user has not
                // joined.
                joinLayout.setVisibility(View.VISIBLE);
                joinButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        joinReadPlan();
                    }
                });
            }
            else
            {
                joinLayout.setVisibility(View.GONE);
            }
            // 问题回答信息
            final ExeBookQuestionDTO exeQuestion = readDTO.exeBookQuestionDTO;
            // Question data makes the question section and the tabs eligible. Without it the
            // section hides and visible tabs are hidden at once.
            if (exeQuestion != null)
            {
                hasQuestion = true;
                questionView.setVisibility(View.VISIBLE);
                // Counted before bindQuestions builds one view per entry, so the count matches the
                // children added.
                questionCount = exeQuestion.bookQuestionDTOs.size();
                bindQuestions(exeQuestion);
                questionRating.setRating(exeQuestion.star);
                questionTitle.setText(exeQuestion.title);
                questionStartButton.setText(exeQuestion.btnName);
                questionTipText.setText(exeQuestion.desp);
            }
            else
            {
                hasQuestion = false;
                questionView.setVisibility(View.GONE);
                if (selectRadioGroup.getVisibility() == View.VISIBLE)
                {
                    ViewUtil.setVisible(selectRadioGroup, false);
                    ViewUtil.setVisible(selectRgLine, false);
                }
            }
        }
    }

    /**
     * 以本书创建计划，成功后打开计划详情
     */
    private void joinReadPlan()
    {
        // Creates a temporary plan for this book keyed by the device serial. On success it opens
        // the plan detail; a failure does nothing visible.
        TempPlanReq data = new TempPlanReq();
        data.bookId = dataId;
        data.visitorId = DeviceUtil.getDeviceSn(getApplicationContext());
        ReadPlanResourceImpl.getInstance().createdTemp(data, loadingDialog, new HttpUIExecuter.ExecuteResultListener()
        {
            @Override
            public void onHttpResult(boolean success, Object data)
            {
                ReadPlanDetailDTO readPlanDetailDTO = (ReadPlanDetailDTO) data;
                if (success && readPlanDetailDTO != null)
                {
                    PhrasePlanDetailActivity.startWithDetail(AudioPlayActivity.this, readPlanDetailDTO, readPlanDetailDTO.id);
                }
            }
        });
    }

    /**
     * Each bar gets its own unliked icon to suit its background; both share the checked icon.
     */
    private void updateLikeIcons(boolean isLike)
    {
        transLikeButton.setImageResource(isLike ? R.drawable.action_like_checked : R.drawable.action_like_white);
        whiteLikeButton.setImageResource(isLike ? R.drawable.action_like_checked : R.drawable.action_like);
    }

    /**
     * 添加问题视图
     */
    private void bindQuestions(final ExeBookQuestionDTO exeQuestion)
    {
        // Rebuilds one hidden view per question. showQuestionAt and the dialog's next action
        // reveal them one at a time by index.
        List<BookQuestionDTO> bookQuestionDTOs = exeQuestion.bookQuestionDTOs;
        questionMainLayout.removeAllViews();
        if (!CheckUtil.isEmpty(bookQuestionDTOs))
        {
            for (int i = 0; i < bookQuestionDTOs.size(); i++)
            {
                QuestionMainView questionView = new QuestionMainView(this, bookQuestionDTOs.get(i));
                questionView.setVisibility(View.GONE);
                questionView.setCallback(new QuestionMainView.OnQuestionViewCallback()
                {
                    @Override
                    public final void onAudioClick(View audioLayout, ImageView audioImage, String audioPath)
                    {
                        playAudioFile(audioLayout, audioImage, audioPath, false);
                    }

                    @Override
                    public final void onAnswerSelected(long questionId, long optionId, final boolean isCorrected)
                    {
                        // A right or wrong sound plays at once, before the answer is sent.
                        playAudioFile(null, null, isCorrected ? "quesition_right.mp3" : "question_mistake.mp3", true);
                        final BookQuestionRequest info = new BookQuestionRequest();
                        info.optionsesId = optionId;
                        info.questionId = questionId;
                        info.userPlanId = userPlanId;
                        info.bookId = dataId;
                        // Answers are only reported for users who joined the plan, and the
                        // response is ignored.
                        if (readDTO.join)
                        {
                            ReadplanExecutionResourceImpl.getInstance().answerQuestion(info, new HttpUIExecuter.ExecuteResultListener()
                            {
                                @Override
                                public void onHttpResult(boolean success, Object data)
                                {
                                }
                            });
                        }
                        questionDialogBg.setVisibility(View.VISIBLE);
                        // The dialog is built once with the first answer's values; later answers
                        // only update its flags and redisplay the result.
                        if (answerDialog != null)
                        {
                            answerDialog.answered = isCorrected;
                            answerDialog.correct = isLastQuestion;
                            answerDialog.showResult();
                        }
                        else
                        {
                            answerDialog = new QuesitionAnswerDialog(AudioPlayActivity.this, exeQuestion, isCorrected, isLastQuestion, readDTO.join,
                                    new QuesitionAnswerDialog.OnNextClickListen()
                                    {
                                        @Override
                                        public final void onNextClick()
                                        {
                                            // 显示跳转之后的结果
                                            questionIndex++;
                                            // Same visibility pass as showQuestionAt, run on the
                                            // advanced index.
                                            if (questionIndex == questionCount - 1)
                                            {
                                                isLastQuestion = false;
                                            }
                                            else
                                            {
                                                isLastQuestion = true;
                                            }

                                            // 跳转
                                            for (int i = 0; i < questionCount; i++)
                                            {
                                                QuestionMainView mQuestionView = (QuestionMainView) questionMainLayout.getChildAt(i);
                                                if (mQuestionView != null)
                                                {
                                                    if (questionIndex == i)
                                                    {
                                                        if (mQuestionView.callback != null)
                                                        {
                                                            mQuestionView.audioLayout.setVisibility(View.GONE);
                                                            mQuestionView.callback.onAudioClick(mQuestionView.audioLayout, mQuestionView.audioImage,
                                                                    mQuestionView.question.audioAddr);
                                                            mQuestionView.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        mQuestionView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            questionMainLayout.startAnimation(ReadPlanUtils.createDefaultAnimation());
                                        }

                                        @Override
                                        public final void onAgainClick()
                                        {
                                            // Returns to the intro tip with the completion texts,
                                            // a rating of 3 and the index reset to 0, so the next
                                            // start begins at the first question.
                                            questionRating.setRating(3);
                                            questionMainLayout.clearAnimation();
                                            questionTipView.setVisibility(View.VISIBLE);
                                            questionMainLayout.setVisibility(View.GONE);
                                            questionIndex = 0;
                                            questionStartButton.setText(exeQuestion.completeBtnName);
                                            questionTipText.setText(exeQuestion.completeDesp);
                                        }

                                        @Override
                                        public final void onDismiss2()
                                        {
                                            questionDialogBg.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public final void onCloseClick()
                                        {
                                            // The dialog's close action creates a plan from this
                                            // book.
                                            joinReadPlan();
                                        }

                                        @Override
                                        public final void onShareClick()
                                        {
                                            // Share data comes from the server. The values are
                                            // loaded into the shared ShareRecordUtil before any
                                            // option is shown.
                                            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener()
                                            {
                                                @Override
                                                public void onHttpResult(boolean success, Object data)
                                                {
                                                    ReadPlanExeSharedDTO sharedDTO = (ReadPlanExeSharedDTO) data;
                                                    if (success && sharedDTO != null)
                                                    {
                                                        ShareRecordUtil util = shareRecordUtil;
                                                        util.shareTitle = sharedDTO.title;
                                                        util.shareDesc = sharedDTO.content;
                                                        util.sharePicUrl = sharedDTO.picture;
                                                        util.shareTypeKey = sharedDTO.sharedKey;
                                                        util.shareDataType = ShareDataType.READPLAN_EXECUTE;
                                                        util.shareDataId = -1L;
                                                        if (CheckUtil.isEmpty((CharSequence) util.sharePicUrl))
                                                        {
                                                            util.showShareOptions();
                                                        }
                                                        else
                                                        {
                                                            // 先加载分享图片，加载完成后再分享
                                                            util.loadingDialog.showDefaultLoading();
                                                            // With a picture, the share util is given as the
                                                            // image load target and shares once the square image
                                                            // arrives. Without a picture the options open at
                                                            // once.
                                                            util.shareImageUrl = ImageUtil.toSquareQuarterUrl(util.sharePicUrl);
                                                            ImageHope.getInstance().loadInto(util.shareImageUrl, null, util);
                                                        }
                                                    }
                                                }
                                            };
                                            ReadplanExecutionResourceImpl.getInstance().shareExecute(dataId, userPlanId, listener);
                                            // While the share request is in flight, the question
                                            // area resets exactly as in onAgainClick.
                                            questionRating.setRating(3);
                                            questionMainLayout.clearAnimation();
                                            questionTipView.setVisibility(View.VISIBLE);
                                            questionMainLayout.setVisibility(View.GONE);
                                            questionIndex = 0;
                                            questionStartButton.setText(exeQuestion.completeBtnName);
                                            questionTipText.setText(exeQuestion.completeDesp);
                                        }
                                    });
                        }
                        // Only shows the dialog window when it exists, its activity is set and it
                        // is not already showing.
                        if (answerDialog.dialog != null && answerDialog.activity != null && !answerDialog.dialog.isShowing())
                        {
                            answerDialog.dialog.show();
                        }
                    }
                });
                questionMainLayout.addView(questionView);
            }
        }
    }

    private void playMedia(MediaPlayModel newItem)
    {
        // On Wi-Fi the base class's startPlay handles the item. Otherwise the item goes straight
        // to the service with false as the second argument.
        if (Networks.isWifiConnected(this))
        {
            startPlay(newItem);
        }
        else
        {
            if (serviceAidl != null)
            {
                try
                {
                    serviceAidl.startServicePlayAudio(newItem, false);
                }
                catch (Exception e)
                {
                    Log.e("UI", "exception occur", e);
                }
            }
        }
    }

    @Override
    public final void onReplyClick(final long replyId, final boolean isMine)
    {
        // The dialog is created once; each tap supplies items built from the reply id, ownership
        // and the response's auditable flag.
        if (selectDialog == null)
        {
            selectModels.clear();
            selectDialog = new SelectDialog(this, selectModels, this);
        }
        // Requires a bound response, because auditable is read from readResp.
        LinkedList<SelectModel> models = ReadPlanUtils.buildSelectModels(replyId, isMine, readResp.auditable);
        selectDialog.updateItems(models);
        selectDialog.showDialog();
    }

    @Override
    public final void onLike(final long replyId, final int position)
    {
        if (UserLoginUtil.checkLogin(this))
        {
            // After a successful like the count and flag are updated locally at the given position
            // in replyAdapter, without refetching.
            ReadResourceImpl.getInstance().likeReply(intentType, replyId, new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public void onHttpResult(boolean isSuccess, Object data)
                {
                    if (isSuccess)
                    {
                        Reply content = replyAdapter.items.get(position);
                        content.likeCount++;
                        content.liked = true;
                        replyAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public final void onItemClick2(final int position, final SelectModel selectModel)
    {
        // SelectModel.startTime carries the reply id for the delete, report and admin entries.
        if (selectModel.type == SelectDialog.SelectEnum.DELETE_COMMENT.code)
        {
            if (UserLoginUtil.checkLogin(this))
            {
                long replyId = selectModel.startTime;
                ReadResourceImpl.getInstance().deleteReply(intentType, replyId, new HttpUIExecuter.ExecuteResultListener()
                {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object data)
                    {
                        if (isSuccess)
                        {
                            // Book replies live in the show-page adapter and song replies in the
                            // reply adapter.
                            if ("book".equals(intentType))
                            {
                                // The delete callback removes the reply from whichever adapter is
                                // showing replies for this item type.
                                wawaAdapter.removeById(replyId);
                            }
                            else
                            {
                                replyAdapter.removeById(replyId);
                            }
                        }
                    }
                }, loadingDialog);
            }
        }
        else if (selectModel.type == SelectDialog.SelectEnum.CANCEL.code)
        {
            selectDialog.dismissDialog();
        }
        else if (selectModel.type == SelectDialog.SelectEnum.REPORT_REPLY.code)
        {
            // The report type follows the item type; other types open nothing.
            if ("book".equals(intentType))
            {
                ReportActivity.start(this, selectModel.startTime, ReportType.PICBOOKREPLY.getValue());
            }
            else if ("song".equals(intentType))
            {
                ReportActivity.start(this, selectModel.startTime, ReportType.SONGREPLY.getValue());
            }
        }
        else if (selectModel.type == SelectDialog.SelectEnum.ADMIN.code)
        {
            String url = readResp.auditUrl;
            long replyId = selectModel.startTime;
            // A positive reply id appends query parameters to the audit URL. For id 42 on a song,
            // "&replyId=42&type=song" is added.
            if (replyId > 0)
            {
                url = url + "&replyId=" + replyId + "&type=" + intentType;
            }
            WebViewActivity.start(AudioPlayActivity.this, url);
        }
    }

    /**
     * 亲子计划图片数据
     */
    private void showPlanPics(List<ReadPlanShowDTO> showDTOs, boolean isFooter)
    {
        // isFooter true clears the row and appends pictures left to right. False inserts each at
        // the front and keeps the existing ones, so a list A, B ends up B, A, then the old
        // pictures.
        if (isFooter)
        {
            picLayout.removeAllViews();
        }
        if (CheckUtil.isEmpty(showDTOs))
        {
            // An empty list hides the whole row, including pictures already in it.
            picLayout.setVisibility(View.GONE);
        }
        else
        {
            picLayout.setVisibility(View.VISIBLE);
            // Squares are one ninth of the screen width less 20 px, using integer division. A 1080
            // px screen gives 1060 / 9 = 117 px. At most 9 pictures are added per call.
            int width = (DeviceUtil.getScreenSize(this).x - 20) / 9;
            int gap = DeviceUtil.dpToPx(this, 2.0F);
            int end = showDTOs.size();
            int maxSize = 9;
            end = end > maxSize ? maxSize : end;
            for (int i = 0; i < end; i++)
            {
                ReadPlanPicView mPicView = new ReadPlanPicView(this, showDTOs.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                // Appended pictures get a left gap except the first; prepended ones get a right
                // gap.
                if (isFooter)
                {
                    if (i == 0)
                    {
                        params.setMargins(0, 0, 0, 0);
                    }
                    else
                    {
                        params.setMargins(gap, 0, 0, 0);
                    }
                }
                else
                {
                    params.setMargins(0, 0, gap, 0);
                }

                mPicView.setLayoutParams(params);
                if (isFooter)
                {
                    picLayout.addView(mPicView);
                }
                else
                {
                    picLayout.addView(mPicView, 0);
                }
            }
        }

    }

    @Override
    protected final void resetIcon(ImageView icon)
    {
        // The base handling runs first. A logged-out user gets only that, and no favorite request
        // is sent.
        super.resetIcon(icon);
        if (UserLoginUtil.checkLogin(AudioPlayActivity.this))
        {
            HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public void onHttpResult(final boolean success, final Object data)
                {
                    if (success)
                    {
                        // The favorite request toggles. The local flag flips only on success, and
                        // the toast appears only when the item becomes favorited.
                        if (liked)
                        {
                            liked = false;
                        }
                        else
                        {
                            AlertUtil.showToast("已加入收藏");
                            liked = true;
                        }
                        updateLikeIcons(liked);
                    }
                }
            };
            ReadResourceImpl.getInstance().favoriteItem(intentType, dataId, resultListener);
        }
    }

    @Override
    protected final void onMessageReceived(Message msg)
    {
        super.onMessageReceived(msg);
        switch (msg.what)
        {
        case Msg.BL.BL_LOGIN_RESULT:
        {
            // After a login with result 200 the detail is reloaded with playback.
            if (msg.arg1 == 200)
            {
                loadDetail(true);
            }
        }
            break;
        case Msg.BL.BL_SCHOOL_READ_PAY_SUCCESS:
        {
            // After payment, the pay prompt closes and the detail reloads with playback so the
            // paid content starts.
            if (canPayDialog != null && canPayDialog.isDialogShowing())
            {
                canPayDialog.hideDialog();
            }
            loadDetail(true);
            break;
        }
        case Msg.AUDIO.AUDIO_SHOW_SHARE_UNLOCK:
        {
            // The unlock dialog only opens while the activity is not paused.
            if (!isPaused())
            {
                unlockDialog = new ReadingShareUnlockedDialog(this, new ReadingShareUnlockedDialog.ReadingUnclockListen()
                {

                    @Override
                    public final void onShareClicked()
                    {
                        // Registers a result callback on the share manager, then starts the share.
                        // A successful share reports to the server and plays the unlocked URLs it
                        // returns.
                        WXShareManager.getInstance().shareCallback = new WXShareManager.ShareCallback()
                        {
                            @Override
                            public final void onShareResult(boolean isSucceed)
                            {
                                if (isSucceed)
                                {
                                    unlockDialog.dismiss();
                                    ReadResourceImpl.getInstance().reportShareSuccess(intentType, dataId, new HttpUIExecuter.ExecuteResultListener()
                                    {
                                        @Override
                                        public void onHttpResult(boolean success, Object data)
                                        {
                                            PlayInfoDTO info = (PlayInfoDTO) data;
                                            if (success && info != null)
                                            {
                                                AlertUtil.showToast("恭喜，内容已解锁");
                                                MediaPlayModel newItem = new MediaPlayModel();
                                                newItem.name = readDTO.title;
                                                newItem.dataId = readDTO.id;
                                                newItem.contentType = intentType;
                                                newItem.cover = readDTO.cover;
                                                // Unlike bindReadResp, this item carries play URLs
                                                // from the unlock response.
                                                newItem.fillPlayUrls(info);
                                                playMedia(newItem);
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        String sharedTitle = readDTO.sharedTitle;
                        if (CheckUtil.isEmpty((CharSequence) sharedTitle))
                        {
                            sharedTitle = readDTO.title;
                        }
                        shareRecordUtil.loadAudioFromBean(new ShareDataBean(ShareDataType.AUDIO_WXCIRCLE, readDTO.id, sharedTitle, readDTO.desp, readDTO.cover,
                                intentType));
                    }

                    @Override
                    public final void onToPayClicked()
                    {
                        // 打开vip界面
                        ChildVipWebviewActivity.startVipWebview(AudioPlayActivity.this, 0, "EBOOK");
                    }
                });
                unlockDialog.show();
            }
            break;
        }
        case Msg.AUDIO.AUDIO_PICTUREBOOK_NOT_PAIED:
        {
            // The pay prompt requires the activity to be active and the user to be logged in, and
            // it is not stacked over an open one.
            if (!isPaused() && UserLoginUtil.checkLogin(AudioPlayActivity.this))
            {
                if (canPayDialog == null || !canPayDialog.isDialogShowing())
                {
                    canPayDialog = new ReadingCanPayDialog(AudioPlayActivity.this, new ReadingCanPayDialog.ReadingPayforListen()
                    {
                        @Override
                        public final void onPayClick()
                        {
                            ChildVipWebviewActivity.startVipWebview(AudioPlayActivity.this, 0, "EBOOK");
                        }
                    });
                    canPayDialog.showDialog();
                }
            }
            break;
        }
        // Completion, error and pause all show the paused state; a play-info load error does the
        // same.
        case Msg.AUDIO.AUDIO_COMPLETE:
        case Msg.AUDIO.AUDIO_ERROR:
        case Msg.AUDIO.AUDIO_PAUSE:
        {
            updatePlayStatus(false);
            break;
        }
        case Msg.AUDIO.AUDIO_START:
        {
            updatePlayStatus(true);
            break;
        }
        case Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR:
        {
            updatePlayStatus(false);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Switches the button icon, the label and the icon animation. The animation drawable is loaded
     * once, then stopped or restarted as needed.
     */
    private void updatePlayStatus(boolean isPlaying)
    {
        playStatusButton.setImageResource(isPlaying ? R.drawable.playbar_btn_pause : R.drawable.playbar_btn_play);
        playStatusText.setText(!isPlaying ? "已暂停" : "播放中");

        if (!isPlaying)
        {
            if (playAnimation != null)
            {
                playAnimation.stop();
            }
            // When stopped, a static frame replaces the animation background.
            playStatusIcon.setBackgroundResource(R.drawable.play_anmial_1);
        }
        else
        {
            if (playAnimation == null)
            {
                playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.play_state_animation);
            }
            playStatusIcon.setBackgroundDrawable(playAnimation);
            playAnimation.start();
        }
    }

    @Override
    public final void onPlayItem(final long newDataId, final String newContentType)
    {
        // When the service switches items, the detail reloads without starting playback, since the
        // service is already playing the new item.
        if (this.dataId != newDataId || !CheckUtil.isEqual(intentType, newContentType))
        {
            this.dataId = newDataId;
            this.intentType = newContentType;
            loadDetail(false);
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Code 8 carries the picked image paths, which open the plan image screen in mode 1.
            if (requestCode == 8)
            {
                if (data != null && data.hasExtra("common.def.unique.key"))
                {
                    ArrayList<String> imageList = data.getStringArrayListExtra("common.def.unique.key");
                    PlanBookImageShowActivity.start(this, dataId, userPlanId, 1, imageList);
                }
            }
            else if (requestCode == 9)
            {
                // Code 9 carries newly published pictures, which are prepended to the plan row.
                if (data != null)
                {
                    List<ReadPlanShowDTO> showDTOs = data.getParcelableArrayListExtra("read_plan_publish_picture");
                    showPlanPics(showDTOs, false);
                    // Publishing raises the rating from 0 to 1 or from 1 to 2; other ratings are
                    // left unchanged.
                    if (executeRating.getRating() == 0)
                    {
                        executeRating.setRating(1);
                    }
                    else if (executeRating.getRating() == 1)
                    {
                        executeRating.setRating(2);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            // Only the id and type are read from a new intent; a missing id gives -1. Nothing
            // reloads when the same item arrives again.
            long newId = intent.getLongExtra("mDataID", -1);
            String newIntentType = intent.getStringExtra("mIntentType");
            if (dataId != newId || !CheckUtil.isEqual(intentType, newIntentType))
            {
                dataId = newId;
                intentType = newIntentType;
                loadDetail(true);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The cart badge is refreshed on return, since another screen may have changed the cart
        // count.
        if (shopView != null && cartItem != null)
        {
            shopView.updateCartBadge(cartItem.addCart);
        }
    }

    private void loadMoreEntities(final boolean prepend)
    {
        // Prepend pages from the head cursor, append pages from the tail cursor.
        ArgOffset pos = prepend ? headOffset : tailOffset;
        ReadPlanShowResourceImpl.getInstance().loadMoreEntities(dataId, pos, new HttpUIExecuter.ExecuteResultListener()
        {
            @Override
            public void onHttpResult(boolean success, Object data)
            {
                ContentEntityReadPlanReplyResult contentResult = (ContentEntityReadPlanReplyResult) data;
                loadingState.setVisibility(View.INVISIBLE);
                if (success)
                {
                    if (contentResult != null)
                    {
                        // Cursors are only replaced by non-null values, so a page without one
                        // keeps the current position.
                        if (contentResult.offsetTail != null)
                        {
                            tailOffset = contentResult.offsetTail;
                        }
                        if (contentResult.offsetHead != null)
                        {
                            headOffset = contentResult.offsetHead;
                        }
                        if (!CheckUtil.isEmpty(contentResult.entities))
                        {
                            if (prepend)
                            {
                                wawaAdapter.prependItems(contentResult.entities);
                            }
                            else
                            {
                                wawaAdapter.appendItems(contentResult.entities);
                            }
                        }
                        else
                        {
                            // The no-more footer only shows for tail paging. A failed or empty
                            // prepend stays silent.
                            if (!prepend)
                            {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else
                {
                    if (!prepend)
                    {
                        nomoreState.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public final void onLoadMore()
    {
        // Footer state is reset before each page request.
        nomoreState.setVisibility(View.GONE);
        loadingState.setVisibility(View.VISIBLE);
        if ("book".equals(intentType))
        {
            loadMoreEntities(false);
        }
        else
        {
            // Song replies page by the latest create time in the adapter. 0 means there is no
            // cursor, so loading hides without a request.
            long createTime = 0;
            if (replyAdapter != null)
            {
                createTime = replyAdapter.getLatestCreateTime();
            }
            if (createTime == 0)
            {
                loadingState.setVisibility(View.GONE);
            }
            else
            {
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener()
                {
                    @Override
                    public void onHttpResult(final boolean success, Object data)
                    {
                        @SuppressWarnings("unchecked")
                        List<Reply> items = (List<Reply>) data;
                        loadingState.setVisibility(View.INVISIBLE);
                        if (success)
                        {
                            if (!CheckUtil.isEmpty(items))
                            {
                                replyAdapter.appendItems(items);
                            }
                            else
                            {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            nomoreState.setVisibility(View.VISIBLE);
                        }
                    }
                };
                // A sort value of 1 is passed together with the create-time cursor.
                int sort = 1;
                ReadResourceImpl.getInstance().loadMoreComments(intentType, dataId, createTime, sort, listener);
            }
        }

    }
}
