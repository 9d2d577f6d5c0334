package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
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
import torvafen.android.activity.babyshow.adapter.AdListAdapter;
import torvafen.android.activity.babyshow.adapter.RelationsRecommendAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.discover.topic.TopicEditActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginUserDao;
import torvafen.android.db.dao.SettingDao;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.db.po.topic.TopicPostSenderRole;
import torvafen.android.db.po.userbonus.ShareDataBean;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Adtypes;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUrlUtil;
import torvafen.android.libary.utils.NumberFormatUtil;
import torvafen.android.libary.utils.PrefUtil;
import torvafen.android.libary.utils.ReplyRecorder;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.TimeUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ActionMenuItem;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ActionMenuDialog;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.ShareChannelAdapter;
import torvafen.android.libary.view.dialog.ShareDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.model.ShareDataType;
import torvafen.android.model.TagContentModel;
import torvafen.android.util.AccessChecker;
import torvafen.android.util.CommentGuideDialog;
import torvafen.android.util.ImageDisplayUtil;
import torvafen.android.util.TopicPictureBinder;
import torvafen.android.util.ad.AdDefine;
import torvafen.android.util.ad.AdLayoutHelper;
import torvafen.android.util.share.ShareHelper;
import torvafen.android.util.video.VideoPlayerManager;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.VideoLayout;

/**
 * 帖子详情Activity
 */
