/*
 * Shows one community post by id: a header with the sender, title, text, pictures or videos,
 * likers, related reading and an ad, then a paged list of wonderful and fresh replies, and a
 * bottom bar for like, favourite, share and comment. Loading starts in onCreate through
 * loadDetail, or through initData when run as the launch class. showPostDetail then stores the
 * response in detail and calls onLoadFinished, which fetches the first reply page, the related
 * reading and the ad. The header and bottom-bar click handlers return early until detail is set.
 * Replies live in the adapter's wonderfulReplies and freshReplies, which the reply, like and
 * delete callbacks edit in place before calling rebuildList, and one SelectDialog serves both the
 * post menu and the reply menus.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.TopicPostLikeResourceImpl;
import com.torvafen.hedone.api.TopicPostResourceImpl;
import com.torvafen.hedone.api.TopicPostReplyResourceImpl;
import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.AdLayoutResp;
import com.torvafen.hedone.model.ContentEntityContentResult;
import com.torvafen.hedone.model.TopicPostDetailResponse;
import com.torvafen.hedone.model.TopicPostLikeResponse;
import com.torvafen.hedone.model.TopicPostPictureDTO;
import com.torvafen.hedone.model.TopicPostReplyCommentDTO;
import com.torvafen.hedone.model.TopicPostReplyFormRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import com.torvafen.hedone.model.UserFavouriteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.BabyShowRecentVisitorsActivity;
import torvafen.android.activity.babyshow.CommunityLableActivity;
import torvafen.android.activity.babyshow.CommuntyCicreDetailActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.babyshow.adapter.AdNativeAdapter;
import torvafen.android.activity.babyshow.adapter.RecommendStreamAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.discover.topic.TopicEditActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.common.helper.ViewHelper;
import torvafen.android.data.topic.TopicAdapter;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.db.po.topic.TopicPostSenderRole;
import torvafen.android.db.po.userbonus.ShareDataBean;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Adtypes;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.CommentCacheUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.config.ConfigFactory;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrefixEditText;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.model.ShareDataType;
import torvafen.android.model.TagContentModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SwitchClassPopupUpSelect;
import torvafen.android.util.TopicPictureBinder;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.util.ad.SDKADManager;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.VideoLayout;

/**
 * 帖子详情Activity
 */
