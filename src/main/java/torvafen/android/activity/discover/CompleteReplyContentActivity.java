/*
 * Shows one reply together with its sub-replies, for either a baby-show post or a topic post, and
 * lets the user like it, answer it, and act on each sub-reply. The start method packs an id, a
 * content type and a header flag into the intent. onCreate reads them back, builds a header and
 * footer around the grid, and calls loadReply. loadReply fetches the detail from the resource
 * family that matches the type, converts it into a CompleteReplyModel, and fills the header and
 * the adapter. Header clicks, adapter row callbacks and the input dialog's callbacks all read the
 * shared fields replyModel, detailId, likeCount and replyInputDialog, so replyModel must be loaded
 * before most actions do anything.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ChildRecordLikeResourceImpl;
import com.torvafen.hedone.api.ChildRecordReplyResourceImpl;
import com.torvafen.hedone.api.TopicPostLikeResourceImpl;
import com.torvafen.hedone.api.TopicPostReplyResourceImpl;
import com.torvafen.hedone.model.TopicPostReplyFormRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import com.torvafen.hedone.model.TopicReplyDetailResponse;
import com.torvafen.hedone.model.WaWaShowReplyCreateRequest;
import com.torvafen.hedone.model.WaWaShowReplyDTO;
import com.torvafen.hedone.model.WaWaShowReplyDetailResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ReportType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.model.CompleteReplyModel;
import torvafen.android.model.MD5Attacher;
import torvafen.android.model.ReplyModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Acts as the click listener for the header views, and as the adapter's row listener so that row
 * taps arrive in onReplyClick.
 */
