/*
 * Shows one baby-show post and everything hung off it. loadDetail fetches the post by id and fills
 * the header, then starts separate requests for likers, related reading, fresh replies and an ad.
 * Replies live in two adapters: wonderful replies come inside the detail and sit in a header list,
 * while fresh replies are the grid's own rows and page in through the footer. Clicks on replies
 * record the target row, nested index and list type in fields, which the select dialog, delete and
 * send paths read later. Most actions wait until detail is non-null, and video playback follows
 * paging visibility and the lifecycle through the shared ExoPlayerHelper.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.ChildRecordLikeResourceImpl;
import com.torvafen.hedone.api.ChildRecordReplyResourceImpl;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.model.AdLayoutResp;
import com.torvafen.hedone.model.ContentEntityContentResult;
import com.torvafen.hedone.model.UserFavouriteRequest;
import com.torvafen.hedone.model.WaWaShowDetailResponse;
import com.torvafen.hedone.model.WaWaShowLikeDTO;
import com.torvafen.hedone.model.WaWaShowReplyCreateRequest;
import com.torvafen.hedone.model.WaWaShowReplyDTO;
import com.torvafen.hedone.model.WaWaShowReplySimpleDTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.adapter.AdNativeAdapter;
import torvafen.android.activity.babyshow.adapter.BabyShowReplyAdapter;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.activity.babyshow.adapter.RecommendStreamAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.po.userbonus.ShareDataBean;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Adtypes;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.CommentCacheUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.ShareDataType;
import torvafen.android.model.TagContentModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.SwitchClassPopupUpSelect;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.util.ad.SDKADManager;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.util.video.SimpleExoPlayerView;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.VideoLayout;
import torvafen.android.view.layout.WindowFloatManager;

public class BabyShowDetailFragment extends BaseFragment implements BabyShowReplyAdapter.OnReplyCallBack, HeaderFooterGridView.BottomLoadMoreListener, SelectDialog.OnItemClickListener, TopicPostActionsDialog.ActionShareCallback {

    /**
     * Preference key for the last ad time at this ad position: loadAd reads it, sends it with the
     * ad request, and overwrites it whenever the response carries a positive when value.
     */
    static final String adPositionKey = "ad_position_" + AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x;
    /**
     * Post id read from the arguments in onViewCreated; replies, favourites, related reading, the
     * ad request, reports and in-app sharing all use it.
     */
    public long dataId;
    /**
     * Receives every successfully loaded detail before the header is filled; it may be null, and
     * every call site checks for that.
     */
    BabyShowDetailActivity.Callback callback;
    RecommendStreamAdapter recommendAdapter = null;
    HeaderFooterGridView listView;
    EmptyLayout emptyLayout;
    /**
     * Routes a choice made in the video player's own share menu into onShare, so it acts exactly
     * like the bottom bar's share dialog.
     */
    SimpleExoPlayerView.OnVideoShareListen videoShareListener = new SimpleExoPlayerView.OnVideoShareListen() {
        @Override
        public final void onShareSelected(ShareSelectDialog.ShareType type) {
            onShare(type);
        }
    };
    ShareRecordUtil shareRecordUtil;
    Animation sendAnimation;
    TextView visitorCountView, likeCountView;
    private TextView commentButton;
    private RoundedImageView headImage;
    private TextView senderNameView, childInfoView, seeCountView;
    LinearLayout visitorLayout;
    private LinearLayout talentContentLayout, videoContainer;
    ExpandListView adListView, recommendListView;
    RelativeLayout adContainer;
    private GridView pictureGrid;
    private ChildRecordListGridAdapter pictureAdapter;
    private PrettyText contentTagView;
    /**
     * Read each time the video is bound, both in loadDetail and when the fragment becomes visible
     * again with play state -1.
     */
    boolean autoPlay;
    private VideoLayout videoLayout;
    /**
     * Backs the initial SelectDialog; reply clicks replace selectDialog with a dialog over freshly
     * built model lists instead of reusing this one.
     */
    LinkedList<SelectModel> selectModels = new LinkedList<>();
    SelectDialog selectDialog;
    /**
     * Row position saved with the other pending fields when a reply is sent, so onHandleMessage
     * can resend the same reply after a login result.
     */
    private int pendingReplyIndex;
    /**
     * Which adapter the current reply action targets; it is set by the comment button, the reply
     * clicks and the send callback, and deleteReply and sendReply branch on it.
     */
    ReplyListType replyListType;
    private ShareRecordUtil shareRecordHelper;
    private View loadingMoreView;
    private View loadingStateView, noMoreStateView;
    private TextView noMoreStateText;
    private LinearLayout wonderfulReplyLayout;
    LinearLayout freshReplyLayout;
    TextView wonderfulReplyCountView, freshReplyCountView, concernButton;
    private ExpandListView hotReplyListView;
    private TextView videoFromView;
    BabyShowReplyAdapter freshReplyAdapter, wonderfulReplyAdapter;
    /**
     * Reply-to id, text and reply-to user of the last send attempt, kept for the resend after
     * login.
     */
    long pendingReplyId;
    String pendingReplyContent;
    long pendingReplyToUserId;
    TextView circleView;
    private View commentView, shareIconView, collectIconView, favoriteIconView;
    /**
     * Null until the first successful loadDetail; click handlers and dialogs check it before using
     * post fields.
     */
    WaWaShowDetailResponse detail;
    /**
     * Read once in onViewCreated; it is compared with the post sender for isOwnPost and with reply
     * senders to offer delete instead of reply/report.
     */
    long currentUserId = 0;
    InputReplyDialog replyDialog;
    ImageView shareIcon, favoriteIcon, collectIcon;
    /**
     * Row of the last clicked reply; with replyChildIndex, where -1 means the row itself and 0 or
     * more means a nested sub-reply, it names the delete or reply target.
     */
    private int replyIndex;
    int replyChildIndex = -1;
    View recommendLayout;
    SDKADManager adManager;
    /**
     * Mirrors detail.liked; it is set from each load and turned on locally after a successful
     * like.
     */
    boolean liked;
    /**
     * Liker avatars in display order; it is filled by getLikedUsers and a local like is inserted
     * at index 0, so it may be null until either happens.
     */
    List<WaWaShowLikeDTO> likeList;
    /**
     * Local favourite state that decides whether the collect button adds or removes; it is reset
     * from detail on each load.
     */
    boolean favourite;
    View visitorRootView;
    boolean destroyed;

    /**
     * The id goes into the arguments under "dataId", which onViewCreated reads back, so a
     * recreated fragment reloads the same post.
     */
    public static BabyShowDetailFragment newInstance(long dataId) {
        BabyShowDetailFragment fragment = new BabyShowDetailFragment();
        Bundle args = new Bundle();
        args.putLong("dataId", dataId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the viewer sent the post; showShareDialog then leaves out the report and audit
     * entries.
     */
    private boolean isOwnPost = false;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataId = getArguments().getLong("dataId");
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        shareRecordUtil = new ShareRecordUtil(getHostActivity());
        commentView = view.findViewById(R.id.mCommentView);
        commentButton = (TextView) view.findViewById(R.id.mCommentButton);
        shareIconView = view.findViewById(R.id.mShareIconView);
        collectIconView = view.findViewById(R.id.mCollectIconView);
        favoriteIconView = view.findViewById(R.id.mFavoriteIconView);
        shareIcon = (ImageView) view.findViewById(R.id.mShareIcon);
        favoriteIcon = (ImageView) view.findViewById(R.id.mFavoriteIcon);
        collectIcon = (ImageView) view.findViewById(R.id.mCollectIcon);
        sendAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.send_chan);
        likeCountView = (TextView) view.findViewById(R.id.mFavoriteCounts);

        shareRecordHelper = new ShareRecordUtil(getHostActivity());
        currentUserId = LoginResultDAO.getInstance().getUserId();

        listView = (HeaderFooterGridView) view.findViewById(R.id.mShowDetailListView);
        // Lets showLoading, showContent and showError swap the reply grid for the loading or error
        // state.
        emptyLayout.contentView = listView;
        View headerView = View.inflate(getHostActivity(), R.layout.baby_show_detail_header, null);
        circleView = (TextView) headerView.findViewById(R.id.show_detail_circle);

        headImage = (RoundedImageView) headerView.findViewById(R.id.show_detail_headImg);
        senderNameView = (TextView) headerView.findViewById(R.id.show_detail_senderName);
        concernButton = (TextView) headerView.findViewById(R.id.show_detail_concern);
        childInfoView = (TextView) headerView.findViewById(R.id.show_showdetail_child);
        seeCountView = (TextView) headerView.findViewById(R.id.show_detail_seeCount);
        adListView = (ExpandListView) headerView.findViewById(R.id.mAdList);
        talentContentLayout = (LinearLayout) headerView.findViewById(R.id.mBabyShowTalentContentLay);
        videoContainer = (LinearLayout) headerView.findViewById(R.id.mBabyShowDetailVideoView);
        videoFromView = (TextView) headerView.findViewById(R.id.mBabyShowDetailVideoFrom);
        visitorRootView = headerView.findViewById(R.id.show_detail_visitor_root);
        visitorLayout = (LinearLayout) headerView.findViewById(R.id.show_detail_visitor);
        pictureGrid = (GridView) headerView.findViewById(R.id.show_detail_picture_grid);
        contentTagView = (PrettyText) headerView.findViewById(R.id.show_detail_contentTag);
        wonderfulReplyLayout = (LinearLayout) headerView.findViewById(R.id.showdetail_wonderful_reply_view);
        freshReplyLayout = (LinearLayout) headerView.findViewById(R.id.showdetail_fresh_reply_view);
        wonderfulReplyCountView = (TextView) headerView.findViewById(R.id.showdetail_wonderful_reply_count);
        hotReplyListView = (ExpandListView) headerView.findViewById(R.id.showdetail_hot_reply_listview);
        freshReplyCountView = (TextView) headerView.findViewById(R.id.showdetail_fresh_reply_count);
        recommendListView = (ExpandListView) headerView.findViewById(R.id.mRelationsRecommendList);
        visitorCountView = (TextView) headerView.findViewById(R.id.mVisitorCount);
        recommendLayout = headerView.findViewById(R.id.mRecommendLayout);
        adContainer = (RelativeLayout) headerView.findViewById(R.id.mADContainer);
        // Footer with a loading and a "no more" state; both start invisible, and onLoadMore,
        // loadReplies and updateFreshReplies toggle them.
        loadingMoreView = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout_transparent, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("已显示全部评论");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadingMoreView);
        // The header holds the post, likers, wonderful replies, related reading and the ad; the
        // grid's own rows are fresh replies only.
        listView.addHeaderView(headerView);
        // Both adapters report to this fragment through OnReplyCallBack and hand back their list
        // type, so one set of callbacks can pick the right adapter.
        freshReplyAdapter = new BabyShowReplyAdapter(getHostActivity(), this, ReplyListType.FRESH_REPLY);
        wonderfulReplyAdapter = new BabyShowReplyAdapter(getHostActivity(), this, ReplyListType.WONDERFUL_REPLY);
        hotReplyListView.setAdapter(wonderfulReplyAdapter);
        listView.setAdapter(freshReplyAdapter);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // Makes selectDialog non-null before any reply click can test it.
        resetSelectDialog();
        loadDetail(dataId);

        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    replyListType = ReplyListType.FRESH_REPLY;
                    replyChildIndex = -1;
                    // Position is the current fresh item count, so a new top-level reply lands
                    // after the last row; the zero reply and user ids make it answer the post
                    // itself.
                    showReplyInput(freshReplyAdapter.getItemCount(), 0, "", 0, ReplyListType.FRESH_REPLY);
                }
            }
        });

        shareIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    showShareDialog();
                }
            }
        });

        favoriteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    if (UserLoginUtil.checkLogin(getHostActivity())) {
                        EventReport.trackKeyValueEvent(v.getContext(), "wawashow_detail_addLike", "OK");
                        favoriteIcon.startAnimation(sendAnimation);
                        // The result is a string: "-1" when the post was already liked, otherwise
                        // the new like count shown as-is in likeCountView.
                        ChildRecordLikeResourceImpl.getInstance().likeRecord(detail.id, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                String likeCount = (String) result;
                                if (isSuccess) {
                                    if ("-1".equals(likeCount)) {
                                        AlertUtil.showToast("您已经赞过");
                                    } else {
                                        favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
                                        // The liker list may still be null if getLikedUsers has
                                        // not answered yet.
                                        if (likeList == null) likeList = new ArrayList<>();
                                        visitorRootView.setVisibility(View.VISIBLE);
                                        likeCountView.setVisibility(View.VISIBLE);
                                        likeCountView.setText(likeCount);
                                        liked = true;
                                        WaWaShowLikeDTO waWaShowLikeDTO = new WaWaShowLikeDTO();
                                        UserProfile profile = LoginResultDAO.getInstance().getUserProfile();
                                        String pictrue = "";
                                        if (profile != null) {
                                            waWaShowLikeDTO.userId = profile.getId();
                                            pictrue = profile.getPicture();
                                        }
                                        waWaShowLikeDTO.pictrue = pictrue;
                                        // The viewer's avatar goes first; without a stored profile
                                        // the entry gets no user id and an empty picture.
                                        likeList.add(0, waWaShowLikeDTO);
                                        showLikeAvatars(likeList);
                                        // Only the local count is bumped, so the "liked" label can
                                        // run ahead of or behind the server's count text set just
                                        // above.
                                        ++detail.likeCount;
                                        visitorCountView.setText(MathUtils.formatCount(detail.likeCount) + "人赞过");
                                        // No reply prompt if the user already replied among the first 15 fresh replies
                                        if (freshReplyAdapter.items.size() > 0) {
                                            int len = 0;
                                            // At most the first 15 fresh replies are checked: with
                                            // 40 loaded, rows 0 to 14; with 8, all 8. A match
                                            // returns from the callback, so no reply popup
                                            // appears.
                                            if (freshReplyAdapter.items.size() > 15) {
                                                len = 15;
                                            } else {
                                                len = freshReplyAdapter.items.size();
                                            }
                                            for (int i = 0; i < len; i++) {
                                                if (freshReplyAdapter.items.get(i).senderId == currentUserId) {
                                                    return;
                                                }
                                            }
                                        }
                                        // The popup is shown only while the setting is unset;
                                        // onPraiseChecked stores the checkbox state, so a checked
                                        // box stops later popups.
                                        if (!InformationDAO.getSqlManager().getBooleanValue(InfoType.SETTING_NO_POP_WINDOW)) {
                                            new SwitchClassPopupUpSelect(getHostActivity(), new SwitchClassPopupUpSelect.DialogCallBack() {
                                                @Override
                                                public final void onTextSubmitted(final String content) {
                                                    replyChildIndex = -1;
                                                    // Sends straight from the popup without the input
                                                    // dialog; the like path already passed checkLogin.
                                                    sendReply(freshReplyAdapter.getItemCount(), 0, content, 0, ReplyListType.FRESH_REPLY);
                                                }

                                                @Override
                                                public final void onPraiseChecked(boolean isPraise) {
                                                    InformationDAO.getSqlManager().setObjectValue(InfoType.SETTING_NO_POP_WINDOW, Boolean.valueOf(isPraise));
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        collectIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (detail != null && UserLoginUtil.checkLogin(getHostActivity())) {
                    // One button toggles: the local favourite flag picks save or delete, and both
                    // send the same id and type.
                    if (!favourite) {
                        collectIcon.startAnimation(sendAnimation);
                        UserFavouriteRequest request = new UserFavouriteRequest();
                        request.favouriteId = dataId;
                        request.favouriteType = 2;
                        UserFavouriteResourceImpl.getInstance().saveFavourite(request, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                if (isSuccess) {
                                    favourite = true;
                                    collectIcon.setImageResource(R.drawable.icon_topic_fav);
                                    AlertUtil.showToast("已加入收藏");
                                }
                            }
                        });
                    } else {
                        // Removing gives no animation or toast, only the icon change on success.
                        UserFavouriteRequest request = new UserFavouriteRequest();
                        request.favouriteId = dataId;
                        request.favouriteType = 2;
                        UserFavouriteResourceImpl.getInstance().deleteFavourite(request, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                if (isSuccess) {
                                    favourite = false;
                                    collectIcon.setImageResource(R.drawable.icon_topic_not_fav);

                                }
                            }
                        });
                    }
                }
            }
        });

        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    BabyChannelActivity.launch(getHostActivity(), detail.channelName, detail.channelId);
                }
            }
        });

        visitorRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recent-visitors page for this post; it works before detail loads
                // because it needs only dataId.
                BabyShowRecentVisitorsActivity.start(getHostActivity(), dataId, 20, 1);
            }
        });


        contentTagView.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
            @Override
            public final void onLinkClicked() {
                if (detail != null) {
                    CommunityLableActivity.start(getHostActivity(), detail.labelId, detail.label);
                }
            }
        });
        concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity()) && detail != null) {
                    EventReport.trackKeyValueEvent(v.getContext(), "wawashow_detail_addAttention", "OK");
                    // On success the follow button is hidden; only the next loadDetail can show it
                    // again, from detail.fans.
                    UserAttentionResourceImpl.getInstance().addAttention(detail.senderId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object result) {
                            if (isSuccess) {
                                concernButton.setVisibility(View.GONE);
                                AlertUtil.showToast("关注成功");
                            }
                        }
                    });
                }
            }
        });
        adManager = new SDKADManager(getHostActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (detail == null) return;
        if (detail.attachType == AttachTypeForTopic.VIDEO.getValue()) {
            if (!isVisibleToUser) {
                if (ExoPlayerHelper.getInstance() != null) {
                    ExoPlayerHelper.getInstance().detach();
                }
            } else {
                if (ExoPlayerHelper.getInstance() != null) {
                    if (ExoPlayerHelper.getInstance().getPlayState() == -1) {
                        if (videoLayout != null && detail != null) {
                            videoLayout.bindVideo(detail, serviceAidl, autoPlay);
                        }
                    } else {
                        ExoPlayerHelper.getInstance().resume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ExoPlayerHelper.getInstance() != null) {
            if (ExoPlayerHelper.getInstance().getPlayState() == 0) {
                ExoPlayerHelper.getInstance().resume();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baby_show_detail, container, false);
    }

    /**
     * Returns null until the first successful load.
     */
    public final WaWaShowDetailResponse detail() {
        return detail;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setCallback(BabyShowDetailActivity.Callback callback) {
        this.callback = callback;
    }

    /**
     * Either opens the top-level reply input, or posts to the pager's queue so the child count is
     * read after layout and the floating guide shows only when more than one page exists.
     */
    public final void refreshRepliesOrShowFloat(boolean showReply, final ViewPager pager) {
        if (showReply) {
            replyListType = ReplyListType.FRESH_REPLY;
            replyChildIndex = -1;
            showReplyInput(freshReplyAdapter.getItemCount(), 0, "", 0, ReplyListType.FRESH_REPLY);
        } else {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    if (pager.getChildCount() > 1) {
                        WindowFloatManager.getInstance(getHostActivity()).showGuide(WindowFloatManager.FloatType.BABYSHOW, pager);
                    }
                }
            });
        }
    }

    /**
     * Clears the model list and builds a new dialog over it with this fragment as the click
     * listener.
     */
    private void resetSelectDialog() {
        selectModels.clear();
        selectDialog = new SelectDialog(getHostActivity(), selectModels, BabyShowDetailFragment.this);
    }


    /**
     * The send callback stores every argument in the pending fields before the login check; when
     * checkLogin fails nothing is sent here, and onHandleMessage resends from those fields. The
     * picture callback only opens a preview, as the dialog is opened with the NO_PIC type.
     */
    final void showReplyInput(final int replyIndex, final long replyId, final String replyToName, final long replyToUserId, final ReplyListType listType) {
        replyDialog = InputReplyDialog.show(getChildFragmentManager(), replyId, InputReplyDialog.CommentType.NO_PIC, "回复: " + replyToName, new InputReplyDialog.SendReplyCallback() {
            @Override
            public final void onReplySend(String text, byte[] photoBuffer) {
                pendingReplyIndex = replyIndex;
                pendingReplyId = replyId;
                pendingReplyContent = text;
                pendingReplyToUserId = replyToUserId;
                replyListType = listType;
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    sendReply(replyIndex, replyId, text, replyToUserId, listType);
                }
            }
        }, null, new InputReplyDialog.SelectPicCallback() {
            @Override
            public final void onPicSelected(String filePath) {
                ArrayList<String> pictures = new ArrayList<>();
                pictures.add(filePath);
                BasePhotoSwapActivity.startPreviewForResult(getHostActivity(), DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictures), 0, 0);
            }
        });
    }

    /**
     * Shows a loading dialog and creates the reply on this post. On failure only the loading
     * dialog closes, so the input dialog stays open. On success the reply is placed at position,
     * and the section count rises only for top-level replies, that is when replyChildIndex is -1.
     */
    public final void sendReply(final int position, final long replyId, final String text, final long replyToUserId, final ReplyListType listType) {
        loadingDialog.showLoading();
        WaWaShowReplyCreateRequest request = new WaWaShowReplyCreateRequest();
        request.content = text;
        request.replyToId = replyId;
        request.replyToUserId = replyToUserId;
        ChildRecordReplyResourceImpl.getInstance().createReply(request, dataId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                WaWaShowReplyDTO reply = (WaWaShowReplyDTO) result;
                loadingDialog.hideLoading();
                if (isSuccess) {
                    // Drops the comment-cache entry for the replied-to id once the server has
                    // accepted the reply.
                    CommentCacheUtil.getInstance().removeReply(replyId);
                    if (noMoreStateView.getVisibility() == View.VISIBLE) noMoreStateView.setVisibility(View.GONE);
                    if (listType == ReplyListType.WONDERFUL_REPLY) {
                        // A reply to a sub-reply leaves replyChildIndex at its nested index, so
                        // the wonderful count is not bumped for it.
                        if (replyChildIndex == -1) {
                            detail.wonderfulReplyCount++;
                            wonderfulReplyCountView.setText("精彩评论(" + detail.wonderfulReplyCount + ")");
                        }
                        wonderfulReplyAdapter.setReply(position, reply);
                    } else {
                        if (replyChildIndex == -1) {
                            detail.freshReplyCount++;
                            freshReplyCountView.setText("新鲜评论(" + detail.freshReplyCount + ")");
                            freshReplyLayout.setVisibility(View.VISIBLE);
                        }
                        freshReplyAdapter.setReply(position, reply);
                        // A null list changes no items; it only reruns the empty/non-empty switch,
                        // so the first reply turns the empty-state footer and button text back to
                        // normal.
                        updateFreshReplies(null, false);
                    }
                    // Clears the sent input dialog; a send from the like popup may leave an older
                    // dialog reference here.
                    if (replyDialog != null) {
                        replyDialog.dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Override
    public final void onLoadMore() {
        Log.i("BabyShowDetailActivity", "onBottomLoadMore: ");
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.GONE);
        loadReplies(true);
    }

    public final void showShareDialog() {
        // Callers check detail first; it is dereferenced for auditable when the post is not the
        // viewer's.
        ArrayList<ShareSelectDialog.ShareType> removedTypes = new ArrayList<>();
        // Remove zone inside for non-login user
        if (!UserLoginUtil.isLoggedIn()) {
            removedTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        }
        // This fragment is the share callback, so every entry, including report and audit, ends up
        // in onShare.
        ShareSelectDialog dialog = new ShareSelectDialog(getHostActivity(), getString(R.string.share_to), getString(R.string.cancel), this);
        dialog.removeShareTypes(removedTypes);
        List<ShareDataBean> shareData = new ArrayList<>();
        if (!isOwnPost) {
            ShareDataBean shareDataBean = new ShareDataBean();
            shareDataBean.setContent(torvafen.android.libary.R.string.report);
            shareDataBean.setImgRes(torvafen.android.libary.R.drawable.icon_report_pressed);
            shareDataBean.setType(ShareSelectDialog.ShareType.REPORT);
            shareData.add(shareDataBean);
            // Only others' posts get the audit entry, and only when the server marks the post
            // auditable.
            if (detail.auditable) {
                ShareDataBean auditBean = new ShareDataBean();
                auditBean.setContent(torvafen.android.libary.R.string.examine);
                auditBean.setImgRes(torvafen.android.libary.R.drawable.examine_topic_bottom);
                auditBean.setType(ShareSelectDialog.ShareType.ADMIN);
                shareData.add(auditBean);
            }
        }
        dialog.addShareData(shareData);
        dialog.show();
    }

    /**
     * Runs on creation and again on a content-update message; each run rebuilds the header from
     * the response and restarts the follow-up requests.
     */
    void loadDetail(long id) {
        emptyLayout.showLoading();
        ChildRecordResourceImpl.getInstance().getRecordDetail(id, false, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                WaWaShowDetailResponse response = (WaWaShowDetailResponse) result;
                if (isSuccess) {
                    emptyLayout.showContent();
                    if (response != null) {
                        // Set before the callback and the header fill, so showShareDialog sees the
                        // right owner once detail is non-null.
                        isOwnPost = currentUserId == response.senderId;
                        if (callback != null) {
                            callback.onResult(response);
                        }
                        detail = response;
                        long userId = detail.senderId;
                        // The adapters receive the post's sender id, not the viewer's, in their
                        // currentUserId field.
                        freshReplyAdapter.currentUserId = userId;
                        wonderfulReplyAdapter.currentUserId = userId;
                        senderNameView.setText(response.senderName);
                        ViewUtil.setTextOrHide(circleView, detail.channelName);
                        CaptureImageLoader.displayImageAlt(detail.senderPicture, headImage);
                        if (!CheckUtil.isEmpty(detail.honors)) {
                            ViewUtil.showHonors(getHostActivity(), talentContentLayout, detail.honors);
                        }
                        if (detail.likeCount > 0) {
                            likeCountView.setVisibility(View.VISIBLE);
                            likeCountView.setText("" + detail.likeCount);
                            visitorCountView.setText(MathUtils.formatCount(detail.likeCount) + "人赞过");
                        } else {
                            likeCountView.setVisibility(View.GONE);
                        }
                        // Falls back to the formatted create time when the child info is empty.
                        childInfoView.setText(CheckUtil.isEmpty(detail.childInfo) ? DateUtil.formatTime(detail.createTime) : detail.childInfo);
                        seeCountView.setText("浏览" + MathUtils.formatCount(detail.readCount) + "次");
                        TagContentModel model = new TagContentModel(detail.label, detail.labelId, detail.content);
                        ViewUtil.setHeadTags(detail.headTags, model, contentTagView);
                        if (detail.liked) {
                            favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_collect_normal);
                        }
                        liked = detail.liked;

                        if (detail.favourite) {
                            collectIcon.setImageResource(R.drawable.icon_topic_fav);
                        } else {
                            collectIcon.setImageResource(R.drawable.icon_topic_not_fav);
                        }
                        favourite = detail.favourite;
                        headImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Captures response, so after a reload the listener opens the
                                // newly loaded sender.
                                UserCenterActivity.start(getHostActivity(), response.senderId);
                            }
                        });
                        if (detail.attachType == AttachTypeForTopic.VIDEO.getValue()) {
                            pictureGrid.setVisibility(View.GONE);
                            videoContainer.setVisibility(View.VISIBLE);
                            // Clears any earlier player view, so a reload does not stack a second
                            // VideoLayout in the container.
                            videoContainer.removeAllViews();
                            videoLayout = new VideoLayout(getHostActivity());
                            videoLayout.setShareListen(videoShareListener);
                            videoLayout.bindVideo(detail, serviceAidl, autoPlay);
                            videoContainer.addView(videoLayout);
                        } else {
                            pictureGrid.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.GONE);
                            if (!CheckUtil.isEmpty(detail.pictures)) {
                                int count = detail.pictures.size();
                                // One picture gets 1 column, 2 or 4 pictures get 2 (for example a
                                // 2x2 block), and any other count gets 3; with no pictures the
                                // grid keeps its previous adapter and column count.
                                int column = count == 1 ? 1 : (count == 2 || count == 4) ? 2 : 3;
                                pictureGrid.setNumColumns(column);
                                // The watermark flag from the response is handed to the picture
                                // adapter.
                                pictureAdapter = new ChildRecordListGridAdapter(getHostActivity(), response.watermark);
                                pictureGrid.setAdapter(pictureAdapter);
                                pictureAdapter.setImagePaths(detail.pictures);
                            }
                        }

                        // The bottom line shows only when there is text and the app is not the
                        // teacher version; a tap routes response.bottomRoute through
                        // NativeUrlParser.
                        if (!CheckUtil.isEmpty(detail.bottomDesp) && !VersionDefine.isTeacherVersion()) {
                            videoFromView.setVisibility(View.VISIBLE);
                            videoFromView.setText(detail.bottomDesp);
                            videoFromView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NativeUrlParser.handleUrl((Context) getHostActivity(), response.bottomRoute, (NativeUrlParser.CallbackHandler) null);
                                }
                            });
                        } else {
                            videoFromView.setVisibility(View.GONE);
                        }
                        // Hides follow when the viewer already follows the sender.
                        if (detail.fans) {
                            concernButton.setVisibility(View.GONE);
                        } else {
                            concernButton.setVisibility(View.VISIBLE);
                        }

                        favourite = detail.favourite;
                        liked = detail.liked;
                        if (favourite) {
                            collectIcon.setImageResource(R.drawable.icon_topic_fav);
                        } else {
                            collectIcon.setImageResource(R.drawable.icon_topic_not_fav);
                        }
                        // Wonderful replies arrive inside the detail; fresh replies come from the
                        // separate loadReplies request.
                        wonderfulReplyAdapter.setItems(detail.wonderfulReplys);
                        if (!wonderfulReplyAdapter.isEmpty()) {
                            wonderfulReplyLayout.setVisibility(View.VISIBLE);
                            wonderfulReplyCountView.setText("精彩评论（" + MathUtils.formatCount(detail.wonderfulReplyCount) + ")");
                        } else {
                            wonderfulReplyLayout.setVisibility(View.GONE);
                        }

                        // The fresh section header follows the server count here, while its rows
                        // are filled later by loadReplies.
                        if (detail.freshReplyCount > 0) {
                            freshReplyCountView.setText("新鲜评论（" + MathUtils.formatCount(detail.freshReplyCount) + ")");
                            freshReplyLayout.setVisibility(View.VISIBLE);
                        } else {
                            freshReplyLayout.setVisibility(View.GONE);
                        }
                        long attachId = response.id;
                        // Fetches likers from offset 0 and replaces likeList's contents; an empty
                        // result hides the liker row, and a failure leaves it as it was.
                        ChildRecordLikeResourceImpl.getInstance().getLikedUsers(attachId, 0, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                List<WaWaShowLikeDTO> likeDTOList = (List<WaWaShowLikeDTO>) result;
                                if (isSuccess) {
                                    if (likeList == null) likeList = new ArrayList<>();
                                    likeList.clear();
                                    if (!CheckUtil.isEmpty(likeDTOList)) {
                                        visitorRootView.setVisibility(View.VISIBLE);
                                        likeList.addAll(likeDTOList);
                                        showLikeAvatars(likeList);
                                    } else {
                                        visitorRootView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        // These three requests do not depend on each other, and each updates its
                        // own part of the header.
                        loadRecommendContents();
                        loadReplies(false);
                        loadAd();
                    }
                } else {
                    // A failed request leaves the loading state for the error state.
                    emptyLayout.showError();
                }
            }
        });
    }

    private void loadRecommendContents() {
        // Only a successful, non-empty result shows the section; the adapter is created once and
        // reused on reload.
        PortalContentResourceImpl.getInstance().getRelatedReading(dataId, 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                ContentEntityContentResult contentResult = (ContentEntityContentResult) result;
                if (isSuccess && contentResult != null && !CheckUtil.isEmpty(contentResult.entities)) {
                    if (recommendAdapter == null) {
                        recommendAdapter = new RecommendStreamAdapter(getHostActivity());
                    }
                    recommendLayout.setVisibility(View.VISIBLE);
                    recommendListView.setAdapter(recommendAdapter);
                    recommendAdapter.setItems(contentResult.entities);
                }
            }
        });
    }

    private void loadAd() {
        // Passes the saved last ad time with the request; the response status then picks either a
        // native ad list in the header or the SDK ad container.
        long lastAdTime = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        AppAdResourceImpl.getInstance().fetchAppAdDetail(AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x, 1, dataId, VersionDefine.isParentVersion() ? 1 : 2, lastAdTime, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                AdLayoutResp resp = (AdLayoutResp) result;
                if (isSuccess && resp != null) {
                    int status = resp.status;
                    if (resp.when > 0L) {
                        SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, resp.when);
                    }
                    if (status == Adtypes.NATIVE.getValue()) {
                        AdNativeAdapter adapter = new AdNativeAdapter(getHostActivity());
                        adListView.setAdapter(adapter);
                        adapter.setItems(resp.ads);
                    } else if (status == Adtypes.SDK.getValue()) {
                        adManager.bindContainer(adContainer);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the liker row from scratch. Each avatar is a square of a slot width minus a 5dp
     * right margin, the slot being one eleventh of the row: a 660px row gives 60px slots, and at a
     * density where 5dp is 10px each avatar is 50px.
     */
    void showLikeAvatars(List<WaWaShowLikeDTO> likes) {
        visitorLayout.removeAllViews();
        int visitorWidth = visitorLayout.getWidth() / 11;
        for (int i = 0; i < likes.size(); i++) {
            WaWaShowLikeDTO like = likes.get(i);
            ImageView avatar = new ImageView(getHostActivity());
            avatar.setScaleType(ImageView.ScaleType.FIT_XY);
            CaptureImageLoader.displayImageAlt(like.pictrue, avatar);
            int margin = DeviceUtil.dpToPx(getHostActivity(), 5.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(visitorWidth - margin, visitorWidth - margin);
            params.setMargins(0, 0, margin, 0);
            avatar.setLayoutParams(params);
            visitorLayout.addView(avatar);
        }
    }

    /**
     * A load-more's offset is the number of fresh replies already held: with 20 loaded, the request
     * starts at 20; the first page starts at 0. An empty load-more shows the "no more" footer,
     * while the initial load always goes through updateFreshReplies so that the empty state gets
     * set.
     */
    private void loadReplies(final boolean loadMore) {
        ChildRecordReplyResourceImpl.getInstance().getReplyList(dataId, loadMore ? freshReplyAdapter.getItemCount() : 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                List<WaWaShowReplyDTO> replies = (List<WaWaShowReplyDTO>) result;
                // The spinner hides whatever the outcome; a failed request changes nothing else.
                loadingStateView.setVisibility(View.GONE);
                if (isSuccess) {
                    if (loadMore) {
                        if (!CheckUtil.isEmpty(replies)) {
                            noMoreStateView.setVisibility(View.GONE);
                            updateFreshReplies(replies, true);
                        } else {
                            noMoreStateView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        updateFreshReplies(replies, false);
                    }
                }
            }
        });
    }

    /**
     * A null or empty list leaves the current items in place; the footer, section header and
     * bottom button text then follow whether the adapter holds any rows.
     */
    void updateFreshReplies(List<WaWaShowReplyDTO> replies, boolean append) {
        if (!CheckUtil.isEmpty(replies)) {
            if (append) {
                freshReplyAdapter.appendItems(replies);
            } else {
                freshReplyAdapter.setItems(replies);
            }
        }
        if (freshReplyAdapter.isEmpty()) {
            freshReplyLayout.setVisibility(View.GONE);
            noMoreStateView.setVisibility(View.VISIBLE);
            noMoreStateText.setText("暂无评论, 点击抢沙发");
            noMoreStateText.setVisibility(View.VISIBLE);
            commentButton.setText("抢沙发");
            // In the empty state the footer text turns into a shortcut to the top-level reply
            // input.
            noMoreStateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detail != null) {
                        replyListType = ReplyListType.FRESH_REPLY;
                        replyChildIndex = -1;
                        showReplyInput(freshReplyAdapter.getItemCount(), 0, "", 0, ReplyListType.FRESH_REPLY);
                    }
                }
            });
        } else {
            // Removes the shortcut once replies exist, so the "all shown" text no longer opens the
            // input.
            noMoreStateText.setOnClickListener(null);
            commentButton.setText("添加你的评论");
            noMoreStateText.setText("已显示全部评论");
            freshReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLikeClick(final int position, final ReplyListType listType) {
        long replyId = 0L;
        if (listType == ReplyListType.FRESH_REPLY) {
            replyId = freshReplyAdapter.getItemAt(position).id;
        } else if (listType == ReplyListType.WONDERFUL_REPLY) {
            replyId = wonderfulReplyAdapter.getItemAt(position).id;
        }
        ChildRecordLikeResourceImpl.getInstance().likeReply(replyId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                String likeResult = (String) result;
                if (isSuccess) {
                    EventReport.trackKeyValueEvent(getHostActivity(), "wawashow_detail_addLike_reply", "OK");
                    if ("-1".equals(likeResult)) {
                        AlertUtil.showToast("您已赞过该回复");
                    } else if (listType == ReplyListType.FRESH_REPLY) {
                        freshReplyAdapter.markLiked(position);
                    } else if (listType == ReplyListType.WONDERFUL_REPLY) {
                        wonderfulReplyAdapter.markLiked(position);
                    }
                }
            }
        });
    }

    @Override
    public final void onContentClick(int position, ReplyListType listType) {
        this.replyIndex = position;
        replyChildIndex = -1;
        this.replyListType = listType;
        if (selectDialog == null) {
            resetSelectDialog();
        }
        WaWaShowReplyDTO reply;
        if (listType == ReplyListType.FRESH_REPLY) {
            reply = freshReplyAdapter.getItemAt(position);
        } else {
            reply = wonderfulReplyAdapter.getItemAt(position);
        }
        // For a top-level reply its own id is both the reply-to id and the report/audit target.
        LinkedList<SelectModel> models = buildSelectModels(reply.senderName, reply.id, reply.senderId, reply.id);
        selectDialog = new SelectDialog(getHostActivity(), models, this);
        selectDialog.show();
    }

    @Override
    public final void onReplyItemClick(int position, int childPosition, ReplyListType listType) {
        // Same as onContentClick, but it records the nested position so that a delete removes the
        // sub-reply.
        this.replyIndex = position;
        this.replyChildIndex = childPosition;
        this.replyListType = listType;
        if (selectDialog == null) {
            resetSelectDialog();
        }
        WaWaShowReplyDTO reply;
        if (listType == ReplyListType.FRESH_REPLY) {
            reply = freshReplyAdapter.getItemAt(position);
        } else {
            reply = wonderfulReplyAdapter.getItemAt(position);
        }
        // A nested answer is sent to the parent reply's id but addressed to the sub-reply's
        // sender, while report and audit target the sub-reply's own id.
        WaWaShowReplySimpleDTO subReply = reply.replySimples.get(childPosition);
        LinkedList<SelectModel> models = buildSelectModels(subReply.senderName, reply.id, subReply.senderId, subReply.id);
        selectDialog = new SelectDialog(getHostActivity(), models, this);
        selectDialog.show();
    }

    // Own replies can be deleted, others can be answered or reported
    private LinkedList<SelectModel> buildSelectModels(String senderName, long replyToId, long senderId, long targetId) {
        LinkedList<SelectModel> models = new LinkedList<>();
        if (currentUserId == senderId) {
            SelectModel model = new SelectModel();
            model.name = "删除";
            model.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
            models.add(model);
        } else {
            SelectModel model = new SelectModel();
            model.name = "回复" + senderName;
            model.type = SelectDialog.SelectEnum.COMMENT.code;
            model.startTime = replyToId;
            model.value = senderName;
            model.endTime = senderId;
            models.add(model);
            SelectModel reportModel = new SelectModel();
            reportModel.name = "举报";
            reportModel.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            reportModel.startTime = targetId;
            models.add(reportModel);
        }
        if (detail.auditable) {
            SelectModel model = new SelectModel();
            model.name = "审核";
            model.type = SelectDialog.SelectEnum.ADMIN.code;
            model.startTime = targetId;
            models.add(model);
        }
        SelectModel model = new SelectModel();
        model.name = "取消";
        model.type = SelectDialog.SelectEnum.CANCEL.code;
        models.add(model);
        return models;
    }

    @Override
    public final void onItemClick2(int position, SelectModel model) {
        int type = model.type;
        if (type == SelectDialog.SelectEnum.COMMENT.code) {
            // Reuses the recorded row as the send position, so sendReply's setReply updates that
            // row.
            showReplyInput(this.replyIndex, model.startTime, model.value, model.endTime, this.replyListType);
        } else if (type == SelectDialog.SelectEnum.SHARE.code) {
            showShareDialog();
        } else if (type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
            report(model.startTime, ReportType.BABYSHOWREPLY);
        } else if (type == SelectDialog.SelectEnum.REPORT.code) {
            report(dataId, ReportType.BABYSHOW);
        } else if (type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
            // Copies the target into finals so that clicking another reply before confirming does
            // not change what gets deleted.
            final int index = this.replyIndex;
            final int childIndex = this.replyChildIndex;
            final ReplyListType listType = this.replyListType;
            PromptDialog.showWithCallback(getHostFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    deleteReply(listType, childIndex, index);
                }
            }, null, "确认删除此内容?", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.ADMIN.code) {
            openAudit(model.startTime);
        } else if (type == SelectDialog.SelectEnum.CANCEL.code) {
            selectDialog.dismiss();
        }
    }

    /**
     * A negative childIndex deletes the top-level reply and lowers its section count, never below
     * zero; a nested delete removes only the sub-reply and leaves the counts alone.
     */
    void deleteReply(final ReplyListType listType, final int childIndex, final int index) {
        ChildRecordReplyResourceImpl resource = ChildRecordReplyResourceImpl.getInstance();
        long replyId = 0L;
        if (listType == ReplyListType.FRESH_REPLY) {
            replyId = childIndex < 0 ? freshReplyAdapter.getItemAt(index).id
                    : freshReplyAdapter.getItemAt(index).replySimples.get(childIndex).id;
        } else if (listType == ReplyListType.WONDERFUL_REPLY) {
            replyId = childIndex < 0 ? wonderfulReplyAdapter.getItemAt(index).id
                    : wonderfulReplyAdapter.getItemAt(index).replySimples.get(childIndex).id;
        }
        resource.deleteReply(replyId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    if (listType == ReplyListType.FRESH_REPLY) {
                        if (childIndex < 0) {
                            freshReplyAdapter.removeItem(index);
                            if (detail.freshReplyCount > 0) {
                                detail.freshReplyCount--;
                                freshReplyCountView.setText("新鲜评论(" + MathUtils.formatCount(detail.freshReplyCount) + ")");
                                freshReplyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            freshReplyAdapter.removeReply(index, childIndex);
                        }
                    } else if (listType == ReplyListType.WONDERFUL_REPLY) {
                        if (childIndex < 0) {
                            wonderfulReplyAdapter.removeItem(index);
                            if (detail.wonderfulReplyCount > 0) {
                                detail.wonderfulReplyCount--;
                                wonderfulReplyCountView.setText("精彩评论(" + MathUtils.formatCount(detail.wonderfulReplyCount) + ")");
                            }
                        } else {
                            wonderfulReplyAdapter.removeReply(index, childIndex);
                        }
                    }
                }
            }
        });
    }

    private void report(long id, ReportType type) {
        ReportActivity.start(getHostActivity(), id, type.getValue());
    }

    @Override
    protected final void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                // Retry the pending reply
                if (message.arg1 == 200) {
                    // Resends with the arguments saved by showReplyInput's send callback; only a
                    // login result with arg1 200 triggers it.
                    sendReply(pendingReplyIndex, pendingReplyId, pendingReplyContent, pendingReplyToUserId, replyListType);
                }
                break;
            case Msg.BL.BL_BABYSHOW_CONTENT_UPDATE:
                // Rebuilds the header and restarts every follow-up request for the same post.
                loadDetail(dataId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        if (replyDialog != null) {
            replyDialog.dismissAllowingStateLoss();
        }
        CommentCacheUtil.getInstance().clearReplies();
    }

    @Override
    public final void onShare(ShareSelectDialog.ShareType type) {
        if (detail != null) {
            if (type == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                long recordId = this.dataId;
                if (recordId != 0L && detail != null) {
                    ShareDataType shareDataType = ShareDataType.CHILD_RECORD;
                    String sharedTitle = detail.sharedTitle;
                    // The share text falls back to the shared title when the post has no content.
                    String content = CheckUtil.isEmpty(detail.content) ? detail.sharedTitle : detail.content;
                    String cover;
                    // Cover order: video cover for videos, else the first picture when present and
                    // non-null, else a default logo path; the thumbnail is the display URL of that
                    // cover.
                    if (detail.attachType == AttachTypeForTopic.VIDEO.getValue()) {
                        cover = detail.cover;
                    } else if (!CheckUtil.isEmpty(detail.pictures) && detail.pictures.get(0) != null) {
                        cover = detail.pictures.get(0);
                    } else {
                        cover = ImageUtil.toDisplayUrl("/system/default/logo.png");
                    }
                    String thumbnail = ImageUtil.toDisplayUrl(cover);
                    shareRecordHelper.startShareActivity(recordId, shareDataType, sharedTitle, content, thumbnail, cover);
                }
            } else if (type == ShareSelectDialog.ShareType.REPORT) {
                report(this.dataId, ReportType.BABYSHOW);
            } else if (type == ShareSelectDialog.ShareType.ADMIN) {
                openAudit(0L);
            } else {
                shareRecordHelper.loadFromResponse(detail, type);
            }
        }
    }

    private void openAudit(long replyId) {
        // A positive id is appended as a query parameter, so replyId 42 gives auditUrl +
        // "&replyId=42"; the post-level audit passes 0 and gets auditUrl unchanged.
        String url = replyId > 0L ? detail.auditUrl + "&replyId=" + replyId : detail.auditUrl;
        WebViewActivity.start(getHostActivity(), url);
    }

    /**
     * Given to each adapter and handed back in every reply callback so the fragment can pick the
     * matching adapter and count.
     */
    public enum ReplyListType {
        WONDERFUL_REPLY,
        FRESH_REPLY
    }
}