public class TopicCustemInfoActivity extends BaseActivity implements TopicReplyAdapter.OnReplyActionListener,
        HeaderFooterGridView.OnLoadMoreListener, ActionMenuDialog.OnItemClickListener {
    static final String adPositionKey = "ad_position_" + AdDefine.SpaceIds.COMMUNITY_DETAIL_PAGE.value;
    /**
     * 离开
     */
    Animation fadeOutAnimation;
    /**
     * 进入
     */
    Animation fadeInAnimation;
    long postId;
    TopicReplyAdapter adapter;
    HeaderFooterGridView listView;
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
    String replyContent;
    long replyToId;
    ActionMenuDialog popupMenu;
    Animation likeAnimation;
    private boolean noMoreData;
    private View loadingStateView;
    private View nomoreStateView;
    private TextView nomoreStateTextView;
    byte[] attachBytes;
    TopicPostDetailResponse detail;
    View backButton;
    TextView titleTextView;
    /**
     * 底部的actionbar
     */
    private View commentView;
    private View shareIconView;
    private View collectIconView;
    private View favoriteIconView;
    /**
     * 评论内容
     */
    private TextView commentButton;
    EmptyLayout emptyLayout;
    private View noDataLoadingView;
    private ShareHelper shareHelper;
    LinkedList<ActionMenuItem> menuItems = new LinkedList<>();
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
    private LinearLayout pictureContainer;
    private View senderCardView;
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
    boolean isSender = false;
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
    boolean liked;
    boolean favourite;
    RelativeLayout adContainer;
    /**
     * 获取广告的帮助类
     */
    AdLayoutHelper adLayoutHelper;
    RelationsRecommendAdapter relationsAdapter;
    View recommendLayout;

    /**
     * 打开指定id的回复的审批页面
     * <p/>
     * 不传 replyId 的话，默认打开主回复的页面
     */
    private void openAuditPage(long replyId) {
        WebViewActivity.start(this, replyId > 0L ? (detail.auditUrl + "&replyId=" + replyId) : detail.auditUrl);
    }


    public static void start(Context context, long postId) {
        Intent intent = new Intent(context, TopicCustemInfoActivity.class);
        intent.putExtra("key_postId", postId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_show_detail);
        setupActionBar();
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
        postId = getIntent().getLongExtra("key_postId", 0L);
        fromParent = getIntent().getBooleanExtra("key_from_parent", false);
        showSoftKeyBoard = getIntent().getBooleanExtra("key_is_show_soft_key_board", false);
        shareHelper = new ShareHelper(this);
        currentUserId = LoginUserDao.getInstance().getUserId();

        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.send_chan);

        listView = (HeaderFooterGridView) findViewById(R.id.mShowDetailListView);
        emptyLayout.contentView = listView;

        shareHelper = new ShareHelper(this);

        // 加载更多操作(下拉到最底层加载)
        View view = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = view.findViewById(R.id.loading_state);
        nomoreStateView = view.findViewById(R.id.nomore_state);
        nomoreStateTextView = (TextView) view.findViewById(R.id.nomore_state_text);
        nomoreStateTextView.setText("已显示全部评论");
        nomoreStateTextView.setTextColor(getResources().getColor(R.color.black_60));
        loadingStateView.setVisibility(View.INVISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);

        listView.addFooterView(view);

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_topic_custem_info, null);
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

        listView.addHeaderView(headerView);
        adapter = new TopicReplyAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);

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
                if (detail != null) {
                    if (isSender && popupMenu != null) {
                        popupMenu.setItems(menuItems);
                        popupMenu.show();
                    } else {
                        showShareDialog();
                    }
                }
            }
        });
        listView.setOnScrollViewListener(new HeaderFooterGridView.OnScrollViewListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    // 滚动停止后，标题滚出屏幕时在顶部显示标题
                    int scrollY = 0;
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null) {
                        int firstPosition = view.getFirstVisiblePosition();
                        scrollY = -firstChild.getTop() + firstChild.getHeight() * firstPosition;
                    }
                    final int nextVisibility = titleView.getTop() > scrollY - titleView.getHeight() ? View.INVISIBLE : View.VISIBLE;
                    if (nextVisibility != titleTextView.getVisibility()) {
                        titleTextView.setAnimation(nextVisibility == View.GONE ? fadeOutAnimation : fadeInAnimation);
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
        contentView.setOnTextLinkClickListener(new LinkEnableTextView.OnTextLinkClickListener() {
            @Override
            public void onLinkClick() {
                if (detail != null && !CheckUtil.isEmpty(detail.label)) {
                    CommunityLableActivity.start(TopicCustemInfoActivity.this, detail.labelId, detail.label);
                }
            }
        });
        adLayoutHelper = new AdLayoutHelper(this);
    }


    final void openCommentDialog() {
        if (detail.closed) {
            AlertUtil.showToast("");
            return;
        }
        selectedSubReplyPosition = -1;
        showReplyDialog("", 0L, 0L);
    }


    private void showReplyDialog(final String userName, final long replyId, final long userId) {
        inputReplyDialog = InputReplyDialog.show(getSupportFragmentManager(),
                replyId,
                InputReplyDialog.Type.PIC, "" + userName, new InputReplyDialog.OnSendListener() {
                    @Override
                    public void onSend(String content, byte[] attachment) {
                        /**
                         * 判断当前的状态
                         * */
                        replyToId = replyId;
                        replyContent = content;
                        replyToUserName = userName;
                        replyToUserId = userId;
                        attachBytes = attachment;
                        if (!AccessChecker.check(TopicCustemInfoActivity.this, AccessChecker.Requirement.LOGIN)) {
                            return;
                        }
                        submitReply(replyId, content, userName, userId, attachment);
                    }
                }, pickPhotoListener, new InputReplyDialog.OnPictureClickListener() {
                    @Override
                    public void onPictureClick(String photoPath) {
                        ArrayList<String> photoLists = new ArrayList<String>();
                        photoLists.add(photoPath);
                        BasePhotoSwapActivity.startPreviewForResult(TopicCustemInfoActivity.this, DeletablePhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(photoLists), 0, 8);
                    }
                });
    }


    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_select_from_camera) {
                DeviceUtil.hideSoftInput(TopicCustemInfoActivity.this);
                openCamera();
            } else if (view.getId() == R.id.button_select_from_gallery) {
                DeviceUtil.hideSoftInput(TopicCustemInfoActivity.this);
                openGallery();
            }

        }
    };
    private ShareChannelAdapter.OnChannelSelectedListener shareListener = new ShareChannelAdapter.OnChannelSelectedListener() {

        @Override
        public void onChannelSelected(ShareDialog.ShareChannel channel) {
            EventReport.trackSimpleEvent(TopicCustemInfoActivity.this, "topic_detail_share");
            if (channel == ShareDialog.ShareChannel.REPORT) {
                openReport(postId, ReportType.TOPIC);
            } else if (channel == ShareDialog.ShareChannel.ADMIN) {
                openAuditPage(0L);
            } else {
                ShareHelper helper = shareHelper;
                TopicPostDetailResponse topic = detail;
                if (topic != null) {
                    helper.channel = channel;
                    helper.dataId = topic.id;
                    helper.dataType = ShareDataType.TOPIC_POST;
                    helper.title = topic.sharedTitle;
                    helper.imageUrl = null;
                    helper.content = !TextUtils.isEmpty(topic.content) ? topic.content : "";
                    // 分享图片优先取第一张附件（视频取封面），其次取帖子封面、发帖人头像
                    if (!CheckUtil.isEmpty(topic.imageTextList) && topic.imageTextList.get(0) != null) {
                        TopicPostPictureDTO first = topic.imageTextList.get(0);
                        if (first != null) {
                            if (first.attachType == AttachTypeForTopic.VIDEO.getValue().intValue()) {
                                helper.imageUrl = first.cover;
                            } else if (CheckUtil.isEmpty(topic.cover)) {
                                helper.imageUrl = first.picture;
                            } else {
                                helper.imageUrl = topic.cover;
                            }
                        }
                    } else if (!CheckUtil.isEmpty(topic.cover)) {
                        helper.imageUrl = topic.cover;
                    }
                    if (CheckUtil.isEmpty(helper.imageUrl)) {
                        helper.imageUrl = topic.senderPicture;
                    }
                    if (CheckUtil.isEmpty(helper.imageUrl)) {
                        helper.imageUrl = ShareHelper.DEFAULT_IMAGE;
                    }
                    if (channel == ShareDialog.ShareChannel.ZONE_INSIDE) {
                        helper.thumbUrl = ImageUrlUtil.toShareImage(helper.imageUrl);
                        helper.shareToZone(helper.dataId, helper.dataType, helper.title, helper.content, helper.thumbUrl,
                                helper.imageUrl);
                    } else if (CheckUtil.isEmpty(helper.imageUrl)) {
                        helper.shareWithoutImage();
                    } else {
                        helper.loadingDialog.show();
                        helper.thumbUrl = ImageUrlUtil.toShareImage(helper.imageUrl);
                        com.lantemex.ImageHope.getInstance();
                        com.lantemex.ImageHope.getInstance().loadInto(helper.thumbUrl, helper);
                    }
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (detail == null) {
                return;
            }
            if (view.getId() == R.id.mVisitorView) {
                if (AccessChecker.check(TopicCustemInfoActivity.this, AccessChecker.Requirement.LOGIN)) {
                    BabyShowRecentVisitorsActivity.start(TopicCustemInfoActivity.this, postId, 20, 2);
                }
            } else if (view.getId() == R.id.mSenderCardView) {
                if (detail.senderId != 0L) {
                    UserCenterActivity.start(TopicCustemInfoActivity.this, detail.senderId);
                }
            } else if (view.getId() == R.id.topic_post_is_add_concern) {
                if (AccessChecker.check(TopicCustemInfoActivity.this, AccessChecker.Requirement.LOGIN)) {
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
                if (AccessChecker.check(TopicCustemInfoActivity.this, AccessChecker.Requirement.LOGIN)) {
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
                                    AlertUtil.showToast("");
                                    favourite = true;
                                    collectIcon.setImageResource(R.drawable.icon_topic_fav);
                                }
                            }
                        });
                    }
                }
            } else if (view.getId() == R.id.mFavoriteIconView) {
                if (AccessChecker.check(TopicCustemInfoActivity.this, AccessChecker.Requirement.LOGIN)) {
                    EventReport.trackKeyValueEvent(view.getContext(), "wawashow_detail_addLike", "");
                    if (liked) {
                        AlertUtil.showToast("");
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
                        UserProfile profile = LoginUserDao.getInstance().getProfile();
                        if (profile != null) {
                            likeItem.userId = profile.getId();
                            likeItem.pictrue = profile.getPicture();
                            likeList.add(0, likeItem);
                            showLikeUsers(likeList);
                            detail.likeCount++;
                            visitorCountView.setText(NumberFormatUtil.formatCount(detail.likeCount) + "");
                        }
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
        boolean commented = false;
        TopicReplyAdapter replyAdapter = adapter;
        long userId = currentUserId;
        if (!CheckUtil.isEmpty(replyAdapter.allReplies)) {
            for (int i = 0; i < replyAdapter.allReplies.size(); i++) {
                if (replyAdapter.allReplies.get(i).senderId == userId) {
                    commented = true;
                    break;
                }
            }
        }
        if (!commented && !SettingDao.getInstance().getBoolean(InfoType.SETTING_NO_POP_WINDOW)) {
            new CommentGuideDialog(this, new CommentGuideDialog.Callback() {
                @Override
                public void onSubmit(String content) {
                    submitReply(0L, content, "", 0L, null);
                }

                @Override
                public void onNoPopChecked(boolean checked) {
                    SettingDao.getInstance().save(InfoType.SETTING_NO_POP_WINDOW, Boolean.valueOf(checked));
                }
            });
        }
    }

    private void showLikeUsers(List<TopicPostLikeResponse> users) {
        visitorLayout.removeAllViews();
        int avatarWidth = visitorLayout.getWidth() / 11;
        for (int i = 0; i < users.size(); i++) {
            TopicPostLikeResponse likeItem = users.get(i);
            ImageView avatarView = new ImageView(this);
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageDisplayUtil.display(likeItem.pictrue, avatarView);
            int paddingRight = DeviceUtil.dpToPx(this, 5.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarWidth - paddingRight, avatarWidth - paddingRight);
            lp.setMargins(0, 0, paddingRight, 0);
            avatarView.setLayoutParams(lp);
            visitorLayout.addView(avatarView);
        }
    }

    final void submitReply(final long replyId, final String content, final String replyToUserName,
                           final long replyToUserId, byte[] attachment) {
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
                    ReplyRecorder.getInstance().record(replyId);
                    /**帖子评论评论*/
                    detail.freshReplyCount++;
                    adapter.setFreshCount(detail.freshReplyCount);
                    TopicReplyAdapter tempAdapter = adapter;
                    if (!CheckUtil.isEmpty(tempAdapter.wonderfulList)) {
                        int pos = -1;
                        for (TopicPostReplyResponse current : tempAdapter.wonderfulList) {
                            if (current.id == topicPostReplyResponse.id) {
                                topicPostReplyResponse.wonderful = true;
                                pos = tempAdapter.wonderfulList.indexOf(current);
                                break;
                            }
                        }
                        if (pos != -1) {
                            tempAdapter.wonderfulList.remove(pos);
                            tempAdapter.wonderfulList.add(pos, topicPostReplyResponse);
                            tempAdapter.refresh();
                            if (inputReplyDialog != null) {
                                inputReplyDialog.dismissAllowingStateLoss();
                            }
                            updateCommentHint();
                            return;
                        }
                    }
                    if (!CheckUtil.isEmpty(tempAdapter.freshList)) {
                        int pos = -1;
                        for (TopicPostReplyResponse current : tempAdapter.freshList) {
                            if (current.id == topicPostReplyResponse.id) {
                                topicPostReplyResponse.wonderful = false;
                                pos = tempAdapter.freshList.indexOf(current);
                                break;
                            }
                        }
                        if (pos != -1) {
                            tempAdapter.freshList.remove(pos);
                            tempAdapter.freshList.add(pos, topicPostReplyResponse);
                            tempAdapter.refresh();
                            if (inputReplyDialog != null) {
                                inputReplyDialog.dismissAllowingStateLoss();
                            }
                            updateCommentHint();
                            return;
                        }
                    }
                    if (tempAdapter.freshList == null) {
                        tempAdapter.freshList = new ArrayList<TopicPostReplyResponse>();
                    }
                    tempAdapter.freshList.add(0, topicPostReplyResponse);
                    tempAdapter.refresh();
                    if (inputReplyDialog != null) {
                        inputReplyDialog.dismissAllowingStateLoss();
                    }
                    updateCommentHint();
                }
            }
        });

    }

    private void loadDetail() {
        emptyLayout.showLoading();
        TopicPostResourceImpl.getInstance().getTopicPostDetail(postId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                TopicPostDetailResponse topicPostDetailResponse = (TopicPostDetailResponse) result;
                if (isSuccess) {
                    emptyLayout.showContent();
                    if (topicPostDetailResponse != null) {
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
                        adapter.topicSenderId = topicPostDetailResponse.senderId;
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
                            visitorCountView.setText(NumberFormatUtil.formatCount(detail.likeCount) + "");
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
                        ImageDisplayUtil.display(detail.senderPicture, senderImage);
                        sendTimeView.setText(TimeUtil.formatFriendlyTime(detail.createTime));
                        readNumView.setText(NumberFormatUtil.formatCount(detail.readCount) + "");
                        if (!CheckUtil.isEmpty(detail.honors)) {
                            ViewUtil.showHonors(TopicCustemInfoActivity.this, talentContentLayout, detail.honors);
                        }
                        String title = detail.title;
                        titleTextView.setText(title);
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
                        ViewUtil.setVisible(contentView,
                                !CheckUtil.isEmpty(detail.content) || !CheckUtil.isEmpty(detail.label));
                        contentView.setTagContent(detail.content, detail.label, detail.labelId);
                        TagContentModel tag = new TagContentModel("", 0L, detail.title);
                        ViewUtil.setHeadTags(detail.headTags, tag, titleView);
                        groupNameView.setText(detail.senderName);
                        if (!CheckUtil.isEmpty(detail.imageTextList)) {
                            showPictures(detail.imageTextList, detail.watermark);
                        } else {
                            showPictures(Collections.<TopicPostPictureDTO>emptyList(), null);
                        }
                        TopicPostReplyResourceImpl.getInstance().getReplyList(detail.id, 0L, new HttpUIExecuter.ExecuteResultListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                List<TopicPostReplyResponse> freshList = (List<TopicPostReplyResponse>) result;
                                if (isSuccess) {
                                    appendReplies(freshList);
                                }

                            }
                        });
                        invalidateOptionsMenu();
                        /**
                         * 加载精彩评论
                         */
                        if (!CheckUtil.isEmpty(detail.wonderfulReplys)) {
                            adapter.setWonderfulReplies(detail.wonderfulReplys);
                        }
                        adapter.setWonderfulCount(detail.wonderfulReplyCount);
                        adapter.setFreshCount(detail.freshReplyCount);
                        loadRelations();
                        loadAD();
                    }
                }
            }
        });
    }

    private void instanceMenu() {
        menuItems.clear();
        if (detail != null && currentUserId == detail.senderId) {
            ActionMenuItem editItem = new ActionMenuItem();
            editItem.title = "";
            editItem.type = ActionMenuDialog.MenuType.EDIT.value;
            menuItems.add(editItem);
            ActionMenuItem deleteItem = new ActionMenuItem();
            deleteItem.title = "";
            deleteItem.type = ActionMenuDialog.MenuType.DELETE_TOPIC.value;
            menuItems.add(deleteItem);
        } else {
            ActionMenuItem reportItem = new ActionMenuItem();
            reportItem.title = "";
            reportItem.type = ActionMenuDialog.MenuType.REPORT.value;
            menuItems.add(reportItem);
        }
        ActionMenuItem cancelItem = new ActionMenuItem();
        cancelItem.title = "";
        cancelItem.type = ActionMenuDialog.MenuType.CANCEL.value;
        menuItems.add(cancelItem);
        popupMenu = new ActionMenuDialog(this, menuItems, this);
    }

    private void loadRelations() {
        PortalContentResourceImpl.getInstance().getRelatedReading(postId, 1, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                ContentEntityContentResult contentResult = (ContentEntityContentResult) result;
                if (isSuccess && contentResult != null && !CheckUtil.isEmpty(contentResult.entities)) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    if (relationsAdapter == null) {
                        relationsAdapter = new RelationsRecommendAdapter(TopicCustemInfoActivity.this);
                    }
                    relationsRecommendList.setAdapter(relationsAdapter);
                    relationsAdapter.setData(contentResult.entities);
                }
            }
        });
    }

    private void loadAD() {
        long when = PrefUtil.getLong(this, adPositionKey);
        AppAdResourceImpl.getInstance().fetchAppAdDetail(AdDefine.SpaceIds.COMMUNITY_DETAIL_PAGE.value, 2, postId,
                VersionDefine.isParentVersion() ? 1 : 2, when, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        AdLayoutResp resp = (AdLayoutResp) result;
                        if (isSuccess && resp != null) {
                            if (resp.when > 0L) {
                                PrefUtil.putLong(TopicCustemInfoActivity.this, adPositionKey, resp.when);
                            }
                            if (resp.status == Adtypes.NATIVE.getValue()) {
                                AdListAdapter adListAdapter = new AdListAdapter(TopicCustemInfoActivity.this);
                                adListView.setAdapter(adListAdapter);
                                adListAdapter.setData(resp.ads);
                            } else if (resp.status == Adtypes.SDK.getValue()) {
                                adLayoutHelper.showSdkAd(adContainer);
                            }
                        }
                    }
                });
    }

    final void appendReplies(List<TopicPostReplyResponse> list) {
        loadingStateView.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(list)) {
            noMoreData = false;
            TopicReplyAdapter replyAdapter = adapter;
            if (replyAdapter.freshList == null) {
                replyAdapter.freshList = new ArrayList<TopicPostReplyResponse>();
            }
            if (!CheckUtil.isEmpty(list)) {
                for (TopicPostReplyResponse reply : list) {
                    reply.wonderful = false;
                }
            }
            replyAdapter.freshList.addAll(list);
            replyAdapter.refresh();
        } else {
            noMoreData = true;
            nomoreStateView.setVisibility(View.VISIBLE);
        }
        updateCommentHint();
    }

    final void showPictures(final List<TopicPostPictureDTO> pictures, final String watermark) {
        TopicPictureBinder binder = new TopicPictureBinder<>(getFragmentManager(), pictures, this,
                new TopicPictureBinder.OnReloadListener() {
                    @Override
                    public void onReload() {
                        showPictures(pictures, watermark);
                    }
                }, true, watermark);
        pictureContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(DeviceUtil.dpToPx(this, 10.0F), DeviceUtil.dpToPx(this, 10.0F), DeviceUtil.dpToPx(this, 10.0F), 0);
        // 只有第一个视频自动播放
        boolean autoPlay = true;
        for (final TopicPostPictureDTO dto : pictures) {
            if (dto.attachType == AttachTypeForTopic.VIDEO.getValue().intValue()) {
                final VideoLayout videoLayout = new VideoLayout(this);
                final IServiceAIDL service = serviceAIDL;
                ViewUtil.adjustVideoSize(videoLayout.videoFrame, videoLayout.videoContainer, 1.0, 20.0F);
                VideoPlayerManager.prepareContainer(videoLayout.videoFrame);
                videoLayout.playIcon.setVisibility(View.VISIBLE);
                com.lantemex.ImageHope.getInstance();
                com.lantemex.ImageHope.getInstance().display(ImageUrlUtil.toDisplayImage(dto.cover), videoLayout.coverImage);
                videoLayout.descriptionView.setText(dto.description);
                if (CheckUtil.isEmpty(dto.attachPlayTime)) {
                    videoLayout.durationView.setVisibility(View.GONE);
                } else {
                    videoLayout.durationView.setVisibility(View.VISIBLE);
                    videoLayout.durationView.setText(dto.attachPlayTime);
                }
                if (autoPlay && !com.cyletix.recyclerview.util.NetworkUtils.isMobile(videoLayout.videoFrame.getContext())) {
                    try {
                        service.pauseServicePlayWithCanResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        VideoPlayerManager.getInstance().play(videoLayout.videoContainer,
                                new PlayVideoModel("", dto.picture, dto.id, PlayVideoModel.ScreenOrientation.ADJUST, false));
                    }
                }
                videoLayout.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            service.pauseServicePlayWithCanResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            VideoPlayerManager.getInstance().play(videoLayout.videoContainer,
                                    new PlayVideoModel("", dto.picture, dto.id, PlayVideoModel.ScreenOrientation.ADJUST, false));
                        }
                    }
                });
                pictureContainer.addView(videoLayout, params);
                autoPlay = false;
                continue;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.list_item_iv);
            TextView descriptionView = (TextView) view.findViewById(R.id.list_item_tv);
            TextView showLargeView = (TextView) view.findViewById(R.id.click_show_large_picture);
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
        if (detail != null && VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail != null && VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    /**
     * 更新评论的提示
     */
    final void updateCommentHint() {
        if (adapter.isEmpty()) {
            commentButton.setText("");
            nomoreStateTextView.setText("\u6682\u65e0\u8bc4\u8bba, \u70b9\u51fb\u62a2\u6c99\u53d1");
            nomoreStateTextView.setOnClickListener(clickListener);
        } else {
            commentButton.setText("\u6dfb\u52a0\u4f60\u7684\u8bc4\u8bba");
            nomoreStateTextView.setText("\u5df2\u663e\u793a\u5168\u90e8\u8bc4\u8bba");
        }
    }

    private void openReport(long id, ReportType type) {
        ReportActivity.start(this, id, type.getValue());
    }

    @Override
    public final void onLoadMore() {
        if (!noMoreData) {
            noMoreData = true;
            nomoreStateView.setVisibility(View.INVISIBLE);
            loadingStateView.setVisibility(View.VISIBLE);
            long lastReplyId = 0L;
            if (adapter != null) {
                lastReplyId = adapter.getLastReplyId();
            }
            if (detail != null) {
                TopicPostReplyResourceImpl.getInstance().getReplyList(postId, lastReplyId, new HttpUIExecuter.ExecuteResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        List<TopicPostReplyResponse> freshList = (List<TopicPostReplyResponse>) result;
                        if (isSuccess) {
                            appendReplies(freshList);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void closePage() {
        finish();
    }

    @Override
    public final void onLikeReply(int position) {
        final TopicPostReplyResponse reply = adapter.getReply(position);
        if (reply != null) {
            TopicPostLikeResourceImpl.getInstance().likeReply(reply.id, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    String likeResult = (String) result;
                    if (isSuccess) {
                        if ("".equals(likeResult)) {
                            AlertUtil.showToast("");
                        } else {
                            TopicReplyAdapter replyAdapter = adapter;
                            long id = reply.id;
                            if (!CheckUtil.isEmpty(replyAdapter.allReplies)) {
                                for (TopicPostReplyResponse current : replyAdapter.allReplies) {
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
    public final void onReplyClick(int position) {
        this.selectedReplyPosition = position;
        selectedSubReplyPosition = -1;
        TopicPostReplyResponse reply = adapter.getReply(position);
        LinkedList<ActionMenuItem> list = buildReplyMenu(reply.senderName, reply.id, reply.senderId, reply.id);
        popupMenu.setItems(list);
        popupMenu.show();
        EventReport.trackSimpleEvent(this, " topic_detail_addLike_reply");
    }

    @Override
    public final void onSubReplyClick(int position, int subPosition) {
        this.selectedReplyPosition = position;
        this.selectedSubReplyPosition = subPosition;
        TopicPostReplyResponse reply = adapter.getReply(position);
        TopicPostReplyCommentDTO comment = reply.replyComments.get(subPosition);
        LinkedList<ActionMenuItem> list = buildReplyMenu(comment.senderName, reply.id, comment.senderId, comment.id);
        popupMenu.setItems(list);
        popupMenu.show();
    }

    private LinkedList<ActionMenuItem> buildReplyMenu(String userName, long replyId, long userId, long reportId) {
        LinkedList<ActionMenuItem> list = new LinkedList<>();
        if (LoginUserDao.getInstance().getUserId() == userId) {
            ActionMenuItem deleteItem = new ActionMenuItem();
            deleteItem.title = "";
            deleteItem.type = ActionMenuDialog.MenuType.DELETE_COMMENT.value;
            list.add(deleteItem);
        } else {
            ActionMenuItem commentItem = new ActionMenuItem();
            commentItem.title = "" + userName;
            commentItem.type = ActionMenuDialog.MenuType.COMMENT.value;
            commentItem.targetId = replyId;
            commentItem.userName = userName;
            commentItem.userId = userId;
            list.add(commentItem);
            ActionMenuItem reportItem = new ActionMenuItem();
            reportItem.title = "";
            reportItem.type = ActionMenuDialog.MenuType.REPORT_REPLY.value;
            reportItem.targetId = reportId;
            list.add(reportItem);
        }
        if (detail.auditable) {
            ActionMenuItem adminItem = new ActionMenuItem();
            adminItem.title = "";
            adminItem.type = ActionMenuDialog.MenuType.ADMIN.value;
            adminItem.targetId = replyId;
            list.add(adminItem);
        }
        ActionMenuItem cancelItem = new ActionMenuItem();
        cancelItem.title = "";
        cancelItem.type = ActionMenuDialog.MenuType.CANCEL.value;
        list.add(cancelItem);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == -1 && requestCode == 8) {
            inputReplyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void handleServiceMessage(Message message) {
        super.handleServiceMessage(message);
        if (detail != null && detail.attachType == 1) {
            VideoPlayerManager.getInstance().handleMessage(message);
        }
        switch (message.what) {
            case 1006:
                loadDetail();
                break;
            case 3010:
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
    protected final void onForceClose() {
        super.onForceClose();
        finish();
    }

    @Override
    protected final void onCameraResult(String path) {
        inputReplyDialog.setPicture(path);
    }

    @Override
    protected final void onGalleryResult(String path) {
        inputReplyDialog.setPicture(path);
    }

    @Override
    protected void onDestroy() {
        if (detail != null && VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().release();
            try {
                serviceAIDL.resumeServicePlayAudio();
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
        ReplyRecorder.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public final void onItemClick(int position, ActionMenuItem item) {
        int type = item.type;
        if (type == ActionMenuDialog.MenuType.COMMENT.value) {
            showReplyDialog(item.userName, item.targetId, item.userId);
        } else if (type == ActionMenuDialog.MenuType.SHARE.value) {
            showShareDialog();
        } else if (type == ActionMenuDialog.MenuType.REPORT.value) {
            openReport(postId, ReportType.TOPIC);
        } else if (type == ActionMenuDialog.MenuType.REPORT_REPLY.value) {
            openReport(item.targetId, ReportType.TOPICREPLY);
        } else if (type == ActionMenuDialog.MenuType.EDIT.value) {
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
        } else if (type == ActionMenuDialog.MenuType.DELETE_TOPIC.value) {
            PromptDialog.show(getFragmentManager(), new PromptDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteTopic();
                }
            }, null, "\u786e\u8ba4\u5220\u9664\u6b64\u5e16\u5b50\u5417?", R.string.ok, R.string.cancel);
        } else if (type == ActionMenuDialog.MenuType.DELETE_COMMENT.value) {
            final int replyPosition = this.selectedReplyPosition;
            final int subReplyPosition = this.selectedSubReplyPosition;
            PromptDialog.show(getFragmentManager(), new PromptDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    long id = subReplyPosition == -1 ? adapter.getReply(replyPosition).id
                            : adapter.getReply(replyPosition).replyComments.get(subReplyPosition).id;
                    deleteReply(id, replyPosition, subReplyPosition);
                }
            }, null, "", R.string.ok, R.string.cancel);
        } else if (type == ActionMenuDialog.MenuType.ADMIN.value) {
            openAuditPage(item.targetId);
        } else if (type == ActionMenuDialog.MenuType.CANCEL.value) {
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
                long replyId = adapter.getReply(replyPosition).id;
                TopicReplyAdapter replyAdapter = adapter;
                boolean removedWonderful = false;
                if (subReplyPosition == -1) {
                    int wonderfulIndex = -1;
                    if (!CheckUtil.isEmpty(replyAdapter.wonderfulList)) {
                        for (TopicPostReplyResponse current : replyAdapter.wonderfulList) {
                            if (current.id == replyId) {
                                wonderfulIndex = replyAdapter.wonderfulList.indexOf(current);
                                break;
                            }
                        }
                    }
                    if (wonderfulIndex != -1) {
                        replyAdapter.wonderfulList.remove(wonderfulIndex);
                        replyAdapter.refresh();
                        removedWonderful = true;
                    } else if (!CheckUtil.isEmpty(replyAdapter.freshList)) {
                        int freshIndex = -1;
                        for (TopicPostReplyResponse current : replyAdapter.freshList) {
                            if (current.id == replyId) {
                                freshIndex = replyAdapter.freshList.indexOf(current);
                                break;
                            }
                        }
                        if (freshIndex != -1) {
                            replyAdapter.freshList.remove(freshIndex);
                            replyAdapter.refresh();
                        }
                    }
                } else {
                    TopicPostReplyResponse target = null;
                    if (!CheckUtil.isEmpty(replyAdapter.wonderfulList)) {
                        for (TopicPostReplyResponse current : replyAdapter.wonderfulList) {
                            if (current.id == replyId) {
                                target = current;
                                break;
                            }
                        }
                    }
                    if (target == null && !CheckUtil.isEmpty(replyAdapter.freshList)) {
                        for (TopicPostReplyResponse current : replyAdapter.freshList) {
                            if (current.id == replyId) {
                                target = current;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        target.replyComments.remove(subReplyPosition);
                        replyAdapter.refresh();
                    }
                }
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
        TopicPostResourceImpl.getInstance().deleteTopicPost(postId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    EventReport.trackSimpleEvent(TopicCustemInfoActivity.this, "topic_detail_delete");
                    AlertUtil.showToast("");
                    try {
                        serviceAIDL.sendMessagOther(3143, postId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }

    final void showShareDialog() {
        ArrayList<ShareDialog.ShareChannel> channels = new ArrayList<>();
        List<ShareDataBean> extraItems = new ArrayList<>();
        if (!AccessChecker.isGuestMode()) {
            channels.add(ShareDialog.ShareChannel.ZONE_INSIDE);
        }
        ShareDialog dialog = new ShareDialog(this, getString(R.string.share_to), getString(R.string.cancel), shareListener);
        dialog.setChannels(channels);
        if (!isSender) {
            ShareDataBean bean = new ShareDataBean();
            bean.setContent(torvafen.android.libary.R.string.report);
            bean.setImgRes(torvafen.android.libary.R.drawable.icon_report_pressed);
            bean.setType(ShareDialog.ShareChannel.REPORT);
            extraItems.add(bean);
        }
        if (detail.auditable) {
            ShareDataBean bean = new ShareDataBean();
            bean.setContent(torvafen.android.libary.R.string.examine);
            bean.setImgRes(torvafen.android.libary.R.drawable.examine_topic_bottom);
            bean.setType(ShareDialog.ShareChannel.ADMIN);
            extraItems.add(bean);
        }
        dialog.setExtraItems(extraItems);
        dialog.show();
    }

}