public class CompleteReplyContentActivity extends BaseActivity implements
        View.OnClickListener, CompleteReplyAdapter.OnCompeleteReplyListen {

    /**
     * Compared against intentType to pick the baby-show resources: ChildRecordReply and
     * ChildRecordLike.
     */
    public static int TYPE_BABY_SHOW = 1;//宝贝秀

    /**
     * Compared against intentType to pick the topic resources: TopicPostReply and TopicPostLike. A
     * topic input dialog also allows a picture.
     */
    public static int TYPE_TOPIC = 2;//话题

    /**
     * Id taken from the intent and sent to getReplyDetail and likeReply. It is 0 when the extra is
     * missing.
     */
    private long dataId;

    /**
     * Holds TYPE_BABY_SHOW or TYPE_TOPIC, and every network and navigation branch is chosen by it.
     * With any other value, loadReply starts neither request.
     */
    int intentType;

    /**
     * Sets whether topContentView, the link back to the parent post, becomes visible once data has
     * loaded.
     */
    boolean showTop;

    private EmptyLayout emptyLayout;

    private HeaderFooterGridView replyListView;

    private LinearLayout senderReplyLayout;

    TextView bottomText;

    private View headerView;

    View topContentView;

    LinearLayout contentLayout;

    EmojiconTextView contentText;

    private TextView toDetailView;

    TextView replyCountText;

    RoundedImageView senderIconView;

    TextView senderNameText;

    LinearLayout talentLayout;

    TextView sendTimeText;

    TextView likeText;

    EmojiconTextView replyContentText;

    CompleteReplyAdapter replyAdapter;

    Drawable likedIcon;

    Drawable unlikedIcon;

    /**
     * Local copy of the reply's like count. A successful like increments it, so the label updates
     * without reloading the detail.
     */
    int likeCount;

    /**
     * Stays null until the first successful load. The top-content and sender-reply clicks check
     * it, and onReplyClick reads auditable, auditUrl and replyId from it.
     */
    CompleteReplyModel replyModel;

    /**
     * Server id of the loaded detail, taken from the response, not from dataId. createReply sends
     * it as the parent of a new reply.
     */
    long detailId;

    /**
     * Set by showReplyInput. The image-path and activity-result callbacks forward to it.
     */
    InputReplyDialog replyInputDialog;

    /**
     * Kept as a field so the cancel item's listener can dismiss the dialog it belongs to.
     */
    private SelectDialog optionsDialog;

    /**
     * The extra keys written here must match the keys onCreate reads. Otherwise dataId falls back
     * to 0, intentType to 0 and showTop to false.
     */
    public static void start(Context context, long dataId, int type, boolean showTop) {
        Intent intent = new Intent(context, CompleteReplyContentActivity.class);
        intent.putExtra("mDataID", dataId);
        intent.putExtra("mIntentType", type);
        intent.putExtra("isShowTop", showTop);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_replycontent);
        // Defaults: dataId 0, intentType 0, showTop false. A type of 0 matches neither constant.
        dataId = getIntent().getLongExtra("mDataID", 0);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        showTop = getIntent().getBooleanExtra("isShowTop", false);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        replyListView = (HeaderFooterGridView) findViewById(R.id.mCompleteReplyListView);
        senderReplyLayout = (LinearLayout) findViewById(R.id.mCompleteSenderReply);
        bottomText = (TextView) findViewById(R.id.mCompleteBottomTV);

        //设置头部视图
        headerView = LayoutInflater.from(this).inflate(R.layout.header_complete_reply_view, null);
        // The header is inflated without a parent and added to the grid as a header view, so the
        // post and reply summary scroll together with the sub-replies.
        topContentView = headerView.findViewById(R.id.mCompleteTopContentView);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.mCompleteContentView);
        contentText = (EmojiconTextView) headerView.findViewById(R.id.mCompleteContent);
        toDetailView = (TextView) headerView.findViewById(R.id.mCompleteToDetail);
        replyCountText = (TextView) headerView.findViewById(R.id.mCompleteReplyCount);
        senderIconView = (RoundedImageView) headerView.findViewById(R.id.mCompleteSenderIcon);
        senderNameText = (TextView) headerView.findViewById(R.id.mCompleteSenderName);
        talentLayout = (LinearLayout) headerView.findViewById(R.id.mCompleteTalentLay);
        sendTimeText = (TextView) headerView.findViewById(R.id.mCompleteSenderTime);
        likeText = (TextView) headerView.findViewById(R.id.mCompleteReplyLike);
        replyContentText = (EmojiconTextView) headerView.findViewById(R.id.mCompleteReplyContent);
        // Footer label built in code with 10dp vertical padding and the page background colour. It
        // is added once and is never hidden.
        TextView mFootView = new TextView(this);
        mFootView.setText("没有更多了");
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setTextSize(12);
        mFootView.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        mFootView.setTextColor(getResources().getColor(R.color.black_40));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFootView.setPadding(0, DeviceUtil.dpToPx(this, 10),0,DeviceUtil.dpToPx(this, 10));
        mFootView.setLayoutParams(lp);

        replyListView.addHeaderView(headerView);
        replyListView.addFooterView(mFootView);

        // Both parts of the header stay hidden until a load succeeds. A failed or empty load
        // leaves them hidden.
        topContentView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        topContentView.setOnClickListener(this);
        senderReplyLayout.setOnClickListener(this);
        likeText.setOnClickListener(this);
        senderIconView.setOnClickListener(this);

        // The activity is passed as the adapter's listener, which is how onReplyClick receives the
        // row position and its ReplyModel.
        replyAdapter = new CompleteReplyAdapter(this, this);
        replyListView.setAdapter(replyAdapter);

        // setCompoundDrawables draws a drawable inside its own bounds, so both icons get bounds
        // equal to their minimum size here. Without these bounds the like icon would not be
        // visible.
        likedIcon = getResources().getDrawable(R.drawable.icon_topic_like_grey_pressed);
        unlikedIcon = getResources().getDrawable(R.drawable.icon_topic_like_grey);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());

        // Gives the empty layout the grid as its content view, which showContent, showEmpty and
        // showError switch against.
        emptyLayout.contentView = replyListView;

        // Retry from the error or empty state repeats the same typed load.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadReply(intentType);
            }
        });

        // The first load runs when the activity is created. The views are filled later, in the
        // listener.
        loadReply(intentType);
    }

    /**
     * Shows the loading state, then calls getReplyDetail on the resource for the given type. A
     * successful non-null result is converted into replyModel, which fills every header view and
     * the adapter. A successful null result shows an empty state, and a failure shows the error
     * state.
     */
    private void loadReply(int type) {
        emptyLayout.showLoading();
        //加载宝贝秀回复详情
        if (type == TYPE_BABY_SHOW) {
            ChildRecordReplyResourceImpl.getInstance().getReplyDetail(dataId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object data) {
                    // The cast runs before success is checked, so on failure the local holds
                    // whatever object the executer passed in, possibly null. It is only read
                    // inside the success branch.
                    WaWaShowReplyDetailResponse result = (WaWaShowReplyDetailResponse) data;
                    if (success) {
                        emptyLayout.showContent();
                        // Success with a null body is treated as "no data" rather than as an
                        // error.
                        if (result != null) {
                            detailId = result.id;
                            // If the conversion returns null, the content is shown but the header
                            // stays hidden and the list stays unfilled.
                            replyModel = CompleteReplyModel.covertWaWaData(result);
                            if (replyModel != null) {
                                contentLayout.setVisibility(View.VISIBLE);
                                ViewUtil.setVisible(topContentView, showTop);
                                contentText.setText(replyModel.content);

                                bottomText.setText("回复:");
                                // The header counts are the parent post's reply and like totals.
                                // The like button below shows senderLike, the count for this reply
                                // alone.
                                replyCountText.setText(replyModel.replyCount + "评论  " + replyModel.likeCount + "赞");

                                CaptureImageLoader.displayImageAlt(replyModel.senderIcon, senderIconView);
                                senderNameText.setText(replyModel.sendName);
                                ViewUtil.showHonors(CompleteReplyContentActivity.this, talentLayout, replyModel.honors);
                                sendTimeText.setText(DateUtil.formatTime(replyModel.sendTime));

                                // The icon reflects the server's liked flag at load time. After
                                // that, only a successful like call switches it to likedIcon.
                                Drawable drawable = replyModel.isLiked ? likedIcon : unlikedIcon;
                                likeText.setCompoundDrawables(drawable, null, null, null);
                                likeText.setText(String.valueOf(replyModel.senderLike));
                                // Seeds the local counter. For example, senderLike 5 shows "5",
                                // and one successful like later shows "6".
                                likeCount = replyModel.senderLike;

                                replyContentText.setText(replyModel.replyContent);
                                replyAdapter.setItems(replyModel.replyModels);
                            }
                        } else {
                            emptyLayout.showEmpty("暂无数据");
                        }
                    } else {
                        emptyLayout.showError();
                    }
                }
            });
        } else if (type == TYPE_TOPIC) {
            //加载话题回复详情
            TopicPostReplyResourceImpl.getInstance().getReplyDetail(dataId, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object data) {
                    TopicReplyDetailResponse result = (TopicReplyDetailResponse) data;
                    if (success) {
                        emptyLayout.showContent();
                        if (result != null) {
                            detailId = result.id;
                            replyModel = CompleteReplyModel.covertTopicData(result);
                            if (replyModel != null) {
                                contentLayout.setVisibility(View.VISIBLE);
                                ViewUtil.setVisible(topContentView, showTop);
                                contentText.setText(replyModel.content);

                                bottomText.setText("回复:");
                                replyCountText.setText(replyModel.replyCount + "评论  " + replyModel.likeCount + "赞");

                                CaptureImageLoader.displayImageAlt(replyModel.senderIcon, senderIconView);
                                senderNameText.setText(replyModel.sendName);
                                ViewUtil.showHonors(CompleteReplyContentActivity.this, talentLayout, replyModel.honors);
                                sendTimeText.setText(DateUtil.formatTime(replyModel.sendTime));

                                Drawable drawable = replyModel.isLiked ? likedIcon : unlikedIcon;
                                likeText.setCompoundDrawables(drawable, null, null, null);
                                likeText.setText(String.valueOf(replyModel.senderLike));
                                likeCount = replyModel.senderLike;

                                replyContentText.setText(replyModel.replyContent);
                                replyAdapter.setItems(replyModel.replyModels);
                            }
                        } else {
                            emptyLayout.showEmpty("暂无数据");
                        }
                    } else {
                        emptyLayout.showError();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Routes header clicks. The top content opens the parent post's detail screen, the
        // sender-reply area opens the input dialog aimed at the main reply, the like label sends a
        // like, and the icon opens the sender's user centre.
        if (v.getId() == R.id.mCompleteTopContentView) {
            if (replyModel != null) {
                if (intentType == TYPE_TOPIC) {
                    TopicDetailActivity.start(this, replyModel.id);
                } else if (intentType == TYPE_BABY_SHOW) {
                    BabyShowDetailActivity.start(this, replyModel.id, 0, null);
                }
            }
        } else if (v.getId() == R.id.mCompleteSenderReply) {
            if (replyModel != null) {
                showReplyInput(replyModel.sendName, replyModel.replyId, replyModel.sendID);
            }
        } else if (v.getId() == R.id.mCompleteReplyLike) {
            // Likes target dataId. A result of "-1" means the reply was already liked and only
            // shows a toast. Any other successful result raises likeCount by one and swaps in the
            // liked icon. A failed call changes nothing.
            if (intentType == TYPE_TOPIC) {
                TopicPostLikeResourceImpl.getInstance().likeReply(dataId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        String result = (String) data;
                        if (success) {
                            if ("-1".equals(result)) {
                                AlertUtil.showToast("您已经赞过");
                            } else {
                                ++likeCount;
                                likeText.setCompoundDrawables(likedIcon, null, null, null);
                                likeText.setText("" + likeCount);
                            }
                        }
                    }
                });
            } else if (intentType == TYPE_BABY_SHOW) {
                ChildRecordLikeResourceImpl.getInstance().likeReply(dataId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        String result = (String) data;
                        if (success) {
                            // The event is recorded for every successful response, including the
                            // already-liked "-1" case.
                            EventReport.trackKeyValueEvent(CompleteReplyContentActivity.this, "wawashow_detail_addLike_reply", "OK");
                            if ("-1".equals(result)) {
                                AlertUtil.showToast("您已赞过该回复");
                            } else {
                                ++likeCount;
                                likeText.setCompoundDrawables(likedIcon, null, null, null);
                                likeText.setText("" + likeCount);
                            }
                        }
                    }
                });
            }

        } else if (v.getId() == R.id.mCompleteSenderIcon) {
            // Reads replyModel.sendID directly, unlike the other branches, which check replyModel
            // for null first.
            UserCenterActivity.start(this, replyModel.sendID);
        }
    }

    /**
     * Opens the input dialog titled with the target's name. Baby-show replies use NO_PIC and topic
     * replies use PIC. replyId and replyUserId are stored as the target, and the send callback
     * posts to the resource that matches intentType.
     */
    private void showReplyInput(final String replyUserName, final long replyId, final long replyUserId) {
        InputReplyDialog.CommentType commentType = intentType == CompleteReplyContentActivity.TYPE_BABY_SHOW ? InputReplyDialog.CommentType.NO_PIC : InputReplyDialog.CommentType.PIC;
        replyInputDialog = InputReplyDialog.show(getSupportFragmentManager(), replyId, commentType, "回复: " + replyUserName, new InputReplyDialog.SendReplyCallback() {
            @Override
            public void onReplySend(String content, byte[] photo) {
                // The baby-show request has no photo field, so the photo bytes from the dialog are
                // not sent on this path.
                if (intentType == CompleteReplyContentActivity.TYPE_BABY_SHOW) {
                    loadingDialog.showDefaultLoading();

                    final WaWaShowReplyCreateRequest request = new WaWaShowReplyCreateRequest();
                    request.content = content;
                    request.replyToId = replyId;
                    request.replyToUserId = replyUserId;

                    // The new reply is posted under detailId, the loaded detail's id, not under
                    // dataId.
                    ChildRecordReplyResourceImpl.getInstance().createReply(request, detailId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object data) {
                            WaWaShowReplyDTO createResult = (WaWaShowReplyDTO) data;

                            // The spinner is dismissed before success is checked. On failure the
                            // input dialog stays open with its text.
                            loadingDialog.dismissLoading();
                            if (success) {
                                if (createResult != null) {
                                    // This local shadows the field: the conversion merges the
                                    // current model with the created reply and the header is
                                    // redrawn from the result. The replyModel field itself keeps
                                    // the earlier object.
                                    final CompleteReplyModel replyModel = CompleteReplyModel.covertWaWaReplyData(CompleteReplyContentActivity.this.replyModel, createResult);
                                    if (replyModel != null) {
                                        contentLayout.setVisibility(View.VISIBLE);
                                        ViewUtil.setVisible(topContentView, showTop);
                                        contentText.setText(replyModel.content);

                                        bottomText.setText("回复:");
                                        replyCountText.setText(replyModel.replyCount + "评论  " + replyModel.likeCount + "赞");

                                        CaptureImageLoader.displayImageAlt(replyModel.senderIcon, senderIconView);
                                        senderNameText.setText(replyModel.sendName);
                                        ViewUtil.showHonors(CompleteReplyContentActivity.this, talentLayout, replyModel.honors);
                                        sendTimeText.setText(DateUtil.formatTime(replyModel.sendTime));

                                        Drawable drawable = replyModel.isLiked ? likedIcon : unlikedIcon;
                                        likeText.setCompoundDrawables(drawable, null, null, null);
                                        likeText.setText(String.valueOf(replyModel.senderLike));
                                        likeCount = replyModel.senderLike;

                                        replyContentText.setText(replyModel.replyContent);
                                        replyAdapter.setItems(replyModel.replyModels);
                                    }
                                }
                                // The dialog is only closed on success, and
                                // dismissAllowingStateLoss lets it close even if the activity
                                // state has already been saved.
                                if (replyInputDialog != null) {
                                    replyInputDialog.dismissAllowingStateLoss();
                                }
                            }
                        }
                    });

                } else {
                    // Topic replies also carry the photo bytes and the target's user name.
                    loadingDialog.showDefaultLoading();

                    final TopicPostReplyFormRequest request = new TopicPostReplyFormRequest();
                    request.attachBytes = photo;
                    request.content = content;
                    request.replyToId = replyId;
                    request.replyToUserId = replyUserId;
                    request.replyToUserName = replyUserName;

                    // Called after every field of the request is set, just before it is sent.
                    MD5Attacher.attach(request);

                    TopicPostReplyResourceImpl.getInstance().createReply(request, detailId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object data) {
                            TopicPostReplyResponse createResult = (TopicPostReplyResponse) data;

                            loadingDialog.dismissLoading();
                            if (success) {
                                if (createResult != null) {
                                    final CompleteReplyModel replyModel = CompleteReplyModel.covertTopicReplyData(CompleteReplyContentActivity.this.replyModel, createResult);
                                    if (replyModel != null) {
                                        contentLayout.setVisibility(View.VISIBLE);
                                        ViewUtil.setVisible(topContentView, showTop);
                                        contentText.setText(replyModel.content);

                                        bottomText.setText("回复:");
                                        replyCountText.setText(replyModel.replyCount + "评论  " + replyModel.likeCount + "赞");

                                        CaptureImageLoader.displayImageAlt(replyModel.senderIcon, senderIconView);
                                        senderNameText.setText(replyModel.sendName);
                                        ViewUtil.showHonors(CompleteReplyContentActivity.this, talentLayout, replyModel.honors);
                                        sendTimeText.setText(DateUtil.formatTime(replyModel.sendTime));

                                        Drawable drawable = replyModel.isLiked ? likedIcon : unlikedIcon;
                                        likeText.setCompoundDrawables(drawable, null, null, null);
                                        likeText.setText(String.valueOf(replyModel.senderLike));
                                        likeCount = replyModel.senderLike;

                                        replyContentText.setText(replyModel.replyContent);
                                        replyAdapter.setItems(replyModel.replyModels);
                                    }
                                }
                                if (replyInputDialog != null) {
                                    replyInputDialog.dismissAllowingStateLoss();
                                }
                            }
                        }
                    });

                }
            }
        }, replyClickListener, new InputReplyDialog.SelectPicCallback() {
            @Override
            public void onPicSelected(String photo) {
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photo);
                // The list holds one photo, and preview starts at index 0. Results come back
                // through onExtraActivityResult, which forwards RESULT_OK results to the input
                // dialog.
                BasePhotoSwapActivity.startPreviewForResult(CompleteReplyContentActivity.this, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(photos), 0, 8);
            }
        });
    }

    @Override
    public final void onReplyClick(final int position, final ReplyModel reply) {
        final String replyUserName = reply.senderName;
        final long replyModelId = reply.id;//回复的id
        final long replyUserId = reply.senderId;

        final long replyId = reply.id;

        final List<SelectModel> selectItems = new LinkedList<>();
        // Compares the logged-in user's id with the sub-reply's sender to decide between delete
        // and reply/report.
        if (LoginResultDAO.getInstance().getUserId() == replyUserId) {
            SelectModel deleteModel = new SelectModel();
            deleteModel.name = "删除";
            deleteModel.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
            selectItems.add(deleteModel);
        } else {
            // This local SelectModel named replyModel lives only in the else block. The auditable
            // check below reads the replyModel field again.
            SelectModel replyModel = new SelectModel();
            replyModel.name = "回复" + replyUserName;
            replyModel.type = SelectDialog.SelectEnum.COMMENT.code;
            // SelectModel has no dedicated fields for these values, so startTime carries the reply
            // id, value carries the user name and endTime carries the user id. The listener reads
            // them back.
            replyModel.startTime = replyModelId;
            replyModel.value = replyUserName;
            replyModel.endTime = replyUserId;
            selectItems.add(replyModel);

            SelectModel reportItem = new SelectModel();
            reportItem.name = "举报";
            reportItem.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            reportItem.startTime = replyId;
            selectItems.add(reportItem);
        }

        // Uses the replyModel field, so tapping a row before a successful load has nothing to read
        // here.
        if (replyModel.auditable) {
            SelectModel confirm = new SelectModel();
            confirm.name = getResources().getString(R.string.examine);
            confirm.type = SelectDialog.SelectEnum.ADMIN.code;
            confirm.startTime = replyId;
            selectItems.add(confirm);
        }

        SelectModel cancel = new SelectModel();
        cancel.name = "取消";
        cancel.type = SelectDialog.SelectEnum.CANCEL.code;
        selectItems.add(cancel);

        optionsDialog = new SelectDialog(this, selectItems, new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick2(int index, SelectModel item) {
                if (item.type == SelectDialog.SelectEnum.COMMENT.code) {
                    // The new reply is filed under the main reply's replyId but addressed to the
                    // tapped sender, whose id and name come from the item's endTime and value.
                    showReplyInput(item.value, replyModel.replyId, item.endTime);
                } else if (item.type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
                    if (intentType == CompleteReplyContentActivity.TYPE_BABY_SHOW) {
                        // The report type is chosen from intentType. Any other type reports
                        // nothing.
                        reportReply(reply.id, ReportType.BABYSHOWREPLY);
                    } else if (intentType == CompleteReplyContentActivity.TYPE_TOPIC) {
                        reportReply(reply.id, ReportType.TOPICREPLY);
                    }
                } else if (item.type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
                    // Deletion asks for confirmation first. On success the row is removed at the
                    // position captured when the row was tapped, and failure leaves the list
                    // unchanged.
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            if (intentType == CompleteReplyContentActivity.TYPE_BABY_SHOW) {
                                ChildRecordReplyResourceImpl.getInstance().deleteReply(reply.id, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean success, Object data) {
                                        if (success) {
                                            AlertUtil.showToast("删除成功");
                                            replyAdapter.removeItem(position);
                                        }
                                    }
                                });
                            } else if (intentType == CompleteReplyContentActivity.TYPE_TOPIC) {
                                TopicPostReplyResourceImpl.getInstance().deleteReply(reply.id, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean success, Object data) {
                                        if (success) {
                                            AlertUtil.showToast("删除成功");
                                            replyAdapter.removeItem(position);
                                        }
                                    }
                                });
                            }
                        }
                    }, null, "确认删除此内容?", R.string.ok, R.string.cancel);
                } else if (item.type == SelectDialog.SelectEnum.ADMIN.code) {
                    // Appends the reply id when it is positive. For example, auditUrl U and id 42
                    // give U + "&replyId=42", while id 0 leaves U unchanged.
                    String targetUrl = item.startTime > 0 ? replyModel.auditUrl + "&replyId=" + item.startTime : replyModel.auditUrl;
                    WebViewActivity.start(CompleteReplyContentActivity.this, targetUrl);
                } else if (item.type == SelectDialog.SelectEnum.CANCEL.code) {
                    optionsDialog.dismiss();
                }

            }
        });
        optionsDialog.show();
    }

    /**
     * Opens the report screen only if the login check passes, passing the report type's value and
     * the reply id as extras.
     */
    public final void reportReply(long replyId, ReportType reType) {
        if (UserLoginUtil.checkLogin(this)) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("reportType", reType.getValue());
            intent.putExtra("reportID", replyId);
            startActivity(intent);
        }
    }

    /**
     * Receives the path of a photo taken from the camera button, which can only be reached from
     * the input dialog that set replyInputDialog.
     */
    @Override
    protected final void setCapturedImagePath(String path) {
        replyInputDialog.setPicUrl(path);
    }

    /**
     * Same forwarding as for the camera, for an image picked from the gallery.
     */
    @Override
    protected final void setSelectedImagePath(String photoPath) {
        replyInputDialog.setPicUrl(photoPath);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed on. Cancelled picks and previews leave the dialog
        // unchanged.
        if (resultCode == RESULT_OK) {
            replyInputDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the input dialog's camera and gallery buttons. Each button hides the soft keyboard
     * before handing off to the inherited capture or pick method, whose result returns through
     * setCapturedImagePath or setSelectedImagePath.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_select_from_camera) {
                DeviceUtil.hideSoftInput(CompleteReplyContentActivity.this);
                takePhoto();
            } else if (v.getId() == R.id.button_select_from_gallery) {
                DeviceUtil.hideSoftInput(CompleteReplyContentActivity.this);
                pickImageFromGallery();
            }
        }
    };
}