public class TopicCustemInfoActivity extends BaseActivity implements TopicInfoReplyAdapter.OnReplyCallBack,
        HeaderFooterGridView.BottomLoadMoreListener, SelectDialog.OnItemClickListener {
    /**
     * Preferences key that holds the last positive when value from an ad response; loadAD sends it
     * back with the next fetch for this ad position.
     */
    static final String adPositionKey = "ad_position_" + AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x;
    /**
     * 离开
     */
    Animation fadeOutAnimation;
    /**
     * 进入
     */
    Animation fadeInAnimation;
    /**
     * Read from the key_postId extra and 0 when absent; every detail, reply, like, favourite, ad
     * and delete request uses it.
     */
    long postId;
    TopicInfoReplyAdapter adapter;
    HeaderFooterGridView freshListView;
    /**
     * Avatars shown in the like strip. It stays null until the like list arrives or the user likes
     * the post; a local like is put at index 0 so the user's own avatar comes first.
     */
    List<TopicPostLikeResponse> likeList;
    /**
     * 要回复这个topic的人的id
     */
    long replyToUserId;
    /**
     * 要回复这个topic的人的名字
     */
    String replyToUserName;
    PrettyText titleView;
    TagEnableTextView contentView;
    ImageView favoriteIcon;
    ImageView collectIcon;
    ImageView shareIcon;
    InputReplyDialog inputReplyDialog;
    /**
     * replyToId, replyContent and attachBytes, together with the name and id fields above, cache
     * the last reply the user tried to send, so onMessageReceived can resend it after a successful
     * login.
     */
    String replyContent;
    long replyToId;
    SelectDialog popupMenu;
    Animation likeAnimation;
    /**
     * Also works as an in-flight guard: onLoadMore sets it to true before requesting. A non-empty
     * page or a failed request clears it, and an empty page leaves it true so scrolling stops
     * asking for more.
     */
    private boolean noMoreData;
    View loadingState;
    View noMoreState;
    TextView noMoreStateText;
    byte[] attachBytes;
    /**
     * Null until the first successful detail load, and replaced on each refresh; the click
     * handlers and the menus read its flags and ids.
     */
    TopicPostDetailResponse detail;
    View backButton;
    TextView titleTextView;
    /**
     * 底部的actionbar
     */
    View commentView;
    private View shareIconView;
    private View collectIconView;
    private View favoriteIconView;
    /**
     * 评论内容
     */
    private TextView commentButton;
    EmptyLayout emptyLayout;
    private View noDataLoadingView;
    private ShareRecordUtil shareHelper;
    /**
     * Items for the post-level menu, rebuilt by instanceMenu. popupMenu is also filled with reply
     * menus, so actionView puts these items back before each show.
     */
    LinkedList<SelectModel> menuItems = new LinkedList<>();
    /**
     * 选中要回复的消息位置
     */
    private int selectedReplyPosition = -1;
    /**
     * 选中要回复评论位置
     */
    private int selectedSubReplyPosition = -1;
    /**
     * 是否显示软键盘
     */
    boolean showSoftKeyBoard;
    /**
     * 头部封面图片的viewContainer
     */
    LinearLayout pictureContainer;
    View senderCardView;
    /**
     * 用户头像
     */
    RoundedImageView senderImage;
    /**
     * 用户的名称
     */
    TextView groupNameView;
    /**
     * 帖子发送的时间
     */
    TextView sendTimeView;
    /**
     * 查看次数
     */
    TextView readNumView;
    boolean fromParent;
    /**
     * True when the signed-in user wrote the post; set in showPostDetail. It picks the edit/delete
     * menu over the share dialog and hides the report entry in showShareDialog.
     */
    boolean isSender = false;
    /**
     * Read once in onCreate, so a later login on this screen does not change it; isSender,
     * instanceMenu and checkShowCommentGuide compare against it.
     */
    long currentUserId = 0L;
    /**
     * 点击添加关注
     */
    TextView addConcernView;
    View actionView;
    TextView favoriteCountsView;
    /**
     * 点赞的人
     */
    LinearLayout visitorLayout;
    View visitorView;
    TextView visitorCountView;
    /**
     * 广告的列表
     */
    ExpandListView adListView;
    ExpandListView relationsRecommendList;
    TextView circleView;
    LinearLayout talentContentLayout;
    RelativeLayout contentContainer;
    /**
     * liked and favourite mirror the server flags from the detail response and change only when a
     * like or favourite request succeeds.
     */
    boolean liked;
    boolean favourite;
    RelativeLayout adContainer;
    /**
     * 获取广告的帮助类
     */
    SDKADManager adLayoutHelper;
    RecommendStreamAdapter relationsAdapter;
    View recommendLayout;
    /** Bound by the launch class: its display config, reply groups, comment bar and header parts. */
    ConfigFactory.Config config;
    String configValue;
    TopicAdapter topicAdapter;
    ExpandListView hotReplyListView;
    PostReplyAdapter hotAdapter;
    PostReplyAdapter freshAdapter;
    List<TopicPostReplyResponse> hotReplies = new ArrayList<>();
    List<TopicPostReplyResponse> freshReplies = new ArrayList<>();
    Button sendCommentButton;
    RelativeLayout loadingView;
    View commentContainer;
    ImageView faceButton;
    PrefixEditText commentContent;
    ImageView selectImageButton;
    EmojiconHelper emojiPopup;
    ViewHelper viewHelper;
    ActivityHelper activityHelper;
    LinearLayout wonderfulReplyView;
    LinearLayout freshReplyView;
    TextView wonderfulReplyCount;
    TextView freshReplyCount;
    TextView favView;
    TextView likeView;
    TextView moreView;
    TextView tagView;
    RelativeLayout shareButton;

    enum ReplyType {
        HOT, FRESH
    }

    /** A touch on the lists puts the soft keyboard and the emoji panel away. */
    final View.OnTouchListener hideInputListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DeviceUtil.hideSoftInput(TopicCustemInfoActivity.this);
            if (emojiPopup != null) {
                emojiPopup.setEmojiconVisible(false);
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls and takes
            // clicks after the keyboard is hidden.
            return false;
        }
    };

    /**
     * 打开指定id的回复的审批页面
     * <p/>
     * 不传 replyId 的话，默认打开主回复的页面
     */
    private void openAuditPage(long replyId) {
        // With a positive replyId the reply id is appended as an extra query parameter, e.g.
        // replyId 42 opens auditUrl followed by &replyId=42; 0 opens auditUrl as it is. detail
        // must be loaded.
        WebViewActivity.start(this, replyId > 0L ? (detail.auditUrl + "&replyId=" + replyId) : detail.auditUrl);
    }


    /**
     * Only the post id is passed, so key_from_parent and key_is_show_soft_key_board fall back to
     * false in onCreate.
     */
    public static void start(Context context, long postId) {
        Intent intent = new Intent(context, TopicCustemInfoActivity.class);
        intent.putExtra("key_postId", postId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the action bar and bottom bar first, then reads the extras, then builds or reuses
        // the list footer and header before setting the adapter. loadDetail runs before the
        // listeners are set, and each listener checks detail before acting.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_show_detail);
        hideActionBar();
        /** 顶部的导航栏 */
        findViewById(R.id.topic_actionbar).setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.mBackButton);
        actionView = findViewById(R.id.mActionView);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        titleTextView.setVisibility(View.INVISIBLE);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        commentView = findViewById(R.id.mCommentView);
        commentButton = (TextView) findViewById(R.id.mCommentButton);
        shareIconView = findViewById(R.id.mShareIconView);
        collectIconView = findViewById(R.id.mCollectIconView);
        favoriteIconView = findViewById(R.id.mFavoriteIconView);
        shareIcon = (ImageView) findViewById(R.id.mShareIcon);
        favoriteIcon = (ImageView) findViewById(R.id.mFavoriteIcon);
        collectIcon = (ImageView) findViewById(R.id.mCollectIcon);
        favoriteCountsView = (TextView) findViewById(R.id.mFavoriteCounts);
        // A missing extra gives post id 0, which is still sent to every request.
        postId = getIntent().getLongExtra("key_postId", 0L);
        fromParent = getIntent().getBooleanExtra("key_from_parent", false);
        showSoftKeyBoard = getIntent().getBooleanExtra("key_is_show_soft_key_board", false);
        shareHelper = new ShareRecordUtil(this);
        currentUserId = LoginResultDAO.getSqlManager().getUserId();

        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.send_chan);

        freshListView = (HeaderFooterGridView) findViewById(R.id.mShowDetailListView);
        // Lets the empty layout switch between its loading and error states and the reply list.
        emptyLayout.contentView = freshListView;

        shareHelper = new ShareRecordUtil(this);

        // Started as the launch class, its onViewChanged has built the footer and header already: reuse them.
        HeaderFooterGridView.HeaderViewGridAdapter built = (HeaderFooterGridView.HeaderViewGridAdapter) freshListView.getAdapter();
        // 加载更多操作(下拉到最底层加载)
        View view = built != null ? built.footerViewInfos.get(0).view : LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        // Both footer states start hidden; onLoadMore shows the loading state and appendReplies
        // shows the no-more state.
        loadingState = view.findViewById(R.id.loading_state);
        noMoreState = view.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) view.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("已显示全部评论");
        noMoreStateText.setTextColor(getResources().getColor(R.color.black_60));
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);

        // The footer is added only when inflated here; a footer reused from the launch class is
        // already attached, and adding it again would show it twice.
        if (built == null) {
            freshListView.addFooterView(view);
        }

        // Same reuse rule as the footer: the first header view from the launch class, or a fresh
        // inflation added below.
        View headerView = built != null ? built.headerViewInfos.get(0).view : LayoutInflater.from(this).inflate(R.layout.header_topic_custem_info, null);
        pictureContainer = (LinearLayout) headerView.findViewById(R.id.topic_post_header_picture_container);
        senderImage = (RoundedImageView) headerView.findViewById(R.id.topic_post_header_sender_image);
        contentView = (TagEnableTextView) headerView.findViewById(R.id.topic_post_header_content);
        titleView = (PrettyText) headerView.findViewById(R.id.topic_post_header_title);
        sendTimeView = (TextView) headerView.findViewById(R.id.topic_post_header_send_time);
        addConcernView = (TextView) headerView.findViewById(R.id.topic_post_is_add_concern);
        groupNameView = (TextView) headerView.findViewById(R.id.topic_post_group_name);
        readNumView = (TextView) headerView.findViewById(R.id.topic_post_read_num);
        recommendLayout = headerView.findViewById(R.id.mRecommendLayout);
        circleView = (TextView) headerView.findViewById(R.id.show_detail_circle);
        adListView = (ExpandListView) headerView.findViewById(R.id.mAdList);
        talentContentLayout = (LinearLayout) headerView.findViewById(R.id.mTopicTalentContentLay);
        contentContainer = (RelativeLayout) headerView.findViewById(R.id.mContentContainer);
        relationsRecommendList = (ExpandListView) headerView.findViewById(R.id.mRelationsRecommendList);
        senderCardView = headerView.findViewById(R.id.mSenderCardView);
        visitorLayout = (LinearLayout) headerView.findViewById(R.id.show_detail_visitor);
        visitorView = headerView.findViewById(R.id.mVisitorView);
        visitorCountView = (TextView) headerView.findViewById(R.id.mVisitorCount);
        adContainer = (RelativeLayout) headerView.findViewById(R.id.mADContainer);

        if (built == null) {
            freshListView.addHeaderView(headerView);
        }
        // The grid wraps this adapter together with the header and footer. With bottom load-more
        // on, reaching the end calls onLoadMore on this activity.
        adapter = new TopicInfoReplyAdapter(this, this);
        freshListView.setAdapter(adapter);
        freshListView.setEnableBottomLoadMore(true);
        freshListView.setLoadMoreListener(this);

        loadDetail();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before detail loads. The sender gets the edit/delete menu, everyone
                // else the share dialog.
                if (detail != null) {
                    if (isSender && popupMenu != null) {
                        popupMenu.updateItems(menuItems);
                        popupMenu.show();
                    } else {
                        showShareDialog();
                    }
                }
            }
        });
        freshListView.setOnScrollViewListener(new HeaderFooterGridView.OnScrollViewListener() {
            @Override
            public final void onScrolled(AbsListView view, int scrollState) {
                // Scroll state 0 is the idle state, so the title check runs only once scrolling
                // has stopped.
                if (scrollState == 0) {
                    // 滚动停止后，标题滚出屏幕时在顶部显示标题
                    int scrollY = 0;
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null) {
                        int firstPosition = view.getFirstVisiblePosition();
                        // Estimates the scroll offset by treating every row as tall as the first
                        // visible child. Example: first visible position 2, child top -30, height
                        // 200 gives 30 + 400 = 430.
                        scrollY = -firstChild.getTop() + firstChild.getHeight() * firstPosition;
                    }
                    // The bar title shows once the header title has scrolled fully above the
                    // offset. With a title top of 100 and height of 40: an offset of 430 gives 100
                    // > 390, false, so VISIBLE; an offset of 120 gives 100 > 80, true, so
                    // INVISIBLE.
                    final int nextVisibility = titleView.getTop() > scrollY - titleView.getHeight() ? View.INVISIBLE : View.VISIBLE;
                    if (nextVisibility != titleTextView.getVisibility()) {
                        titleTextView.setAnimation(nextVisibility == View.GONE ? fadeOutAnimation : fadeInAnimation);
                        // Visibility changes 100 ms after the fade animation is set, and only when
                        // it differs from the current state.
                        titleTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                titleTextView.setVisibility(nextVisibility);
                            }
                        }, 100L);
                    }
                }
            }
        });
        commentView.setOnClickListener(clickListener);
        shareIconView.setOnClickListener(clickListener);
        favoriteIconView.setOnClickListener(clickListener);
        collectIconView.setOnClickListener(clickListener);
        addConcernView.setOnClickListener(clickListener);
        senderCardView.setOnClickListener(clickListener);
        visitorView.setOnClickListener(clickListener);
        circleView.setOnClickListener(clickListener);
        contentView.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
            @Override
            public void onLinkClicked() {
                // Only a loaded post with a non-empty label opens the label page, passing the
                // label id and text.
                if (detail != null && !CheckUtil.isEmpty(detail.label)) {
                    CommunityLableActivity.start(TopicCustemInfoActivity.this, detail.labelId, detail.label);
                }
            }
        });
        adLayoutHelper = new SDKADManager(this);
    }


    final void openCommentDialog() {
        // A closed post shows a modal warning and opens no dialog. Otherwise
        // selectedSubReplyPosition is reset and ids 0 mark a top-level reply to the post.
        if (detail.closed) {
            showWarning("");
            return;
        }
        selectedSubReplyPosition = -1;
        showReplyDialog("", 0L, 0L);
    }


    private void showReplyDialog(final String userName, final long replyId, final long userId) {
        // Opens the reply input with picture support. The name is shown as the reply target, and
        // replyId is passed so the dialog can tie its draft to that reply.
        inputReplyDialog = InputReplyDialog.show(getSupportFragmentManager(),
                replyId,
                InputReplyDialog.CommentType.PIC, "" + userName, new InputReplyDialog.SendReplyCallback() {
                    @Override
                    public void onReplySend(String content, byte[] attachment) {
                        /**
                         * 判断当前的状态
                         * */
                        replyToId = replyId;
                        replyContent = content;
                        replyToUserName = userName;
                        replyToUserId = userId;
                        attachBytes = attachment;
                        if (!UserLoginUtil.checkLogin(TopicCustemInfoActivity.this)) {
                            return;
                        }
                        submitReply(replyId, content, userName, userId, attachment);
                    }
                }, pickPhotoListener, new InputReplyDialog.SelectPicCallback() {
                    @Override
                    public void onPicSelected(String photoPath) {
                        // Previews the single picked photo with request code 8; onActivityResult
                        // forwards that code to the reply dialog when the result is OK.
                        ArrayList<String> photoLists = new ArrayList<String>();
                        photoLists.add(photoPath);
                        BasePhotoSwapActivity.startPreviewForResult(TopicCustemInfoActivity.this, DeletablePhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(photoLists), 0, 8);
                    }
                });
    }


    /**
     * Camera and gallery buttons in the reply dialog. The chosen path comes back through
     * setCapturedImagePath or setSelectedImagePath, which hand it to inputReplyDialog.
     */
    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_select_from_camera) {
                DeviceUtil.hideSoftInput(TopicCustemInfoActivity.this);
                takePhoto();
            } else if (view.getId() == R.id.button_select_from_gallery) {
                DeviceUtil.hideSoftInput(TopicCustemInfoActivity.this);
                pickImageFromGallery();
            }

        }
    };
    /**
     * REPORT and ADMIN are the extra entries added in showShareDialog; any other channel fills
     * shareHelper with this post's id, type, title, text and a picture, then starts the share.
     */
    private TopicPostActionsDialog.ActionShareCallback shareListener = new TopicPostActionsDialog.ActionShareCallback() {

        @Override
        public void onShare(ShareSelectDialog.ShareType channel) {
            EventReport.trackSimpleEvent(TopicCustemInfoActivity.this, "topic_detail_share");
            if (channel == ShareSelectDialog.ShareType.REPORT) {
                openReport(postId, ReportType.TOPIC);
            } else if (channel == ShareSelectDialog.ShareType.ADMIN) {
                openAuditPage(0L);
            } else {
                ShareRecordUtil helper = shareHelper;
                TopicPostDetailResponse topic = detail;
                if (topic != null) {
                    helper.selectedShareType = channel;
                    helper.shareDataId = topic.id;
                    helper.shareDataType = ShareDataType.TOPIC_POST;
                    helper.shareTitle = topic.sharedTitle;
                    helper.sharePicUrl = null;
                    helper.shareDesc = !TextUtils.isEmpty(topic.content) ? topic.content : "";
                    // 分享图片优先取第一张附件（视频取封面），其次取帖子封面、发帖人头像
                    if (!CheckUtil.isEmpty(topic.imageTextList) && topic.imageTextList.get(0) != null) {
                        TopicPostPictureDTO first = topic.imageTextList.get(0);
                        if (first != null) {
                            // Picture order: a video first attachment uses its own cover even when
                            // the post has a cover. An image first attachment uses the post cover,
                            // or that image when the cover is empty. With no attachments the post
                            // cover is used.
                            if (first.attachType == AttachTypeForTopic.VIDEO.getValue().intValue()) {
                                helper.sharePicUrl = first.cover;
                            } else if (CheckUtil.isEmpty(topic.cover)) {
                                helper.sharePicUrl = first.picture;
                            } else {
                                helper.sharePicUrl = topic.cover;
                            }
                        }
                    } else if (!CheckUtil.isEmpty(topic.cover)) {
                        helper.sharePicUrl = topic.cover;
                    }
                    // Fallbacks when nothing above gave a picture: the sender's avatar, then the
                    // default logo path.
                    if (CheckUtil.isEmpty(helper.sharePicUrl)) {
                        helper.sharePicUrl = topic.senderPicture;
                    }
                    if (CheckUtil.isEmpty(helper.sharePicUrl)) {
                        helper.sharePicUrl = ShareRecordUtil.defaultLogoPath;
                    }
                    // ZONE_INSIDE shares at once using the quarter-square image URL. Other
                    // channels show the loading dialog and load that image first, with shareHelper
                    // as the load callback that goes on with the share.
                    if (channel == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                        helper.shareImageUrl = ImageUtil.toSquareQuarterUrl(helper.sharePicUrl);
                        helper.startShareActivity(helper.shareDataId, helper.shareDataType, helper.shareTitle, helper.shareDesc, helper.shareImageUrl,
                                helper.sharePicUrl);
                    } else if (CheckUtil.isEmpty(helper.sharePicUrl)) {
                        helper.shareByUri();
                    } else {
                        helper.loadingDialog.show();
                        helper.shareImageUrl = ImageUtil.toSquareQuarterUrl(helper.sharePicUrl);
                        com.lantemex.ImageHope.getInstance();
                        com.lantemex.ImageHope.getInstance().loadInto(helper.shareImageUrl, null, helper);
                    }
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every branch here needs detail, so clicks before the post loads are ignored.
            if (detail == null) {
                return;
            }
            if (view.getId() == R.id.mVisitorView) {
                if (UserLoginUtil.checkLogin(TopicCustemInfoActivity.this)) {
                    BabyShowRecentVisitorsActivity.start(TopicCustemInfoActivity.this, postId, 20, 2);
                }
            } else if (view.getId() == R.id.mSenderCardView) {
                if (detail.senderId != 0L) {
                    UserCenterActivity.start(TopicCustemInfoActivity.this, detail.senderId);
                }
            } else if (view.getId() == R.id.topic_post_is_add_concern) {
                // The follow button is hidden only after the follow request succeeds; a failure
                // leaves it as it was.
                if (UserLoginUtil.checkLogin(TopicCustemInfoActivity.this)) {
                    if (detail != null) {
                        EventReport.trackSimpleEvent(TopicCustemInfoActivity.this, "topic_detail_addAttention");
                        UserAttentionResourceImpl.getInstance().addAttention(detail.senderId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                if (isSuccess) {
                                    AlertUtil.showToast(R.string.toast_attention_succeed);
                                    addConcernView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            } else if (view.getId() == R.id.mCollectIconView) {
                if (UserLoginUtil.checkLogin(TopicCustemInfoActivity.this)) {
                    // Toggles the favourite. The icon and flag change only after the delete or
                    // save call succeeds; the bounce animation plays before the save request goes
                    // out.
                    if (favourite) {
                        UserFavouriteRequest request = new UserFavouriteRequest();
                        request.favouriteType = 0;
                        request.favouriteId = postId;
                        UserFavouriteResourceImpl.getInstance().deleteFavourite(request, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                if (isSuccess) {
                                    favourite = false;
                                    collectIcon.setImageResource(R.drawable.icon_topic_not_fav);
                                }
                            }
                        });
                    } else {
                        collectIcon.startAnimation(likeAnimation);
                        UserFavouriteRequest request = new UserFavouriteRequest();
                        request.favouriteId = postId;
                        request.favouriteType = 0;
                        UserFavouriteResourceImpl.getInstance().saveFavourite(request, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                if (isSuccess) {
                                    showMessage("");
                                    favourite = true;
                                    collectIcon.setImageResource(R.drawable.icon_topic_fav);
                                }
                            }
                        });
                    }
                }
            } else if (view.getId() == R.id.mFavoriteIconView) {
                if (UserLoginUtil.checkLogin(TopicCustemInfoActivity.this)) {
                    EventReport.trackKeyValueEvent(view.getContext(), "wawashow_detail_addLike", "");
                    // There is no unlike here: an already-liked post only shows a toast, and a new
                    // like plays the animation and calls likeTopic.
                    if (liked) {
                        showInfoMessage("");
                    } else {
                        favoriteIcon.startAnimation(likeAnimation);
                        likeTopic(detail.id);
                    }
                }
            } else if (view.getId() == R.id.mShareIconView) {
                showShareDialog();
            } else if (view.getId() == R.id.mCommentView) {
                openCommentDialog();
            } else if (view.getId() == R.id.show_detail_circle) {
                CommuntyCicreDetailActivity.start(TopicCustemInfoActivity.this, detail.groupId, detail.groupName, 0);
            } else if (view.getId() == R.id.nomore_state_text && adapter.isEmpty()) {
                openCommentDialog();
            }
        }
    };

    private void likeTopic(long topicId) {
        TopicPostLikeResourceImpl.getInstance().likeTopicPost(topicId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                // The result is a string: a blank value only raises a toast, and any other value
                // is shown as the new like count and marks the post as liked.
                String likeCount = (String) result;
                if (isSuccess) {
                    if ("".equals(likeCount)) {
                        AlertUtil.showToast("");
                    } else {
                        liked = true;
                        favoriteCountsView.setVisibility(View.VISIBLE);
                        favoriteCountsView.setText(likeCount);
                        favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
                        visitorView.setVisibility(View.VISIBLE);
                        if (likeList == null) {
                            likeList = new ArrayList<TopicPostLikeResponse>();
                        }
                        TopicPostLikeResponse likeItem = new TopicPostLikeResponse();
                        UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                        // Without a stored profile, no avatar is added and neither likeCount nor
                        // the visitor count changes, though the icon and the count text already
                        // did.
                        if (profile != null) {
                            likeItem.userId = profile.getId();
                            likeItem.pictrue = profile.getPicture();
                            likeList.add(0, likeItem);
                            showLikeUsers(likeList);
                            detail.likeCount++;
                            visitorCountView.setText(MathUtils.formatCount(detail.likeCount) + "");
                        }
                        // After a successful like, the comment prompt may open.
                        checkShowCommentGuide();
                    }
                }
            }
        });
    }

    /**
     * 点赞后，如果自己还没有评论过，弹出评论引导
     */
    private void checkShowCommentGuide() {
        // Only replies already loaded into the adapter are checked, so a comment by this user on
        // an unloaded page does not count. The prompt is also skipped when the no-pop setting is
        // true; the checkbox in the prompt writes that setting.
        boolean commented = false;
        TopicInfoReplyAdapter replyAdapter = adapter;
        long userId = currentUserId;
        if (!CheckUtil.isEmpty(replyAdapter.items)) {
            for (int i = 0; i < replyAdapter.items.size(); i++) {
                if (replyAdapter.items.get(i).senderId == userId) {
                    commented = true;
                    break;
                }
            }
        }
        if (!commented && !InformationDAO.getSqlManager().getBooleanValue(InfoType.SETTING_NO_POP_WINDOW)) {
            new SwitchClassPopupUpSelect(this, new SwitchClassPopupUpSelect.DialogCallBack() {
                @Override
                public void onTextSubmitted(String content) {
                    // A reply written in the prompt is sent as a top-level reply with no target
                    // user and no attachment.
                    submitReply(0L, content, "", 0L, null);
                }

                @Override
                public void onPraiseChecked(boolean checked) {
                    InformationDAO.getSqlManager().setObjectValue(InfoType.SETTING_NO_POP_WINDOW, Boolean.valueOf(checked));
                }
            });
        }
    }

    private void showLikeUsers(List<TopicPostLikeResponse> users) {
        visitorLayout.removeAllViews();
        // Each avatar gets one eleventh of the strip width, less a 5 dp right margin. Example:
        // strip 1100 px gives 100 px slots; at 2x density the margin is 10 px, so each avatar is
        // 90 px square.
        int avatarWidth = visitorLayout.getWidth() / 11;
        for (int i = 0; i < users.size(); i++) {
            TopicPostLikeResponse likeItem = users.get(i);
            ImageView avatarView = new ImageView(this);
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            CaptureImageLoader.displayImageAlt(likeItem.pictrue, avatarView);
            int paddingRight = DeviceUtil.dpToPx(this, 5.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarWidth - paddingRight, avatarWidth - paddingRight);
            lp.setMargins(0, 0, paddingRight, 0);
            avatarView.setLayoutParams(lp);
            visitorLayout.addView(avatarView);
        }
    }

    final void submitReply(final long replyId, final String content, final String replyToUserName,
                           final long replyToUserId, byte[] attachment) {
        // The loading dialog stays up until the response arrives, on success or failure.
        DeviceUtil.hideSoftInput(this);

        loadingDialog.show();
        TopicPostReplyFormRequest request = new TopicPostReplyFormRequest();
        request.attachBytes = attachment;
        request.content = content;
        request.replyToId = replyId;
        request.replyToUserId = replyToUserId;
        request.replyToUserName = replyToUserName;
        TopicPostReplyResourceImpl.getInstance().createReply(request, postId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                TopicPostReplyResponse topicPostReplyResponse = (TopicPostReplyResponse) result;
                loadingDialog.dismiss();
                if (isSuccess) {
                    /**记录回复*/
                    CommentCacheUtil.getInstance().removeReply(replyId);
                    /**帖子评论评论*/
                    detail.freshReplyCount++;
                    adapter.setFreshCount(detail.freshReplyCount);
                    TopicInfoReplyAdapter tempAdapter = adapter;
                    // A returned reply whose id matches one already shown replaces it at the same
                    // index, first among the wonderful replies (marked wonderful) and then among
                    // the fresh ones (marked not wonderful). Each match closes the dialog and
                    // returns.
                    if (!CheckUtil.isEmpty(tempAdapter.wonderfulReplies)) {
                        int pos = -1;
                        for (TopicPostReplyResponse current : tempAdapter.wonderfulReplies) {
                            if (current.id == topicPostReplyResponse.id) {
                                topicPostReplyResponse.wonderful = true;
                                pos = tempAdapter.wonderfulReplies.indexOf(current);
                                break;
                            }
                        }
                        if (pos != -1) {
                            tempAdapter.wonderfulReplies.remove(pos);
                            tempAdapter.wonderfulReplies.add(pos, topicPostReplyResponse);
                            tempAdapter.rebuildList();
                            if (inputReplyDialog != null) {
                                inputReplyDialog.dismissAllowingStateLoss();
                            }
                            updateCommentHint();
                            return;
                        }
                    }
                    if (!CheckUtil.isEmpty(tempAdapter.freshReplies)) {
                        int pos = -1;
                        for (TopicPostReplyResponse current : tempAdapter.freshReplies) {
                            if (current.id == topicPostReplyResponse.id) {
                                topicPostReplyResponse.wonderful = false;
                                pos = tempAdapter.freshReplies.indexOf(current);
                                break;
                            }
                        }
                        if (pos != -1) {
                            tempAdapter.freshReplies.remove(pos);
                            tempAdapter.freshReplies.add(pos, topicPostReplyResponse);
                            tempAdapter.rebuildList();
                            if (inputReplyDialog != null) {
                                inputReplyDialog.dismissAllowingStateLoss();
                            }
                            updateCommentHint();
                            return;
                        }
                    }
                    // With no match, the new reply goes to the top of the fresh list, which is
                    // created if the adapter has none yet.
                    if (tempAdapter.freshReplies == null) {
                        tempAdapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
                    }
                    tempAdapter.freshReplies.add(0, topicPostReplyResponse);
                    tempAdapter.rebuildList();
                    if (inputReplyDialog != null) {
                        inputReplyDialog.dismissAllowingStateLoss();
                    }
                    updateCommentHint();
                }
            }
        });

    }

    /**
     * Shows the loading state. The launch class starts the load itself through initData, so only a
     * plain instance calls loadPost here, which avoids a double request.
     */
    private void loadDetail() {
        emptyLayout.showLoading();
        // The launch class starts the load itself (initData from its onViewChanged).
        if (!(this instanceof org.androidannotations.api.view.HasViews)) {
            loadPost();
        }
    }

    void initData() {
        loadPost();
    }

    /**
     * Called after a successful edit: clears the end-of-list flag so paging can resume, then
     * reloads the post and, through onLoadFinished, the first reply page.
     */
    void refresh() {
        noMoreData = false;
        loadPost();
    }

    void loadPost() {
        TopicPostResourceImpl.getInstance().getTopicPostDetail(postId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                TopicPostDetailResponse topicPostDetailResponse = (TopicPostDetailResponse) result;
                if (isSuccess) {
                    // A successful response with no body hides the loading state but leaves the
                    // header unfilled; a failure switches the empty layout to its error state and
                    // shows a toast.
                    hideLoading();
                    if (topicPostDetailResponse != null) {
                        showPostDetail(topicPostDetailResponse);
                    }
                } else {
                    showErrorMessage(getString(R.string.bs_data_load_failed));
                }
            }
        });
    }

    void hideLoading() {
        // Posted to the UI thread so it is safe whatever thread the result arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyLayout.showContent();
            }
        });
    }

    void showPostDetail(TopicPostDetailResponse topicPostDetailResponse) {
        // isSender and detail are set first because instanceMenu, the menus and the handlers below
        // read them.
        isSender = currentUserId == topicPostDetailResponse.senderId;
        detail = topicPostDetailResponse;
        if (topicPostDetailResponse.likeCount > 0) {
            favoriteCountsView.setVisibility(View.VISIBLE);
            favoriteCountsView.setText("" + topicPostDetailResponse.likeCount);
        } else {
            favoriteCountsView.setVisibility(View.INVISIBLE);
        }
        instanceMenu();
        invalidateOptionsMenu();
        // The adapter's currentUserId is given the post sender's id, not the signed-in user's.
        adapter.currentUserId = topicPostDetailResponse.senderId;
        if (topicPostDetailResponse.liked) {
            favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_collect_normal);
        }
        liked = topicPostDetailResponse.liked;
        if (topicPostDetailResponse.favourite) {
            collectIcon.setImageResource(R.drawable.icon_topic_fav);
        } else {
            collectIcon.setImageResource(R.drawable.icon_topic_not_fav);
        }
        favourite = topicPostDetailResponse.favourite;
        /**
         * 如果有关注，那么隐藏关注按钮
         * */
        if (topicPostDetailResponse.fans) {
            // The follow button shows only when the current user does not already follow the
            // sender.
            addConcernView.setVisibility(View.GONE);
        } else {
            addConcernView.setVisibility(View.VISIBLE);
        }
        /**如果有圈子，那么就显示出来*/
        if (!CheckUtil.isEmpty(topicPostDetailResponse.groupName)) {
            circleView.setVisibility(View.VISIBLE);
            circleView.setText(detail.groupName);
        }
        if (topicPostDetailResponse.likeCount > 0) {
            visitorCountView.setText(MathUtils.formatCount(detail.likeCount) + "");
        }
        /**
         * 显示点赞的人*/
        TopicPostLikeResourceImpl.getInstance().getLikeUserList(postId, 0L, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                List<TopicPostLikeResponse> topicPostLikeResponses = (List<TopicPostLikeResponse>) result;
                if (isSuccess) {
                    if (likeList == null) {
                        likeList = new ArrayList<TopicPostLikeResponse>();
                    }
                    likeList.clear();
                    if (!CheckUtil.isEmpty(topicPostLikeResponses)) {
                        visitorView.setVisibility(View.VISIBLE);
                        likeList.addAll(topicPostLikeResponses);
                        showLikeUsers(likeList);
                    } else {
                        visitorView.setVisibility(View.GONE);
                    }
                }
            }
        }, null);
        CaptureImageLoader.displayImageAlt(detail.senderPicture, senderImage);
        sendTimeView.setText(DateUtil.formatTime(detail.createTime));
        readNumView.setText(MathUtils.formatCount(detail.readCount) + "");
        if (!CheckUtil.isEmpty(detail.honors)) {
            ViewUtil.showHonors(TopicCustemInfoActivity.this, talentContentLayout, detail.honors);
        }
        String title = detail.title;
        titleTextView.setText(title);
        // Posted so the line count is read after layout: a title on more than one line shrinks to
        // 12 sp and is left-aligned.
        titleTextView.post(new Runnable() {
            @Override
            public void run() {
                if (titleTextView.getLineCount() > 1) {
                    titleTextView.setTextSize(12.0F);
                    titleTextView.setGravity(Gravity.LEFT);
                    titleTextView.requestLayout();
                }
            }
        });
        // The content view stays visible if the post has either text or a label, since the label
        // is drawn as a tag inside the text.
        ViewUtil.setVisible(contentView,
                !CheckUtil.isEmpty(detail.content) || !CheckUtil.isEmpty(detail.label));
        contentView.setTaggedText(detail.content, detail.label, detail.labelId);
        TagContentModel tag = new TagContentModel("", 0L, detail.title);
        ViewUtil.setHeadTags(detail.headTags, tag, titleView);
        groupNameView.setText(detail.senderName);
        if (!CheckUtil.isEmpty(detail.imageTextList)) {
            showPictures(detail.imageTextList, detail.watermark);
        } else {
            // An empty list still runs showPictures so the container is cleared on a refresh.
            showPictures(Collections.<TopicPostPictureDTO>emptyList(), null);
        }
        invalidateOptionsMenu();
        /**
         * 加载精彩评论
         */
        if (!CheckUtil.isEmpty(detail.wonderfulReplys)) {
            showHotReplies(detail.wonderfulReplys);
        }
        adapter.setWonderfulCount(detail.wonderfulReplyCount);
        adapter.setFreshCount(detail.freshReplyCount);
        onLoadFinished();
    }

    /** Once the post is shown: its first page of replies, the related reading and the ad. */
    void onLoadFinished() {
        // The three requests run in parallel and update separate parts of the header and list.
        reloadReplies();
        loadRelations();
        loadAD();
    }

    void reloadReplies() {
        // A start id of 0 asks for the newest page, and the page tag "0" makes showReplies drop
        // the fresh replies already shown.
        TopicPostReplyResourceImpl.getInstance().getReplyList(postId, 0L, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    showReplies((List<TopicPostReplyResponse>) result, detail.freshReplyCount, "0");
                }
            }
        });
    }

    void loadMore() {
        // Pages by the smallest reply id in the adapter. A failure clears noMoreData and hides the
        // spinner so the next scroll to the bottom retries.
        TopicPostReplyResourceImpl.getInstance().getReplyList(postId, adapter.getMinId(), new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    showRepliesPage((List<TopicPostReplyResponse>) result, detail.freshReplyCount);
                } else {
                    noMoreData = false;
                    loadingState.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    void showRepliesPage(List<TopicPostReplyResponse> replies, int total) {
        // The tag is the current smallest id, so these pages append rather than replace unless
        // that id is 0.
        showReplies(replies, total, String.valueOf(adapter.getMinId()));
    }

    /** A page of fresh replies after the page tag (the smallest reply id shown); page "0" replaces those shown. */
    void showReplies(List<TopicPostReplyResponse> replies, int total, String pageTag) {
        // Setting the list to null lets appendReplies start a new one, which empties the fresh
        // section on a reload.
        if ("0".equals(pageTag)) {
            adapter.freshReplies = null;
        }
        adapter.setFreshCount(total);
        appendReplies(replies);
    }

    void showHotReplies(List<TopicPostReplyResponse> replies) {
        adapter.setWonderfulReplies(replies);
    }

    void showMessage(String message) {
        AlertUtil.showToast(message);
    }

    void showInfoMessage(String message) {
        AlertUtil.showToast(message);
    }

    void showWarning(String message) {
        // A modal dialog with one OK button, unlike the toasts above.
        PromptDialog.showMessage(getFragmentManager(), null, message, R.string.ok);
    }

    void showErrorMessage(String message) {
        // Switches the empty layout to its error view and shows a toast.
        emptyLayout.showError();
        AlertUtil.showToast(message);
    }

    /**
     * The post owner gets edit and delete, anyone else gets report, and cancel is always last. A
     * new SelectDialog is created on each load and kept in popupMenu, which the reply menus reuse.
     */
    private void instanceMenu() {
        menuItems.clear();
        if (detail != null && currentUserId == detail.senderId) {
            SelectModel editItem = new SelectModel();
            editItem.name = "";
            editItem.type = SelectDialog.SelectEnum.EDIT.code;
            menuItems.add(editItem);
            SelectModel deleteItem = new SelectModel();
            deleteItem.name = "";
            deleteItem.type = SelectDialog.SelectEnum.DELETE_TOPIC.code;
            menuItems.add(deleteItem);
        } else {
            SelectModel reportItem = new SelectModel();
            reportItem.name = "";
            reportItem.type = SelectDialog.SelectEnum.REPORT.code;
            menuItems.add(reportItem);
        }
        SelectModel cancelItem = new SelectModel();
        cancelItem.name = "";
        cancelItem.type = SelectDialog.SelectEnum.CANCEL.code;
        menuItems.add(cancelItem);
        popupMenu = new SelectDialog(this, menuItems, this);
    }

    private void loadRelations() {
        // Asks for page 1 of related reading. The section becomes visible only when entities
        // arrive, and the adapter is made once and reused on later loads.
        PortalContentResourceImpl.getInstance().getRelatedReading(postId, 1, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                ContentEntityContentResult contentResult = (ContentEntityContentResult) result;
                if (isSuccess && contentResult != null && !CheckUtil.isEmpty(contentResult.entities)) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    if (relationsAdapter == null) {
                        relationsAdapter = new RecommendStreamAdapter(TopicCustemInfoActivity.this);
                    }
                    relationsRecommendList.setAdapter(relationsAdapter);
                    relationsAdapter.setItems(contentResult.entities);
                }
            }
        });
    }

    private void loadAD() {
        long when = SharedPreferencesUtil.getLong2(this, adPositionKey);
        // Sends the saved when value and 1 for the parent version or 2 otherwise. A NATIVE status
        // fills the header ad list with the returned ads, and an SDK status hands adContainer to
        // the SDK manager.
        AppAdResourceImpl.getInstance().fetchAppAdDetail(AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x, 2, postId,
                VersionDefine.isParentVersion() ? 1 : 2, when, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        AdLayoutResp resp = (AdLayoutResp) result;
                        if (isSuccess && resp != null) {
                            // Only a positive when value is saved, so an empty response keeps the
                            // last saved one.
                            if (resp.when > 0L) {
                                SharedPreferencesUtil.saveLong(TopicCustemInfoActivity.this, adPositionKey, resp.when);
                            }
                            if (resp.status == Adtypes.NATIVE.getValue()) {
                                AdNativeAdapter adListAdapter = new AdNativeAdapter(TopicCustemInfoActivity.this);
                                adListView.setAdapter(adListAdapter);
                                adListAdapter.setItems(resp.ads);
                            } else if (resp.status == Adtypes.SDK.getValue()) {
                                adLayoutHelper.bindContainer(adContainer);
                            }
                        }
                    }
                });
    }

    void appendReplies(List<TopicPostReplyResponse> list) {
        // The spinner hides on every page, whether or not it brought replies.
        loadingState.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(list)) {
            noMoreData = false;
            TopicInfoReplyAdapter replyAdapter = adapter;
            if (replyAdapter.freshReplies == null) {
                replyAdapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
            }
            if (!CheckUtil.isEmpty(list)) {
                for (TopicPostReplyResponse reply : list) {
                    // Every appended reply is marked not wonderful, since these come from the
                    // fresh list.
                    reply.wonderful = false;
                }
            }
            replyAdapter.freshReplies.addAll(list);
            replyAdapter.rebuildList();
        } else {
            // An empty page ends paging and shows the no-more footer; refresh and a failed
            // loadMore are the only ways to resume it.
            noMoreData = true;
            noMoreState.setVisibility(View.VISIBLE);
        }
        updateCommentHint();
    }

    final void showPictures(final List<TopicPostPictureDTO> pictures, final String watermark) {
        // One binder handles every image row. Its reload callback rebuilds the whole container
        // with the same pictures and watermark.
        TopicPictureBinder binder = new TopicPictureBinder<>(getFragmentManager(), pictures, this,
                new TopicPictureBinder.OnReloadListener() {
                    @Override
                    public void onReload() {
                        showPictures(pictures, watermark);
                    }
                }, true, watermark);
        pictureContainer.removeAllViews();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; each row gets 10 dp margins on the left,
        // top and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(DeviceUtil.dpToPx(this, 10.0F), DeviceUtil.dpToPx(this, 10.0F), DeviceUtil.dpToPx(this, 10.0F), 0);
        // 只有第一个视频自动播放
        boolean autoPlay = true;
        for (final TopicPostPictureDTO dto : pictures) {
            // Video attachments get a VideoLayout with cover, description and play time; all
            // others get an inflated image row handed to the binder.
            if (dto.attachType == AttachTypeForTopic.VIDEO.getValue().intValue()) {
                final VideoLayout videoLayout = new VideoLayout(this);
                final IServiceAIDL service = serviceAidl;
                ViewUtil.setSizeByRatioWithMargin(videoLayout.context, videoLayout.videoView, 1.0, 20.0F);
                ExoPlayerHelper.init(videoLayout.context);
                videoLayout.videoContainer.setVisibility(View.VISIBLE);
                com.lantemex.ImageHope.getInstance();
                com.lantemex.ImageHope.getInstance().display(ImageUtil.to16x9Url(dto.cover), videoLayout.bgImage);
                videoLayout.descText.setText(dto.description);
                if (CheckUtil.isEmpty(dto.attachPlayTime)) {
                    videoLayout.timeText.setVisibility(View.GONE);
                } else {
                    videoLayout.timeText.setVisibility(View.VISIBLE);
                    videoLayout.timeText.setText(dto.attachPlayTime);
                }
                // Only the first video may start on its own, and only off mobile data; later
                // videos play when their cover is tapped.
                if (autoPlay && !com.cyletix.recyclerview.util.NetworkUtils.isMobile(videoLayout.context)) {
                    try {
                        // The service's audio is paused first so two sources do not play; finally
                        // makes the video start even when the pause call throws.
                        service.pauseServicePlayWithCanResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ExoPlayerHelper.getInstance().play(videoLayout.videoView,
                                new PlayVideoModel("", dto.picture, dto.id, PlayVideoModel.ScreenOrientation.ADJUST, false), videoLayout.shareListener);
                    }
                }
                videoLayout.bgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            service.pauseServicePlayWithCanResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            ExoPlayerHelper.getInstance().play(videoLayout.videoView,
                                    new PlayVideoModel("", dto.picture, dto.id, PlayVideoModel.ScreenOrientation.ADJUST, false), videoLayout.shareListener);
                        }
                    }
                });
                pictureContainer.addView(videoLayout, params);
                // Cleared after the first video whether or not it actually autoplayed, so no later
                // video autoplays.
                autoPlay = false;
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.list_item_iv);
            TextView descriptionView = (TextView) view.findViewById(R.id.list_item_tv);
            TextView showLargeView = (TextView) view.findViewById(R.id.click_show_large_picture);
            // Overwritten on each image row, so the field keeps the last image's loading view.
            noDataLoadingView = view.findViewById(R.id.mNoDataLoaing);
            String picture = dto.picture;
            ViewUtil.setTextOrHide(descriptionView, dto.description);
            binder.bind(noDataLoadingView, imageView, showLargeView, picture, dto.route);
            pictureContainer.addView(view, params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused and resumed with the activity only once a post has loaded.
        if (detail != null && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail != null && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().resume();
        }
    }

    /**
     * 更新评论的提示
     */
    final void updateCommentHint() {
        // An empty reply list puts placeholder text in the footer and makes it tappable, which
        // opens the comment dialog through clickListener; otherwise the footer and the comment
        // button get their usual texts.
        if (adapter.isEmpty()) {
            commentButton.setText("");
            noMoreStateText.setText("\u6682\u65e0\u8bc4\u8bba, \u70b9\u51fb\u62a2\u6c99\u53d1");
            noMoreStateText.setOnClickListener(clickListener);
        } else {
            commentButton.setText("\u6dfb\u52a0\u4f60\u7684\u8bc4\u8bba");
            noMoreStateText.setText("\u5df2\u663e\u793a\u5168\u90e8\u8bc4\u8bba");
        }
    }

    private void openReport(long id, ReportType type) {
        ReportActivity.start(this, id, type.getValue());
    }

    @Override
    public final void onLoadMore() {
        // noMoreData is set before the request so repeated scroll events do not start a second
        // page. The footer switches to loading, and the request goes out only once detail is
        // loaded.
        if (!noMoreData) {
            noMoreData = true;
            noMoreState.setVisibility(View.INVISIBLE);
            loadingState.setVisibility(View.VISIBLE);
            if (detail != null) {
                loadMore();
            }
        }
    }

    public final void closePage() {
        finish();
    }

    @Override
    public final void onLikeClick(int position) {
        // Liking a reply bumps its like count and liked flag locally on success. Only the first
        // adapter item with that id is updated, then the list is refreshed.
        final TopicPostReplyResponse reply = adapter.getItemAt(position);
        if (reply != null) {
            TopicPostLikeResourceImpl.getInstance().likeReply(reply.id, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    String likeResult = (String) result;
                    if (isSuccess) {
                        if ("".equals(likeResult)) {
                            AlertUtil.showToast("");
                        } else {
                            TopicInfoReplyAdapter replyAdapter = adapter;
                            long id = reply.id;
                            if (!CheckUtil.isEmpty(replyAdapter.items)) {
                                for (TopicPostReplyResponse current : replyAdapter.items) {
                                    if (current.id == id) {
                                        current.likeCount++;
                                        current.liked = true;
                                        replyAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onItemClick3(int position) {
        // A tap on a top-level reply: no sub position, and the reply id is used both as the reply
        // target and as the report id.
        this.selectedReplyPosition = position;
        selectedSubReplyPosition = -1;
        TopicPostReplyResponse reply = adapter.getItemAt(position);
        LinkedList<SelectModel> list = buildReplyMenu(reply.senderName, reply.id, reply.senderId, reply.id);
        popupMenu.updateItems(list);
        popupMenu.show();
        EventReport.trackSimpleEvent(this, " topic_detail_addLike_reply");
    }

    @Override
    public final void onCommentClick(int position, int subPosition) {
        this.selectedReplyPosition = position;
        this.selectedSubReplyPosition = subPosition;
        // A tap on a comment under a reply: the new reply goes to the parent reply id, addressed
        // to the comment's sender, while a report names the comment's own id.
        TopicPostReplyResponse reply = adapter.getItemAt(position);
        TopicPostReplyCommentDTO comment = reply.replyComments.get(subPosition);
        LinkedList<SelectModel> list = buildReplyMenu(comment.senderName, reply.id, comment.senderId, comment.id);
        popupMenu.updateItems(list);
        popupMenu.show();
    }

    /**
     * Own content gets only delete. Others get comment, with startTime as reply id, value as name
     * and endTime as user id, which onItemClick2 reads back, and report reply, with startTime as
     * report id. Auditable posts add an admin entry for the reply id, and cancel is last. Example:
     * comment 7 under reply 42 gives comment(42) and report(7).
     */
    private LinkedList<SelectModel> buildReplyMenu(String userName, long replyId, long userId, long reportId) {
        LinkedList<SelectModel> list = new LinkedList<>();
        if (LoginResultDAO.getSqlManager().getUserId() == userId) {
            SelectModel deleteItem = new SelectModel();
            deleteItem.name = "";
            deleteItem.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
            list.add(deleteItem);
        } else {
            SelectModel commentItem = new SelectModel();
            commentItem.name = "" + userName;
            commentItem.type = SelectDialog.SelectEnum.COMMENT.code;
            commentItem.startTime = replyId;
            commentItem.value = userName;
            commentItem.endTime = userId;
            list.add(commentItem);
            SelectModel reportItem = new SelectModel();
            reportItem.name = "";
            reportItem.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            reportItem.startTime = reportId;
            list.add(reportItem);
        }
        if (detail.auditable) {
            SelectModel adminItem = new SelectModel();
            adminItem.name = "";
            adminItem.type = SelectDialog.SelectEnum.ADMIN.code;
            adminItem.startTime = replyId;
            list.add(adminItem);
        }
        SelectModel cancelItem = new SelectModel();
        cancelItem.name = "";
        cancelItem.type = SelectDialog.SelectEnum.CANCEL.code;
        list.add(cancelItem);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 from a started screen is passed up and closes this one; an OK result
        // for request 8, the photo preview, goes to the open reply dialog.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == -1 && requestCode == 8) {
            inputReplyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // Player messages are forwarded only when the loaded post's attachType equals 1.
        if (detail != null && detail.attachType == 1) {
            ExoPlayerHelper.getInstance().handleMessage(message);
        }
        switch (message.what) {
            case Msg.UI.TOPIC_EDIT_SUCCESS:
                refresh();
                break;
            case Msg.BL.BL_LOGIN_RESULT:
                // 重新提交之前缓存的回复
                if (message.arg1 == 200) {
                    submitReply(replyToId, replyContent, replyToUserName, replyToUserId, attachBytes);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onForceExit() {
        super.onForceExit();
        finish();
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        // Expects the reply dialog opened by showReplyDialog; the picked picture becomes its
        // attachment.
        inputReplyDialog.setPicUrl(path);
    }

    @Override
    protected final void setSelectedImagePath(String path) {
        inputReplyDialog.setPicUrl(path);
    }

    @Override
    protected void onDestroy() {
        // The player is detached and the service's audio resumed only when a post was loaded; a
        // failing remote call is logged and ignored.
        if (detail != null && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().detach();
            try {
                serviceAidl.resumeServicePlayAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (inputReplyDialog != null) {
            inputReplyDialog.dismissAllowingStateLoss();
        }
        // Cached reply drafts are cleared when the screen goes away.
        CommentCacheUtil.getInstance().clearReplies();
        super.onDestroy();
    }

    @Override
    public final void onItemClick2(int position, SelectModel item) {
        // Dispatches on the item type for both the post menu and the reply menus; COMMENT and
        // REPORT_REPLY read the ids stored by buildReplyMenu.
        int type = item.type;
        if (type == SelectDialog.SelectEnum.COMMENT.code) {
            showReplyDialog(item.value, item.startTime, item.endTime);
        } else if (type == SelectDialog.SelectEnum.SHARE.code) {
            showShareDialog();
        } else if (type == SelectDialog.SelectEnum.REPORT.code) {
            openReport(postId, ReportType.TOPIC);
        } else if (type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
            openReport(item.startTime, ReportType.TOPICREPLY);
        } else if (type == SelectDialog.SelectEnum.EDIT.code) {
            // Copies the loaded post into a TopicPost for the editor. Picture models carry only
            // description, group, ids, picture and sender, and the sender role is always
            // NORMAL_USER.
            TopicPost post = new TopicPost();
            post.closed = detail.closed;
            post.best = detail.best;
            post.content = detail.content;
            post.createTime = detail.createTime;
            post.favourite = detail.favourite;
            post.groupId = detail.groupId;
            post.groupName = detail.groupName;
            post.id = detail.id;
            post.joined = detail.joined;
            List<TopicPostPictureDTO> imageTextList = detail.imageTextList;
            List<TopicPostPictureModel> models = new ArrayList<>();
            if (!CheckUtil.isEmpty(imageTextList)) {
                for (TopicPostPictureDTO dto : imageTextList) {
                    TopicPostPictureModel model = new TopicPostPictureModel();
                    model.description = dto.description;
                    model.groupId = dto.groupId;
                    model.id = dto.id;
                    model.picture = dto.picture;
                    model.postId = dto.postId;
                    model.senderId = dto.senderId;
                    models.add(model);
                }
            }
            post.imageTextList = models;
            post.senderPicture = detail.senderPicture;
            post.senderId = detail.senderId;
            post.senderName = detail.senderName;
            post.senderRole = TopicPostSenderRole.NORMAL_USER;
            post.title = detail.title;
            post.label = detail.label;
            TopicEditActivity.start(this, post);
        } else if (type == SelectDialog.SelectEnum.DELETE_TOPIC.code) {
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    deleteTopic();
                }
            }, null, "\u786e\u8ba4\u5220\u9664\u6b64\u5e16\u5b50\u5417?", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
            // Positions are copied now because a tap on another reply would overwrite the fields
            // before the user confirms.
            final int replyPosition = this.selectedReplyPosition;
            final int subReplyPosition = this.selectedSubReplyPosition;
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    // -1 as sub position deletes the whole reply by its id; otherwise the comment
                    // at that index is deleted by its own id.
                    long id = subReplyPosition == -1 ? adapter.getItemAt(replyPosition).id
                            : adapter.getItemAt(replyPosition).replyComments.get(subReplyPosition).id;
                    deleteReply(id, replyPosition, subReplyPosition);
                }
            }, null, "", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.ADMIN.code) {
            openAuditPage(item.startTime);
        } else if (type == SelectDialog.SelectEnum.CANCEL.code) {
            popupMenu.dismiss();
        }
    }

    /**
     * 删除回复；subReplyPosition 为 -1 时删除整条回复，否则删除回复下的评论
     */
    private void deleteReply(long id, final int replyPosition, final int subReplyPosition) {
        TopicPostReplyResourceImpl.getInstance().deleteReply(id, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (!isSuccess) {
                    return;
                }
                AlertUtil.showToast("");
                // The parent reply is read again from the adapter position after the server
                // confirms. Whole replies are removed from the wonderful list first, else from the
                // fresh list; a comment is removed by index from whichever list holds its parent.
                long replyId = adapter.getItemAt(replyPosition).id;
                TopicInfoReplyAdapter replyAdapter = adapter;
                boolean removedWonderful = false;
                if (subReplyPosition == -1) {
                    int wonderfulIndex = -1;
                    if (!CheckUtil.isEmpty(replyAdapter.wonderfulReplies)) {
                        for (TopicPostReplyResponse current : replyAdapter.wonderfulReplies) {
                            if (current.id == replyId) {
                                wonderfulIndex = replyAdapter.wonderfulReplies.indexOf(current);
                                break;
                            }
                        }
                    }
                    if (wonderfulIndex != -1) {
                        replyAdapter.wonderfulReplies.remove(wonderfulIndex);
                        replyAdapter.rebuildList();
                        removedWonderful = true;
                    } else if (!CheckUtil.isEmpty(replyAdapter.freshReplies)) {
                        int freshIndex = -1;
                        for (TopicPostReplyResponse current : replyAdapter.freshReplies) {
                            if (current.id == replyId) {
                                freshIndex = replyAdapter.freshReplies.indexOf(current);
                                break;
                            }
                        }
                        if (freshIndex != -1) {
                            replyAdapter.freshReplies.remove(freshIndex);
                            replyAdapter.rebuildList();
                        }
                    }
                } else {
                    TopicPostReplyResponse target = null;
                    if (!CheckUtil.isEmpty(replyAdapter.wonderfulReplies)) {
                        for (TopicPostReplyResponse current : replyAdapter.wonderfulReplies) {
                            if (current.id == replyId) {
                                target = current;
                                break;
                            }
                        }
                    }
                    if (target == null && !CheckUtil.isEmpty(replyAdapter.freshReplies)) {
                        for (TopicPostReplyResponse current : replyAdapter.freshReplies) {
                            if (current.id == replyId) {
                                target = current;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        target.replyComments.remove(subReplyPosition);
                        replyAdapter.rebuildList();
                    }
                }
                // Only a removed wonderful reply lowers the wonderful count; a fresh reply or a
                // comment under any reply lowers the fresh count. Example: deleting a comment
                // under a wonderful reply takes one from the fresh count.
                if (removedWonderful) {
                    detail.wonderfulReplyCount--;
                    adapter.setWonderfulCount(detail.wonderfulReplyCount);
                } else {
                    detail.freshReplyCount--;
                    adapter.setFreshCount(detail.freshReplyCount);
                }
                updateCommentHint();
            }
        });
    }

    private void deleteTopic() {
        // On success it tells other screens through the service, passing the post id, then closes;
        // a failed remote call is logged and the screen still closes.
        TopicPostResourceImpl.getInstance().deleteTopicPost(postId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    EventReport.trackSimpleEvent(TopicCustemInfoActivity.this, "topic_detail_delete");
                    AlertUtil.showToast("");
                    try {
                        serviceAidl.sendMessagOther(Msg.BL.BL_BABYSHOW_DELETE_CONTENT, postId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }

    final void showShareDialog() {
        // Logged-out users lose the in-app ZONE_INSIDE channel. Non-senders get a report entry and
        // auditable posts an examine entry, both handled by shareListener. It reads
        // detail.auditable, so the post must be loaded.
        ArrayList<ShareSelectDialog.ShareType> channels = new ArrayList<>();
        List<ShareDataBean> extraItems = new ArrayList<>();
        if (!UserLoginUtil.isLoggedIn()) {
            channels.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        }
        ShareSelectDialog dialog = new ShareSelectDialog(this, getString(R.string.share_to), getString(R.string.cancel), shareListener);
        dialog.removeShareTypes(channels);
        if (!isSender) {
            ShareDataBean bean = new ShareDataBean();
            bean.setContent(torvafen.android.libary.R.string.report);
            bean.setImgRes(torvafen.android.libary.R.drawable.icon_report_pressed);
            bean.setType(ShareSelectDialog.ShareType.REPORT);
            extraItems.add(bean);
        }
        if (detail.auditable) {
            ShareDataBean bean = new ShareDataBean();
            bean.setContent(torvafen.android.libary.R.string.examine);
            bean.setImgRes(torvafen.android.libary.R.drawable.examine_topic_bottom);
            bean.setType(ShareSelectDialog.ShareType.ADMIN);
            extraItems.add(bean);
        }
        dialog.addShareData(extraItems);
        dialog.show();
    }

}
