/*
 * Shows one community topic post with its content header, replies, likes, favourites, related
 * reading and ads, and lets the user reply, like, favourite, share, report, edit, delete or audit
 * it. Flow starts in onCreate, which reads the post id and calls loadDetail; loadDetail fetches
 * the post, stores it in topicDetail, builds the header and content display once, and hands the
 * post to that display. The display reports load progress back through onLoadStatusChanged, and
 * the SUCCEED case fetches likers, the first reply page, related reading and ads. Reply lists live
 * in the shared TopicInfoReplyAdapter, which sendReply, onLoadMore and the delete handlers edit in
 * place and then rebuild. The action and share dialogs call back into onItemClick2 and onShare,
 * which dispatch by item type.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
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

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.TopicPostLikeResourceImpl;
import com.torvafen.hedone.api.TopicPostReplyResourceImpl;
import com.torvafen.hedone.api.TopicPostResourceImpl;
import com.torvafen.hedone.api.UserFavouriteResourceImpl;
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
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.BabyShowRecentVisitorsActivity;
import torvafen.android.activity.babyshow.adapter.AdNativeAdapter;
import torvafen.android.activity.babyshow.adapter.RecommendStreamAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.discover.TopicInfoReplyAdapter;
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
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.CommentCacheUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SwitchClassPopupUpSelect;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.util.ad.SDKADManager;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.util.video.SimpleExoPlayerView;
import torvafen.android.view.layout.VideoLayout;
import torvafen.android.view.web.LoadStatus;
import torvafen.android.view.web.LoadStatusListener;

public class TopicDetailActivity extends BaseActivity implements TopicInfoReplyAdapter.OnReplyCallBack,
        HeaderFooterGridView.BottomLoadMoreListener, SelectDialog.OnItemClickListener,
        TopicPostActionsDialog.ActionShareCallback, LoadStatusListener {
    /**
     * Entry point for opening a post. The id travels as the "key_postId" extra, and onCreate reads
     * it back with a default of 0 when the extra is missing.
     */
    public static void start(final Context context, final long postId) {
        final Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("key_postId", postId);
        context.startActivity(intent);
    }

    private HeaderFooterGridView listView;
    private View backView;
    /**
     * Post-level or reply-level action sheet. It is only created in onLoadStatusChanged(SUCCEED),
     * so the reply click handlers that call updateItems on it need a successful load first.
     */
    SelectDialog actionDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        hideActionBar();

        backView = findViewById(R.id.mBackImageView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goBack();
            }
        });
        // Must be read before loadDetail at the end of this method, because every request,
        // including the first detail fetch, is keyed by postId.
        postId = getIntent().getLongExtra("key_postId", 0);

        shareRecordUtil = new ShareRecordUtil(this);

        // Cached once here and compared against topicDetail.senderId later to decide ownership, so
        // a login that happens while this screen is open does not change isOwner.
        currentUserId = LoginResultDAO.getSqlManager().getUserId();
        // Header scroll distance in pixels past which the title text is shown in the top bar. For
        // example at a density of 3 this is 300px.
        scrollThreshold = DeviceUtil.dpToPx(this, 100);

        // The retry view wraps the whole window container, so a failed detail load hides the list
        // and offers a retry that re-enters onRetry below.
        loadingManager = LoadingAndRetryManager.generate(findViewById(R.id.mWindowContainer),
                new OnLoadingAndRetryListener() {
                    @Override
                    public final String getRetryText() {
                        return "内容加载失败";
                    }

                    @Override
                    public final void onRetry() {
                        // With no post loaded yet the only way forward is a fresh detail request.
                        // Once the post exists, retry is handed to the content display rather than
                        // refetching the post.
                        if (topicDetail == null) {
                            loadDetail();
                        } else if (contentDisplay != null) {
                            contentDisplay.onDestroyView();
                        }
                    }
                });

        // The activity is both the context and the OnReplyCallBack, so reply row taps arrive in
        // onLikeClick, onItemClick3 and onCommentClick.
        replyAdapter = new TopicInfoReplyAdapter(this, this);
        actionView = findViewById(R.id.mActionView);
        titleView = (TextView) findViewById(R.id.mAutoFitTitle);
        commentView = findViewById(R.id.mCommentView);
        commentButton = (TextView) findViewById(R.id.mCommentButton);
        shareIconView = findViewById(R.id.mShareIconView);
        collectIconView = findViewById(R.id.mCollectIconView);
        favoriteIconView = findViewById(R.id.mFavoriteIconView);
        favoriteIcon = (ImageView) findViewById(R.id.mFavoriteIcon);
        collectIcon = (ImageView) findViewById(R.id.mCollectIcon);
        favoriteCountView = (TextView) findViewById(R.id.mFavoriteCounts);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        adManager = new SDKADManager(this);

        // One animation instance is shared by both the like and the favourite icon when they are
        // tapped.
        likeAnimation = AnimationUtils.loadAnimation(TopicDetailActivity.this, R.anim.send_chan);

        listView = (HeaderFooterGridView) findViewById(R.id.mShowDetailListView);
        // Bottom load-more calls onLoadMore on this activity. Paging state is held in
        // noMoreReplies together with the two footer state views below.
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);

        // The footer has a loading state and a no-more state. Both start hidden; appendReplies and
        // onLoadMore switch between them, and updateReplyHint changes the no-more text.
        final View loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout,
                null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        noMoreTextView = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreTextView.setText("已显示全部评论");
        noMoreTextView.setTextColor(getResources().getColor(R.color.black_60));
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);
        // Starts the whole chain: everything else on the page is fetched after this request
        // succeeds and the display reports SUCCEED.
        loadDetail();
    }

    /**
     * Builds the audit page URL from the post's auditUrl. A positive replyId is appended as an
     * extra query parameter, so the URL is expected to already carry a query. For example replyId
     * 42 adds "&replyId=42", while 0 from the share sheet opens the post-level page unchanged.
     */
    private void openAuditPage(final long replyId) {
        String url = topicDetail.auditUrl;
        if (replyId > 0) {
            url = url + "&replyId=" + replyId;
        }
        WebViewActivity.start(TopicDetailActivity.this, url);
    }

    /**
     * Camera and gallery buttons inside the reply dialog. The keyboard is hidden first so it does
     * not cover the picker; the chosen path comes back through setCapturedImagePath or
     * setSelectedImagePath, which pass it to replyDialog.
     */
    private View.OnClickListener pickImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_select_from_camera) {
                DeviceUtil.hideSoftInput(TopicDetailActivity.this);
                takePhoto();
            } else if (v.getId() == R.id.button_select_from_gallery) {
                DeviceUtil.hideSoftInput(TopicDetailActivity.this);
                pickImageFromGallery();
            }
        }
    };

    /**
     * Arguments of the last reply the user tried to send. They are kept so onMessageReceived can
     * resend the same reply after a login result of 200.
     */
    private long pendingReplyToId;
    private String pendingContent;
    private String pendingReplyToUserName;
    private long pendingReplyToUserId;
    private byte[] pendingAttachBytes;

    /**
     * Entry for a new top-level reply from the comment bar or the empty-list footer. A closed post
     * only shows a toast. Otherwise selectedCommentIndex is reset and the input opens with reply
     * target 0 and user 0, which sendReply treats as a reply to the post itself.
     */
    final void onPermissionChanged() {
        if (topicDetail.closed) {
            AlertUtil.showToast("评论已关闭");
        } else {
            selectedCommentIndex = -1;
            showReplyInput("", 0, 0);
        }
    }

    /**
     * Opens the reply input for a target: an empty name with ids 0 for a top-level reply, or a
     * reply's sender for a nested one. The hint is the fixed prefix plus the name.
     */
    private void showReplyInput(final String replyToUserName, final long replyToId,
            final long replyToUserId) {
        replyDialog = InputReplyDialog.show(getSupportFragmentManager(), replyToId,
                InputReplyDialog.CommentType.PIC, "回复: " + replyToUserName,
                new InputReplyDialog.SendReplyCallback() {
                    @Override
                    public final void onReplySend(final String content, final byte[] attachBytes) {
                        // The pending fields are filled before the login check, so if checkLogin
                        // fails and the user logs in, the BL_LOGIN_RESULT message can resend
                        // exactly this reply.
                        pendingReplyToId = replyToId;
                        pendingContent = content;
                        pendingReplyToUserName = replyToUserName;
                        pendingReplyToUserId = replyToUserId;
                        pendingAttachBytes = attachBytes;

                        if (UserLoginUtil.checkLogin(TopicDetailActivity.this)) {
                            sendReply(replyToId, content, replyToUserName, replyToUserId, attachBytes);
                        }
                    }
                }, pickImageClickListener, new InputReplyDialog.SelectPicCallback() {
                    @Override
                    public final void onPicSelected(final String path) {
                        final ArrayList<String> paths = new ArrayList<String>();
                        paths.add(path);
                        // request code 8 is handled in onExtraActivityResult
                        BasePhotoSwapActivity.startPreviewForResult(TopicDetailActivity.this,
                                DeletablePhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(paths), 0, 8);
                    }
                });
    }

    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    private View commentView;
    private View shareIconView;
    private View collectIconView;
    private View actionView;
    private View favoriteIconView;
    ImageView favoriteIcon;
    ImageView collectIcon;
    TextView favoriteCountView;
    private TextView commentButton;
    private Animation likeAnimation;
    TextView titleView;
    private InputReplyDialog replyDialog;

    /**
     * Set only by a successful loadDetail. Most handlers check it for null because clicks can
     * arrive before the first load finishes.
     */
    TopicPostDetailResponse topicDetail;
    long postId;

    TopicInfoReplyAdapter replyAdapter;

    private LoadingAndRetryManager loadingManager;
    SDKADManager adManager;
    int scrollThreshold;
    /**
     * Avatars shown in the "liked by" row. The SUCCEED handler refills it from the server, and a
     * successful topic like inserts the current user at index 0.
     */
    List<TopicPostLikeResponse> likeUsers;

    /**
     * Posts a reply, then merges the server's response into the adapter without reloading. The
     * response id is looked for first in wonderfulReplies and then in freshReplies; a match is
     * replaced in place and keeps its section flag, and otherwise the response is put at index 0
     * of freshReplies. For example a brand-new reply with an unseen id ends up first in the fresh
     * list. freshReplyCount goes up by one in every successful case.
     */
    final void sendReply(final long replyToId, final String content, final String replyToUserName,
            final long replyToUserId, final byte[] attachBytes) {
        DeviceUtil.hideSoftInput(this);

        // The loading dialog is dismissed in the callback whether or not the request succeeds, so
        // a failure leaves the input open for another try.
        loadingDialog.show();
        final TopicPostReplyFormRequest request = new TopicPostReplyFormRequest();
        request.attachBytes = attachBytes;
        request.content = content;
        request.replyToId = replyToId;
        request.replyToUserId = replyToUserId;
        request.replyToUserName = replyToUserName;
        // Adds a signature to the request before sending; it runs after all fields are set so they
        // are covered by it.
        MD5Attacher.attach(request);
        TopicPostReplyResourceImpl.getInstance().createReply(request, postId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        final TopicPostReplyResponse response = (TopicPostReplyResponse) result;
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            // The cache entry keyed by the reply target is dropped only on
                            // success, so a failed send keeps it.
                            CommentCacheUtil.getInstance().removeReply(replyToId);
                            topicDetail.freshReplyCount++;
                            replyAdapter.setFreshCount(topicDetail.freshReplyCount);
                            final TopicInfoReplyAdapter adapter = replyAdapter;
                            if (adapter.wonderfulReplies != null && !adapter.wonderfulReplies.isEmpty()) {
                                int insertIndex = -1;
                                for (final TopicPostReplyResponse reply : adapter.wonderfulReplies) {
                                    // Ids are compared with ==, which is valid here because the
                                    // ids are long primitives.
                                    if (reply.id == response.id) {
                                        response.wonderful = true;
                                        insertIndex = adapter.wonderfulReplies.indexOf(reply);
                                        break;
                                    }
                                }
                                if (insertIndex != -1) {
                                    adapter.wonderfulReplies.remove(insertIndex);
                                    // Remove then add at the same index keeps the reply's position
                                    // while replacing the object with the fresh server copy.
                                    adapter.wonderfulReplies.add(insertIndex, response);
                                    adapter.rebuildList();
                                } else if (adapter.freshReplies != null
                                        && !adapter.freshReplies.isEmpty()) {
                                    int insertIndex2 = -1;
                                    for (final TopicPostReplyResponse reply : adapter.freshReplies) {
                                        if (reply.id == response.id) {
                                            response.wonderful = false;
                                            insertIndex2 = adapter.freshReplies.indexOf(reply);
                                            break;
                                        }
                                    }
                                    if (insertIndex2 != -1) {
                                        adapter.freshReplies.remove(insertIndex2);
                                        adapter.freshReplies.add(insertIndex2, response);
                                        adapter.rebuildList();
                                    } else {
                                        if (adapter.freshReplies == null) {
                                            adapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
                                        }
                                        adapter.freshReplies.add(0, response);
                                        adapter.rebuildList();
                                    }
                                } else {
                                    if (adapter.freshReplies == null) {
                                        adapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
                                    }
                                    adapter.freshReplies.add(0, response);
                                    adapter.rebuildList();
                                }
                            } else if (adapter.freshReplies != null
                                    && !adapter.freshReplies.isEmpty()) {
                                int insertIndex3 = -1;
                                for (final TopicPostReplyResponse reply : adapter.freshReplies) {
                                    if (reply.id == response.id) {
                                        response.wonderful = false;
                                        insertIndex3 = adapter.freshReplies.indexOf(reply);
                                        break;
                                    }
                                }
                                if (insertIndex3 != -1) {
                                    adapter.freshReplies.remove(insertIndex3);
                                    adapter.freshReplies.add(insertIndex3, response);
                                    adapter.rebuildList();
                                } else {
                                    if (adapter.freshReplies == null) {
                                        adapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
                                    }
                                    adapter.freshReplies.add(0, response);
                                    adapter.rebuildList();
                                }
                            } else {
                                if (adapter.freshReplies == null) {
                                    adapter.freshReplies = new ArrayList<TopicPostReplyResponse>();
                                }
                                adapter.freshReplies.add(0, response);
                                adapter.rebuildList();
                            }
                            // The input dialog closes only after a successful send.
                            // dismissAllowingStateLoss avoids a state-loss exception if the
                            // callback arrives after the activity saved its state.
                            if (replyDialog != null) {
                                replyDialog.dismissAllowingStateLoss();
                            }
                            // The first reply on an empty post must switch the comment button and
                            // footer away from their empty-state texts.
                            updateReplyHint();
                        }
                    }
                });
    }

    TopicContentDisplay contentDisplay;
    ExpandListView relationsList;
    RecommendStreamAdapter relationsAdapter;
    RelativeLayout adContainer;
    View recommendLayout;
    ExpandListView adListView;
    /**
     * True when the last page was empty, and also while a load-more request is in flight (see
     * onLoadMore).
     */
    private boolean noMoreReplies;
    private View loadingStateView;
    private View noMoreView;
    private TextView noMoreTextView;

    /**
     * Reacts to load progress reported by the content display, which received this activity as a
     * listener in loadDetail. FAILED and LOADING only switch the retry view. SUCCEED shows the
     * content and, when a post is loaded, rebuilds the owner-dependent menu, syncs the like and
     * favourite icons, and starts four requests: like users, the first reply page, related reading
     * and the ad slot.
     */
    @Override
    public final void onLoadStatusChanged(final LoadStatus status) {
        switch (status) {
            case FAILED:
                loadingManager.showRetry();
                break;
            case LOADING:
                loadingManager.showLoading();
                break;
            case SUCCEED:
                loadingManager.showContent();
                if (topicDetail != null) {
                    // Ownership is recomputed on every success so an edited or reloaded post gets
                    // the matching menu.
                    isOwner = (currentUserId == topicDetail.senderId);
                    if (topicDetail.likeCount > 0) {
                        favoriteCountView.setVisibility(View.VISIBLE);
                        favoriteCountView.setText(topicDetail.likeCount + "");
                    } else {
                        favoriteCountView.setVisibility(View.INVISIBLE);
                    }
                    // The list is cleared first because SUCCEED can fire again after a reload;
                    // without it the menu items would pile up. The owner gets edit and delete,
                    // anyone else gets report, and cancel is always last.
                    actionModels.clear();
                    if (topicDetail != null && currentUserId == topicDetail.senderId) {
                        SelectModel model1 = new SelectModel();
                        model1.name = "编辑";
                        model1.type = SelectDialog.SelectEnum.EDIT.code;
                        TopicDetailActivity.this.actionModels.add(model1);
                        model1 = new SelectModel();
                        model1.name = "删除";
                        model1.type = SelectDialog.SelectEnum.DELETE_TOPIC.code;
                        TopicDetailActivity.this.actionModels.add(model1);
                    } else {
                        final SelectModel model1 = new SelectModel();
                        model1.name = "举报";
                        model1.type = SelectDialog.SelectEnum.REPORT.code;
                        TopicDetailActivity.this.actionModels.add(model1);
                    }
                    SelectModel model1 = new SelectModel();
                    model1.name = "取消";
                    model1.type = SelectDialog.SelectEnum.CANCEL.code;
                    TopicDetailActivity.this.actionModels.add(model1);
                    // A new dialog replaces the previous one on every success, so it always holds
                    // the current actionModels.
                    actionDialog = new SelectDialog(TopicDetailActivity.this,
                            TopicDetailActivity.this.actionModels, this);
                    invalidateOptionsMenu();
                    final TopicPostDetailResponse detailResponse = topicDetail;
                    // The adapter's currentUserId is set from the post's sender id, not from the
                    // logged-in user.
                    replyAdapter.currentUserId = detailResponse.senderId;

                    if (detailResponse.liked) {
                        favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.ic_collect_normal);
                    }
                    // liked and favourited mirror the server flags, so the click handlers choose
                    // like vs already-liked and save vs delete favourite from them.
                    liked = detailResponse.liked;
                    if (detailResponse.favourite) {
                        collectIcon.setImageResource(R.drawable.icon_topic_fav);
                    } else {
                        collectIcon.setImageResource(R.drawable.icon_topic_not_fav);
                    }
                    favourited = detailResponse.favourite;
                    if (detailResponse.likeCount > 0) {
                        visitorCount.setText(MathUtils.formatCount(topicDetail.likeCount) + "人赞过");
                    }
                    // 获取点赞人头像
                    TopicPostLikeResourceImpl.getInstance().getLikeUserList(postId, 0,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    // The cast runs before the success check; on failure result is
                                    // not used.
                                    final List<TopicPostLikeResponse> likeList = (List<TopicPostLikeResponse>) result;
                                    if (isSuccess) {
                                        if (likeUsers == null) {
                                            likeUsers = new ArrayList<TopicPostLikeResponse>();
                                        }
                                        // Cleared rather than replaced so the list object stays
                                        // the same. An empty or missing list hides the whole
                                        // visitor row instead of showing an empty strip.
                                        likeUsers.clear();
                                        if (!CheckUtil.isEmpty(likeList)) {
                                            visitorView.setVisibility(View.VISIBLE);
                                            likeUsers.addAll(likeList);
                                            // 刷新点赞头像
                                            showVisitorView();
                                        } else {
                                            visitorView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }, null);
                    // Always asks for the first page, cursor 0. Existing fresh replies are cleared
                    // first, so a second SUCCEED after a reload does not show the first page
                    // twice.
                    TopicPostReplyResourceImpl.getInstance().getReplyList(topicDetail.id, 0,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    final List<TopicPostReplyResponse> data = (List<TopicPostReplyResponse>) result;
                                    if (isSuccess) {
                                        if (replyAdapter.freshReplies != null) {
                                            replyAdapter.freshReplies.clear();
                                            replyAdapter.rebuildList();
                                        }
                                        appendReplies(data);
                                    }
                                }
                            });
                    invalidateOptionsMenu();
                    // Wonderful replies come inside the detail response itself, so they need no
                    // extra request; the section counts are set even when the list is empty.
                    if (!CheckUtil.isEmpty(detailResponse.wonderfulReplys)) {
                        replyAdapter.setWonderfulReplies(detailResponse.wonderfulReplys);
                    }
                    replyAdapter.setWonderfulCount(detailResponse.wonderfulReplyCount);
                    replyAdapter.setFreshCount(detailResponse.freshReplyCount);
                    PortalContentResourceImpl.getInstance().getRelatedReading(postId, 1,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    final ContentEntityContentResult data = (ContentEntityContentResult) result;
                                    if (isSuccess && data != null
                                            && !CheckUtil.isEmpty(data.entities)) {
                                        recommendLayout.setVisibility(View.VISIBLE);
                                        // The adapter is created once and reused, so later
                                        // successes only swap its items.
                                        if (relationsAdapter == null) {
                                            relationsAdapter = new RecommendStreamAdapter(
                                                    TopicDetailActivity.this);
                                        }
                                        relationsList.setAdapter(relationsAdapter);
                                        relationsAdapter.setItems(data.entities);
                                    }
                                }
                            });
                    // The last timestamp stored for this ad slot is sent with the request. A
                    // positive response.when overwrites it, so the next request carries the newer
                    // value.
                    long time = SharedPreferencesUtil.getLong2(TopicDetailActivity.this,
                            adPositionKey);
                    int type = 1;
                    if (!VersionDefine.isParentVersion()) {
                        type = 2;
                    }
                    AppAdResourceImpl.getInstance().fetchAppAdDetail(
                            AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x, 2, postId, type,
                            time, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    AdLayoutResp response = (AdLayoutResp) result;
                                    if (isSuccess && response != null) {
                                        if (response.when > 0) {
                                            SharedPreferencesUtil.saveLong(
                                                    TopicDetailActivity.this, adPositionKey,
                                                    response.when);
                                        }
                                        // The response status chooses the rendering: native ads
                                        // fill the header list through a new AdNativeAdapter,
                                        // while SDK ads are bound into the header container by the
                                        // ad manager. Any other status shows no ad.
                                        if (response.status == Adtypes.NATIVE.getValue()) {
                                            AdNativeAdapter adListAdapter = new AdNativeAdapter(
                                                    TopicDetailActivity.this);
                                            adListView.setAdapter(adListAdapter);
                                            adListAdapter.setItems(response.ads);
                                        } else if (response.status == Adtypes.SDK.getValue()) {
                                            adManager.bindContainer(adContainer);
                                        }
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Owner flag used by the top action view and the share sheet; it stays false until the first
     * SUCCEED.
     */
    boolean isOwner = false;
    long currentUserId = 0;
    List<SelectModel> actionModels = new ArrayList<SelectModel>();

    /**
     * Rebuilds the avatar row from likeUsers. Each slot is one eleventh of the row width; the
     * picture is that width minus 5dp with a 5dp right margin, so each slot takes the full
     * eleventh. For example a 1100px row at density 3 gives 110px slots: 95px squares with a 15px
     * margin. Every entry in likeUsers gets a view, whatever the count.
     */
    private void showVisitorView() {
        visitorLayout.removeAllViews();
        final int width = visitorLayout.getWidth() / 11;
        for (int i = 0; i < likeUsers.size(); i++) {
            final TopicPostLikeResponse user = likeUsers.get(i);
            final ImageView visitorView = new ImageView(TopicDetailActivity.this);
            visitorView.setScaleType(ImageView.ScaleType.FIT_XY);
            CaptureImageLoader.displayImageAlt(user.pictrue, visitorView);
            final int screenWidth = DeviceUtil.dpToPx(TopicDetailActivity.this, 5);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width
                    - screenWidth, width - screenWidth);
            params.setMargins(0, 0, screenWidth, 0);
            visitorView.setLayoutParams(params);
            visitorLayout.addView(visitorView);
        }
    }

    /**
     * Fetches the post. On success it stores topicDetail, sets the title, and, only the first
     * time, inflates the header for the load type, wires the listeners and creates the content
     * display. Then it passes the post to the display. Later calls, such as after
     * TOPIC_EDIT_SUCCESS, reuse the existing header and display, so the load type chosen the first
     * time stays in effect. A failure shows the retry view.
     */
    final void loadDetail() {
        loadingManager.showLoading();
        TopicPostResourceImpl.getInstance().getTopicPostDetail(postId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        final TopicPostDetailResponse detailResponse = (TopicPostDetailResponse) result;
                        if (isSuccess && detailResponse != null) {
                            topicDetail = detailResponse;
                            View headerView;
                            // 设置标题
                            titleView.setText(detailResponse.title);// 设置话题标题
                            // Line count is only known after layout, so the check is posted. A
                            // title that wraps past one line is shrunk to 12sp and left-aligned.
                            titleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (titleView.getLineCount() > 1) {
                                        titleView.setTextSize(12);
                                        titleView.setGravity(Gravity.LEFT);
                                        titleView.requestLayout();
                                    }
                                }
                            });
                            if (contentDisplay == null) {
                                // Load type 1 uses the web view header and display; any other
                                // value uses the native one.
                                if (detailResponse.loadType == 1) {
                                    headerView = View.inflate(TopicDetailActivity.this,
                                            R.layout.header_topic_detail_info, null);
                                    contentDisplay = new TopicWebViewContentDisplayImpl();
                                } else {
                                    headerView = LayoutInflater.from(TopicDetailActivity.this).inflate(
                                            R.layout.header_topic_custem_info, null);
                                    contentDisplay = new TopicNativeContentDisplayImpl();
                                }
                                // The header is added before listView.setAdapter further down; the
                                // view lookups that follow read from this header, so they also run
                                // only once.
                                listView.addHeaderView(headerView);
                                recommendLayout = headerView.findViewById(R.id.mRecommendLayout);
                                adListView = (ExpandListView) headerView
                                        .findViewById(R.id.mAdList);
                                relationsList = (ExpandListView) headerView
                                        .findViewById(R.id.mRelationsRecommendList);
                                visitorLayout = (LinearLayout) headerView
                                        .findViewById(R.id.show_detail_visitor);
                                visitorView = headerView.findViewById(R.id.mVisitorView);
                                visitorCount = (TextView) headerView
                                        .findViewById(R.id.mVisitorCount);
                                adContainer = (RelativeLayout) headerView
                                        .findViewById(R.id.mADContainer);
                                // For the owner the action view opens the edit and delete menu,
                                // once onLoadStatusChanged has built it; for anyone else, or
                                // before the dialog exists, it opens the share sheet.
                                actionView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        if (topicDetail != null) {
                                            if (isOwner && actionDialog != null) {
                                                actionDialog.updateItems(actionModels);
                                                actionDialog.show();
                                            } else {
                                                showShareDialog();
                                            }
                                        }
                                    }
                                });
                                listView.setOnScrollViewListener(new HeaderFooterGridView.OnScrollViewListener() {
                                    @Override
                                    public final void onScrolled(final AbsListView listView,
                                            final int scrollState) {
                                        // Runs only when scrolling has stopped, state 0 being
                                        // AbsListView's idle state. getChildAt(0) is the first
                                        // visible row, which is the header only while it is still
                                        // on screen. The title is shown when that row's top is
                                        // more than scrollThreshold above the list top and hidden
                                        // otherwise.
                                        if (scrollState == 0) {
                                            // show the title bar text once the header is scrolled past the threshold
                                            boolean pastThreshold = false;
                                            final View firstChild = listView.getChildAt(0);
                                            if (firstChild != null) {
                                                final int top = firstChild.getTop();
                                                if (top < 0 && Math.abs(top) > scrollThreshold) {
                                                    pastThreshold = true;
                                                }
                                            }
                                            if (pastThreshold) {
                                                if (View.VISIBLE != titleView.getVisibility()) {
                                                    titleView.setAnimation(View.VISIBLE == View.GONE ? fadeOutAnimation
                                                            : fadeInAnimation);
                                                    // Visibility is changed 100ms later, after the
                                                    // animation has been set, and only when it differs
                                                    // from the target, so repeated idle events do not
                                                    // replay the animation.
                                                    titleView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            titleView.setVisibility(View.VISIBLE);
                                                        }
                                                    }, 100);
                                                }
                                            } else if (View.INVISIBLE != titleView.getVisibility()) {
                                                titleView
                                                        .setAnimation((View.INVISIBLE == View.GONE) ? fadeOutAnimation
                                                                : fadeInAnimation);
                                                titleView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        titleView.setVisibility(View.INVISIBLE);
                                                    }
                                                }, 100);
                                            }
                                        }
                                    }
                                });
                                commentView.setOnClickListener(actionClickListener);
                                shareIconView.setOnClickListener(actionClickListener);
                                favoriteIconView.setOnClickListener(actionClickListener);
                                collectIconView.setOnClickListener(actionClickListener);
                                visitorView.setOnClickListener(actionClickListener);
                                listView.setAdapter(replyAdapter);
                                // The activity passes itself as the last argument; it implements
                                // LoadStatusListener, which is how onLoadStatusChanged is reached.
                                contentDisplay.initWebView(TopicDetailActivity.this, headerView,
                                        TopicDetailActivity.this);
                                contentDisplay
                                        .setVideoShareListener(new SimpleExoPlayerView.OnVideoShareListen() {
                                            @Override
                                            public final void onShareSelected(
                                                    final ShareSelectDialog.ShareType type) {
                                                onShare(type);
                                            }
                                        });
                                contentDisplay
                                        .setPauseAudioListener(new VideoLayout.PauseServiceAudioListener() {
                                            @Override
                                            public final void onPauseAudio() {
                                                // Pauses audio played through the bound service so
                                                // it does not overlap the video. A failed remote
                                                // call is only logged.
                                                if (serviceAidl != null) {
                                                    try {
                                                        serviceAidl
                                                                .pauseServicePlayWithCanResume();
                                                    } catch (Exception e) {
                                                        Log.e("UI", "", e);
                                                    }
                                                }
                                            }
                                        });
                            }
                            contentDisplay.showPostDetail(detailResponse);
                        } else {
                            loadingManager.showRetry();
                        }
                    }
                });
    }

    /**
     * Adds one page of fresh replies. A non-empty page re-enables load-more; an empty or null page
     * marks the end and shows the no-more footer. The loading footer is hidden in both cases, and
     * the hint texts are refreshed afterwards.
     */
    final void appendReplies(final List<TopicPostReplyResponse> replies) {
        loadingStateView.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(replies)) {
            noMoreReplies = false;
            replyAdapter.addFreshReplies(replies);
        } else {
            noMoreReplies = true;
            noMoreView.setVisibility(View.VISIBLE);
        }
        updateReplyHint();
    }

    boolean liked;
    boolean favourited;

    @Override
    protected void onPause() {
        super.onPause();
        // Player pause and resume only apply once a post is loaded, since the player is tied to
        // its content.
        if (null != topicDetail && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().pause();
        }
        if (contentDisplay != null) {
            contentDisplay.onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != topicDetail && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().resume();
        }
        if (contentDisplay != null) {
            contentDisplay.showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: content display, then the player and the service's paused audio, then
        // both dialogs, then the reply cache, and super last. The audio resume is attempted only
        // when a post was loaded and the player exists.
        if (contentDisplay != null) {
            contentDisplay.hideLoading();
        }
        if (null != topicDetail && ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().detach();
            try {
                serviceAidl.resumeServicePlayAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        if (replyDialog != null) {
            replyDialog.dismissAllowingStateLoss();
        }
        // Clears every cached reply entry so they do not carry over to the next topic screen.
        CommentCacheUtil.getInstance().clearReplies();
        super.onDestroy();
    }

    /**
     * Sets the comment button and footer texts from whether the adapter is empty. In the empty
     * case the footer text becomes clickable; actionClickListener only acts on it while the
     * adapter is still empty, so the listener left in place afterwards does nothing.
     */
    final void updateReplyHint() {
        if (replyAdapter.isEmpty()) {
            commentButton.setText("抢沙发");
            noMoreTextView.setText("暂无评论, 点击抢沙发");
            noMoreTextView.setOnClickListener(actionClickListener);
        } else {
            commentButton.setText("添加你的评论");
            noMoreTextView.setText("已显示全部评论");
        }
    }

    private void reportTopicOrReply(final long id, final ReportType reportType) {
        ReportActivity.start(TopicDetailActivity.this, id, reportType.getValue());
    }

    /**
     * Preference key for the ad slot's last timestamp, built from the community detail page ad
     * type.
     */
    final String adPositionKey = "ad_position_"
            + AdActionType.AdType.COMMUNITY_DETAIL_PAGE.x;

    @Override
    public final void onLoadMore() {
        // noMoreReplies also acts as the in-flight guard. It is set to true before the request, so
        // repeated bottom callbacks issue only one request. A non-empty page in appendReplies or a
        // failed request sets it back to false.
        if (!noMoreReplies) {
            noMoreReplies = true;
            noMoreView.setVisibility(View.INVISIBLE);
            loadingStateView.setVisibility(View.VISIBLE);
            long id = 0;
            if (replyAdapter != null) {
                // The adapter's smallest reply id is the paging cursor, so each request asks for
                // replies older than those already shown.
                id = replyAdapter.getMinId();
            }
            if (topicDetail != null) {// 话题:加载更多回复
                TopicPostReplyResourceImpl.getInstance().getReplyList(postId, id,
                        new HttpUIExecuter.ExecuteResultListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                final List<TopicPostReplyResponse> data = (List<TopicPostReplyResponse>) result;
                                if (isSuccess) {
                                    appendReplies(data);
                                } else {
                                    // On failure the guard is released and the spinner hidden, so
                                    // the next scroll to the bottom retries the same cursor.
                                    noMoreReplies = false;
                                    loadingStateView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public final void goBack() {
        finish();
    }

    /**
     * Likes one reply. A success with the string "-1" means the server reports an earlier like and
     * only shows a toast; any other success updates the adapter's like state for that reply id.
     */
    @Override
    public final void onLikeClick(final int position) {
        final TopicPostReplyResponse reply = replyAdapter.getItemAt(position);
        if (reply != null) {
            TopicPostLikeResourceImpl.getInstance().likeReply(reply.id,
                    new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object result) {
                            String  res = (String)result;

                            if (isSuccess) {
                                if("-1".equals(res)){
                                    AlertUtil.showToast("您已经顶过");
                                }else{
                                    replyAdapter.addLike(reply.id);
                                }

                            }

                        }
                    });
        }
    }

    private int selectedReplyIndex = -1;
    private int selectedCommentIndex = -1;

    /**
     * Opens the reply-level menu for a top-level reply. selectedCommentIndex -1 marks that no
     * nested comment is targeted, which the delete handler relies on. The reply id is passed both
     * as reply id and as the id to report.
     */
    @Override
    public final void onItemClick3(final int position) {
        selectedReplyIndex = position;
        selectedCommentIndex = -1;
        final TopicPostReplyResponse reply = replyAdapter.getItemAt(position);
        final LinkedList<SelectModel> list = buildActionList(reply.senderName, reply.id,
                reply.senderId, reply.id);
        actionDialog.updateItems(list);
        actionDialog.show();
        EventReport.trackSimpleEvent(this, " topic_detail_addLike_reply");
    }

    /**
     * Opens the reply-level menu for a nested comment. Reply-to and audit use the parent reply id,
     * while report and delete use the comment's own id and sender.
     */
    @Override
    public final void onCommentClick(final int position, final int commentPosition) {
        selectedReplyIndex = position;
        selectedCommentIndex = commentPosition;
        final TopicPostReplyResponse reply = replyAdapter.getItemAt(position);
        final TopicPostReplyCommentDTO comment = reply.replyComments.get(commentPosition);
        final LinkedList<SelectModel> list = buildActionList(comment.senderName, reply.id,
                comment.senderId, comment.id);
        actionDialog.updateItems(list);
        actionDialog.show();
    }

    /**
     * Builds the reply menu. The current user's own content gets only delete; other content gets
     * reply-to and report. An auditable post adds audit, and cancel is always last. SelectModel's
     * startTime, endTime and value fields carry the reply or content id, the sender id and the
     * sender name into onItemClick2.
     */
    private LinkedList<SelectModel> buildActionList(final String senderName,
            final long replyId, final long replySenderId, final long replyContentId) {
        final LinkedList<SelectModel> list = new LinkedList<SelectModel>();
        // Read again from the store here, unlike the field cached in onCreate.
        final long currentUserId = LoginResultDAO.getSqlManager().getUserId();
        if (currentUserId == replySenderId) {
            final SelectModel model = new SelectModel();
            model.name = "删除";
            model.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
            list.add(model);
        } else {
            final SelectModel addDelModel = new SelectModel();
            addDelModel.name = "回复" + senderName;
            addDelModel.type = SelectDialog.SelectEnum.COMMENT.code;
            addDelModel.startTime = replyId;
            addDelModel.value = senderName;
            addDelModel.endTime = replySenderId;
            list.add(addDelModel);
            final SelectModel reportModel = new SelectModel();
            reportModel.name = "举报";
            reportModel.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            reportModel.startTime = replyContentId;
            list.add(reportModel);
        }
        if (topicDetail.auditable) {
            final SelectModel reportModel = new SelectModel();
            reportModel.name = "审核";
            reportModel.type = SelectDialog.SelectEnum.ADMIN.code;
            reportModel.startTime = replyId;
            list.add(reportModel);
        }
        final SelectModel cancelModel = new SelectModel();
        cancelModel.name = "取消";
        cancelModel.type = SelectDialog.SelectEnum.CANCEL.code;
        list.add(cancelModel);
        return list;
    }

    @Override
    protected final void onExtraActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Result code 1001 from a child screen is passed on to this screen's caller, and this
        // screen closes.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == -1 && requestCode == 8) {
            replyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onMessageReceived(final Message msg) {
        super.onMessageReceived(msg);
        // Player messages are forwarded only when the post's attach type is 1.
        if (topicDetail != null
                && topicDetail.attachType == 1) {
            ExoPlayerHelper.getInstance().handleMessage(msg);
        }
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                // resend the pending reply once the result code is 200
                final int autho = msg.arg1;
                if (autho == 200) {
                    sendReply(pendingReplyToId, pendingContent, pendingReplyToUserName,
                            pendingReplyToUserId, pendingAttachBytes);
                }
                break;
            case Msg.UI.TOPIC_EDIT_SUCCESS:
                // A successful edit reloads the post, which through the display's next SUCCEED
                // also rebuilds the menu and refetches the lists.
                loadDetail();
                break;
        }
    }

    @Override
    protected final void onPromptConfirmed() {
        super.onPromptConfirmed();
        finish();
    }

    /**
     * Camera and gallery results both end up as the reply dialog's picture.
     */
    @Override
    protected final void setCapturedImagePath(final String path) {
        replyDialog.setPicUrl(path);
    }

    @Override
    protected final void setSelectedImagePath(final String path) {
        replyDialog.setPicUrl(path);
    }

    /**
     * Dispatches a chosen menu item by its type code. Both the post-level models from
     * onLoadStatusChanged and the reply-level models from buildActionList come through here.
     */
    @Override
    public final void onItemClick2(final int position, final SelectModel item) {
        final int type = item.type;
        if (type == SelectDialog.SelectEnum.COMMENT.code) {
            showReplyInput(item.value, item.startTime, item.endTime);
        } else if (type == SelectDialog.SelectEnum.SHARE.code) {
            showShareDialog();
        } else if (type == SelectDialog.SelectEnum.REPORT.code) {
            reportTopicOrReply(postId, ReportType.TOPIC);
        } else if (type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
            reportTopicOrReply(item.startTime, ReportType.TOPICREPLY);
        } else if (type == SelectDialog.SelectEnum.EDIT.code) {
            // Copies the loaded post into a TopicPost for the editor, converting each picture DTO
            // to a picture model. The sender role is always set to NORMAL_USER here.
            final TopicPost editTopic = new TopicPost();
            editTopic.closed = topicDetail.closed;
            editTopic.best = topicDetail.best;
            editTopic.content = topicDetail.content;
            editTopic.createTime = topicDetail.createTime;
            editTopic.favourite = topicDetail.favourite;
            editTopic.groupId = topicDetail.groupId;
            editTopic.groupName = topicDetail.groupName;
            editTopic.id = topicDetail.id;
            editTopic.joined = topicDetail.joined;
            final List<TopicPostPictureDTO> imagetext = topicDetail.imageTextList;
            final List<TopicPostPictureModel> images = new ArrayList<TopicPostPictureModel>();
            if (!CheckUtil.isEmpty(imagetext)) {
                for (final TopicPostPictureDTO pictureDTO : imagetext) {
                    final TopicPostPictureModel model = new TopicPostPictureModel();
                    model.description = pictureDTO.description;
                    model.groupId = pictureDTO.groupId;
                    model.id = pictureDTO.id;
                    model.picture = pictureDTO.picture;
                    model.postId = pictureDTO.postId;
                    model.senderId = pictureDTO.senderId;
                    images.add(model);
                }
            }
            editTopic.imageTextList = images;
            editTopic.senderPicture = topicDetail.senderPicture;
            editTopic.senderId = topicDetail.senderId;
            editTopic.senderName = topicDetail.senderName;
            editTopic.senderRole = TopicPostSenderRole.NORMAL_USER;
            editTopic.title = topicDetail.title;
            editTopic.label = topicDetail.label;
            TopicEditActivity.start(this, editTopic);
        } else if (type == SelectDialog.SelectEnum.DELETE_TOPIC.code) {
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    // Deletion runs only after the prompt is confirmed. On success the service is
                    // told the post id so other screens can react, and this screen closes; a
                    // failed delete leaves it open.
                    TopicPostResourceImpl.getInstance().deleteTopicPost(postId,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    if (isSuccess) {
                                        EventReport
                                                .trackSimpleEvent(
                                                        TopicDetailActivity.this, "topic_detail_delete");
                                        final String tip = "删除成功";
                                        AlertUtil.showToast(tip);
                                        try {
                                            serviceAidl.sendMessagOther(
                                                    Msg.BL.BL_BABYSHOW_DELETE_CONTENT, postId);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                    }
                                }
                            });
                }
            }, null, "确认删除此帖子吗?", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
            // The selected indices are copied before the prompt opens because onItemClick3 and
            // onCommentClick overwrite the fields whenever another row is tapped.
            final int replyPosition = selectedReplyIndex;
            final int commentPosition = selectedCommentIndex;
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    long id = 0;
                    // -1 means the whole top-level reply is deleted; otherwise the nested comment
                    // at that index is deleted.
                    if (commentPosition == -1) {
                        final TopicPostReplyResponse data = replyAdapter.getItemAt(replyPosition);
                        id = data.id;
                    } else {
                        final TopicPostReplyResponse response = replyAdapter
                                .getItemAt(replyPosition);
                        final TopicPostReplyCommentDTO comment = response.replyComments
                                .get(commentPosition);
                        id = comment.id;
                    }
                    TopicPostReplyResourceImpl.getInstance().deleteReply(id,
                            new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    if (isSuccess) {
                                        AlertUtil.showToast("删除成功");
                                        // The row is looked up again by its saved position after
                                        // the request. The local lists are then edited by matching
                                        // that row's id rather than by position.
                                        final TopicPostReplyResponse response = replyAdapter
                                                .getItemAt(replyPosition);
                                        final long replyId = response.id;
                                        // 刷新本地数据
                                        final TopicInfoReplyAdapter adapter = replyAdapter;
                                        // Set only when a top-level reply is removed from the
                                        // wonderful list. Every other successful delete, including
                                        // a nested comment, decrements freshReplyCount.
                                        boolean wonderful = false;
                                        if (commentPosition == -1) {
                                            // 删除本地回复
                                            if (adapter.wonderfulReplies != null
                                                    && !adapter.wonderfulReplies.isEmpty()) {
                                                int removeIndex = -1;
                                                for (final TopicPostReplyResponse reply : adapter.wonderfulReplies) {
                                                    if (reply.id == replyId) {
                                                        removeIndex = adapter.wonderfulReplies
                                                                .indexOf(reply);
                                                        break;
                                                    }
                                                }
                                                if (removeIndex != -1) {
                                                    adapter.wonderfulReplies.remove(removeIndex);
                                                    adapter.rebuildList();
                                                    wonderful = true;
                                                } else if (adapter.freshReplies != null
                                                        && !adapter.freshReplies.isEmpty()) {
                                                    for (final TopicPostReplyResponse reply : adapter.freshReplies) {
                                                        if (reply.id == replyId) {
                                                            removeIndex = adapter.freshReplies
                                                                    .indexOf(reply);
                                                            break;
                                                        }
                                                    }
                                                    if (removeIndex != -1) {
                                                        adapter.freshReplies.remove(removeIndex);
                                                        adapter.rebuildList();
                                                    }
                                                }
                                            } else if (adapter.freshReplies != null
                                                    && !adapter.freshReplies.isEmpty()) {
                                                int removeIndex = -1;
                                                for (final TopicPostReplyResponse reply : adapter.freshReplies) {
                                                    if (reply.id == replyId) {
                                                        removeIndex = adapter.freshReplies
                                                                .indexOf(reply);
                                                        break;
                                                    }
                                                }
                                                if (removeIndex != -1) {
                                                    adapter.freshReplies.remove(removeIndex);
                                                    adapter.rebuildList();
                                                }
                                            }
                                        } else {
                                            // 删除评论
                                            boolean isWonderfulCom = false;
                                            if (adapter.wonderfulReplies != null
                                                    && !adapter.wonderfulReplies.isEmpty()) {
                                                for (final TopicPostReplyResponse r : adapter.wonderfulReplies) {
                                                    if (r.id == replyId) {
                                                        isWonderfulCom = true;
                                                        // Nested comments are removed by their saved index
                                                        // inside the matching parent reply.
                                                        r.replyComments.remove(commentPosition);
                                                        adapter.rebuildList();
                                                        break;
                                                    }
                                                }
                                            }
                                            // The fresh list is only searched when the parent was
                                            // not found among the wonderful replies, so one delete
                                            // edits one list at most.
                                            if (!isWonderfulCom && adapter.freshReplies != null
                                                    && !adapter.freshReplies.isEmpty()) {
                                                for (final TopicPostReplyResponse r : adapter.freshReplies) {
                                                    if (r.id == replyId) {
                                                        r.replyComments.remove(commentPosition);
                                                        adapter.rebuildList();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (wonderful) {
                                            topicDetail.wonderfulReplyCount--;
                                            replyAdapter
                                                    .setWonderfulCount(topicDetail.wonderfulReplyCount);
                                        } else {
                                            topicDetail.freshReplyCount--;
                                            replyAdapter
                                                    .setFreshCount(topicDetail.freshReplyCount);
                                        }
                                        updateReplyHint();
                                    }
                                }
                            });
                }
            }, null, "确认删除此内容?", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.ADMIN.code) {
            // startTime holds the parent reply id, which openAuditPage adds to the URL.
            openAuditPage(item.startTime);
        } else if (type == SelectDialog.SelectEnum.CANCEL.code) {
            actionDialog.dismiss();
        }
    }

    /**
     * Shared click handler for the bottom bar, the visitor row and the empty-list footer. It does
     * nothing until a post has loaded.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (topicDetail != null) {
                if (v.getId() == R.id.mVisitorView) {
                    if (UserLoginUtil.checkLogin(TopicDetailActivity.this)) {
                        BabyShowRecentVisitorsActivity.start(TopicDetailActivity.this,
                                postId, 20, 2);
                    }
                } else if (v.getId() == R.id.mCollectIconView) {
                    // 收藏
                    if (UserLoginUtil.checkLogin(TopicDetailActivity.this)) {
                        // Toggles the favourite from the cached flag. The icon and flag change
                        // only after the server succeeds, so a failed request leaves the old state
                        // showing.
                        if (favourited) {
                            final TopicDetailActivity activity = TopicDetailActivity.this;
                            final UserFavouriteRequest request = new UserFavouriteRequest();
                            request.favouriteType = 0;
                            request.favouriteId = activity.postId;
                            UserFavouriteResourceImpl.getInstance().deleteFavourite(
                                    request,
                                    new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean isSuccess, Object result) {
                                            if (isSuccess) {
                                                activity.favourited = false;
                                                collectIcon
                                                        .setImageResource(R.drawable.icon_topic_not_fav);
                                            }
                                        }
                                    });
                        } else {
                            collectIcon.startAnimation(likeAnimation);
                            final TopicDetailActivity activity = TopicDetailActivity.this;
                            final UserFavouriteRequest request = new UserFavouriteRequest();
                            request.favouriteId = activity.postId;
                            request.favouriteType = 0;
                            UserFavouriteResourceImpl.getInstance().saveFavourite(
                                    request,
                                    new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean isSuccess, Object result) {
                                            if (isSuccess) {
                                                AlertUtil.showToast("已加入收藏");
                                                activity.favourited = true;
                                                collectIcon.setImageResource(R.drawable.icon_topic_fav);
                                            }
                                        }
                                    });
                        }
                    }
                } else if (v.getId() == R.id.mFavoriteIconView) {
                    if (UserLoginUtil.checkLogin(TopicDetailActivity.this)) {
                        EventReport.trackKeyValueEvent(v.getContext(), "wawashow_detail_addLike", "OK");
                        // A cached like only shows a toast. Otherwise the icon animates at once
                        // and the like request follows.
                        if (liked) {
                            AlertUtil.showToast("您已赞过");
                        } else {
                            favoriteIcon.startAnimation(likeAnimation);
                            TopicPostLikeResourceImpl.getInstance().likeTopicPost(
                                    topicDetail.id, new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean isSuccess, Object result) {
                                            final String addCount = (String) result;
                                            if (isSuccess) {
                                                // As with replies, "-1" means the server reports an
                                                // earlier like. Any other success string is the new
                                                // like count and is shown as returned.
                                                if("-1".equals(addCount)){
                                                    AlertUtil.showToast("您已赞过");
                                                }else {
                                                    liked = true;
                                                    favoriteCountView.setVisibility(View.VISIBLE);
                                                    favoriteCountView.setText(addCount);
                                                    favoriteIcon.setImageResource(R.drawable.ic_collect_pressed);
                                                    visitorView.setVisibility(View.VISIBLE);
                                                    if (likeUsers == null) {
                                                        likeUsers = new ArrayList<TopicPostLikeResponse>();
                                                    }
                                                    final TopicPostLikeResponse user = new TopicPostLikeResponse();
                                                    final UserProfile profile = LoginResultDAO.getSqlManager()
                                                            .getUserProfile();
                                                    // The current user's avatar goes to the front of the
                                                    // row and the local likeCount goes up, but only when
                                                    // a profile is stored; the like itself already
                                                    // succeeded either way.
                                                    if (profile != null) {
                                                        user.userId = profile.getId();
                                                        user.pictrue = profile.getPicture();
                                                        likeUsers.add(0, user);
                                                        showVisitorView();
                                                        topicDetail.likeCount++;
                                                        visitorCount.setText(MathUtils.formatCount(topicDetail.likeCount)
                                                                + "人赞过");
                                                    }

                                                    // offer a quick reply popup if the user has not replied yet
                                                    final TopicInfoReplyAdapter adapter = replyAdapter;
                                                    boolean hasContent = false;
                                                    final long currentId = currentUserId;
                                                    // Scans the replies in adapter.items for one sent by
                                                    // the current user. The quick-reply popup appears
                                                    // only if there is none and the user has not turned
                                                    // it off.
                                                    if (!CheckUtil.isEmpty(adapter.items)) {
                                                        int count = adapter.items.size();
                                                        int i = 0;
                                                        while (i < count) {
                                                            final TopicPostReplyResponse topicPostReplyResponse = adapter.items.get(i);
                                                            if (topicPostReplyResponse.senderId == currentId) {
                                                                hasContent = true;
                                                                break;
                                                            }
                                                            ++i;
                                                        }
                                                    }
                                                    final InformationDAO sqlManager = InformationDAO
                                                            .getSqlManager();
                                                    final InfoType setting_no_pop_window = InfoType.SETTING_NO_POP_WINDOW;
                                                    final boolean noPop = sqlManager
                                                            .getBooleanValue(setting_no_pop_window);
                                                    if (!hasContent
                                                            && !noPop) {
                                                        new SwitchClassPopupUpSelect(
                                                                TopicDetailActivity.this,
                                                                new SwitchClassPopupUpSelect.DialogCallBack() {
                                                                    @Override
                                                                    public final void onTextSubmitted(
                                                                            final String content) {
                                                                        // Text from the popup is sent as a top-level reply
                                                                        // with no target and no picture.
                                                                        sendReply(0L, content,
                                                                                "", 0L, null);
                                                                    }

                                                                    @Override
                                                                    public final void onPraiseChecked(
                                                                            final boolean checked) {
                                                                        // The checkbox value is stored as the no-popup
                                                                        // setting that the check above reads next time.
                                                                        InformationDAO
                                                                                .getSqlManager()
                                                                                .setObjectValue(
                                                                                        InfoType.SETTING_NO_POP_WINDOW,
                                                                                        checked);
                                                                    }
                                                                });
                                                    }
                                                }

                                            }
                                        }
                                    });
                        }
                    }
                } else if (v.getId() == R.id.mShareIconView) {
                    showShareDialog();
                } else if (v.getId() == R.id.mCommentView) {
                    onPermissionChanged();
                } else if (v.getId() == R.id.nomore_state_text && replyAdapter.isEmpty()) {
                    onPermissionChanged();
                }
            }
        }
    };

    TextView visitorCount;
    View visitorView;
    LinearLayout visitorLayout;

    /**
     * Builds the share sheet. The in-app zone target is removed for logged-out users; a report
     * entry is added for anyone but the owner, and an audit entry when the post is auditable.
     * Report and audit choices come back through onShare.
     */
    final void showShareDialog() {
        final ArrayList<ShareSelectDialog.ShareType> removeShareTypes = new ArrayList<ShareSelectDialog.ShareType>();
        final List<ShareDataBean> list = new ArrayList<ShareDataBean>();
        if (!UserLoginUtil.isLoggedIn()) {
            removeShareTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        }
        final ShareSelectDialog dialog = new ShareSelectDialog(TopicDetailActivity.this,
                getString(R.string.share_to), getString(R.string.cancel), this);
        dialog.removeShareTypes(removeShareTypes);
        if (!isOwner) {
            final ShareDataBean reportBean = new ShareDataBean();
            reportBean.setContent(torvafen.android.libary.R.string.report);
            reportBean.setImgRes(torvafen.android.libary.R.drawable.icon_report_pressed);
            reportBean.setType(ShareSelectDialog.ShareType.REPORT);
            list.add(reportBean);
        }
        if (topicDetail.auditable) {
            final ShareDataBean reportBean = new ShareDataBean();
            reportBean.setContent(torvafen.android.libary.R.string.examine);
            reportBean.setImgRes(torvafen.android.libary.R.drawable.examine_topic_bottom);
            reportBean.setType(ShareSelectDialog.ShareType.ADMIN);
            list.add(reportBean);
        }
        dialog.addShareData(list);
        dialog.show();
    }

    @Override
    public final void onShare(final ShareSelectDialog.ShareType type) {
        EventReport.trackSimpleEvent(TopicDetailActivity.this, "topic_detail_share");
        if (type == ShareSelectDialog.ShareType.REPORT) {
            this.reportTopicOrReply(postId, ReportType.TOPIC);
        } else if (type == ShareSelectDialog.ShareType.ADMIN) {
            openAuditPage(0L);
        } else {
            shareRecordUtil.onShare(topicDetail, type);
        }
    }

    private ShareRecordUtil shareRecordUtil;
}
