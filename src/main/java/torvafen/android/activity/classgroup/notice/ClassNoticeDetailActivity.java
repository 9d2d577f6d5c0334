/*
 * Shows one class or school notice fetched by ID, with its pictures, reply list, reply input and a
 * row of recent visitor pictures, plus a menu with share and, for managers, delete and edit.
 * Callers launch it through open, which packs the notice ID and a reply switch into the intent;
 * initViews reads them back, binds views, wires listeners and starts the visitor request. When the
 * service connects, onServiceReady attaches the reply adapter, builds the emoji helper and calls
 * onPermissionChanged, which fetches the notice and hands it to showNotice. showNotice stores the
 * notice and the canOperate and canManage flags that the reply controls and the options menu then
 * read, while sent or deleted replies update the adapter and the count locally.
 */
package torvafen.android.activity.classgroup.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.api.ClassNoticeVisitorResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ClassNoticeDetailDTO;
import com.torvafen.hedone.model.ClassNoticeVisitorDTO;
import com.torvafen.hedone.model.ReplyDTO;
import com.torvafen.hedone.model.ReplyRequest;

import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.MomentCommentsAdapter;
import torvafen.android.activity.common.CommonEditActivity;
import torvafen.android.activity.common.DataDeleteActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.activity.babyshow.BabyShowRecentVisitorsActivity;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ThumbnailZoomImageUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 班级公告 详情
 */
public class ClassNoticeDetailActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Switches the page among loading, retry and content states; it is created at the end of
     * initViews, so onPermissionChanged must not run before that.
     */
    private LoadingAndRetryManager loadingManager;

    /**
     * 公告标题
     */
    TextView titleView;

    /**
     * 发表的时间
     */
    TextView timeView;

    /**
     * 图片
     */
    ImageView coverImage;

    /**
     * 公告内容
     */
    LinkEnableTextView contentView;

    /**
     * 发布者名称
     */
    TextView senderNameView;

    /**
     * 评论列表
     */
    ListView commentList;

    ScrollView mainScrollView;

    /**
     * Opens the reply input addressed to the notice itself; it is hidden when replies are disabled
     * by the intent or the notice is not operable.
     */
    TextView sendCommentView;

    /**
     * Filled by refreshReplyCount from the adapter's current reply count.
     */
    TextView commentCountView;

    /**
     * 是否为学校公告，需要显示文字提示
     */
    TextView schoolNoticeView;

    /**
     * 回复输入框container
     */
    View commentLayout;

    /**
     * 回复输入框
     */
    EditText commentInput;

    /**
     * Posts the input text as a reply aimed at repliedUserId.
     */
    Button sendButton;

    /**
     * 图片列表
     */
    LinearLayout picturesContainer;

    /**
     * Copied from the notice's canOpt in showNotice; false hides the reply entry and keeps
     * canManage from being set to true.
     */
    private boolean canOperate;
    /**
     * Decides whether onPrepareOptionsMenu offers delete and edit beside share; only showNotice
     * sets it to true, and only on the teacher version.
     */
    private boolean canManage = false;

    MomentCommentsAdapter commentsAdapter;

    /**
     * 公告ID
     */
    long noticeId;

    /**
     * 是否禁用回复功能
     */
    boolean replyDisabled;

    /**
     * Holds the no-data view of the last attachment row built by showAttachments, since each row
     * overwrites it.
     */
    private View noDataView;

    // 查看最近访客
    LinearLayout visitorsContainer;
    TextView visitorTipView;
    /**
     * Shows the read count taken from the loaded notice.
     */
    TextView visitorCountView;

    /**
     * 被回复的用户ID
     */
    long repliedUserId;

    /**
     * 当前公告信息
     */
    ClassNoticeDetailDTO notice;

    /**
     * Created in onServiceReady; onReplySent and the scroll touch listener use it, so they rely on
     * that having run first.
     */
    EmojiconHelper emojiconHelper;
    ActivityHelper activityHelper;

    /**
     * Builds the share from the notice's fields when the share item is picked.
     */
    private ShareRecordUtil shareUtil;

    /**
     * 启动公告详情页面
     *
     * @param noticeId      公告ID
     * @param replyDisabled 是否禁用回复功能
     */
    public static void open(Context context, long noticeId, boolean replyDisabled) {
        // The extra keys written here must match the ones initViews reads back.
        Intent intent = new Intent(context, ClassNoticeDetailActivity.class);
        intent.putExtra("mClassMomentId", noticeId);
        intent.putExtra("mDisableReply", replyDisabled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class reads the extras, sets the layout, binds its views and calls initViews
        if (this instanceof HasViews) return;
        // Without generated view binding, the activity lays itself out and binds its views here.
        setContentView(R.layout.activity_class_notice_detail);
        initViews();
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.mNoticeTitle);
        timeView = (TextView) findViewById(R.id.mNoticeTime);
        coverImage = (ImageView) findViewById(R.id.mNoticeImage);
        contentView = (LinkEnableTextView) findViewById(R.id.mNoticeContent);
        visitorTipView = (TextView) findViewById(R.id.show_detail_visitortip);
        visitorCountView = (TextView) findViewById(R.id.mVisitorsNum);
        senderNameView = (TextView) findViewById(R.id.mSenderName);
        commentList = (ListView) findViewById(R.id.mCommentList);
        mainScrollView = (ScrollView) findViewById(R.id.mMainScrollView);
        sendCommentView = (TextView) findViewById(R.id.mSendComment);
        commentCountView = (TextView) findViewById(R.id.mCommentCount);
        schoolNoticeView = (TextView) findViewById(R.id.mSchoolNotice);
        commentLayout = findViewById(R.id.mCommentLayout);
        commentInput = (EditText) findViewById(R.id.mTextComment);
        sendButton = (Button) findViewById(R.id.mButtonSendComment);
        picturesContainer = (LinearLayout) findViewById(R.id.mPicturesContainer);
        visitorsContainer = (LinearLayout) findViewById(R.id.show_detail_visitor);

        // A missing extra gives notice ID 0 with replies enabled.
        noticeId = getIntent().getLongExtra("mClassMomentId", 0);
        replyDisabled = getIntent().getBooleanExtra("mDisableReply", false);

        commentsAdapter = new MomentCommentsAdapter(this);
        // Reply and delete taps in the comment rows come back through replyListener.
        commentsAdapter.sendReplyListener = replyListener;
        commentsAdapter.fragmentManager = getFragmentManager();

        shareUtil = new ShareRecordUtil(this);

        // Initial visibility from the intent alone; showNotice later also weighs the notice's
        // canOperate.
        ViewUtil.setVisible(sendCommentView, !replyDisabled);

        senderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notice stays null until the first successful load, so taps before that do
                // nothing.
                if (notice != null) {
                    EventReport.trackSimpleEvent(ClassNoticeDetailActivity.this, "classgroup_classnotice_username");
                    UserCardActivity.start(ClassNoticeDetailActivity.this, notice.senderId);
                }
            }
        });

        sendCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId stays 0, so repliedUserId is reset and the hint is always the plain reply
                // text; replies to a particular person go through showReplyInput instead.
                long userId = 0;
                String userName = null;
                repliedUserId = userId;
                String hint = userId == 0 ? getString(R.string.reply_content) : getString(R.string.notice_reply_format, userName);
                commentLayout.setVisibility(View.VISIBLE);
                commentInput.setHint(hint);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                // Asking for the keyboard 300 ms later gives the input time to take focus after it
                // is made visible.
                commentInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(commentInput, 0);
                    }
                }, 300);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = commentInput.getText().toString();
                // Empty text shows a toast and sends nothing; text of only spaces is not empty
                // here and is sent.
                if (TextUtils.isEmpty(content)) {
                    AlertUtil.showToast(R.string.toast_input_reply);
                    return;
                }
                ReplyRequest request = new ReplyRequest();
                request.repliedUserId = repliedUserId;
                request.content = content;
                // loadingDialog is passed so the request can show progress; the answer goes to
                // onReplySent, which judges by the result alone and treats null as failure.
                ClassNoticeResourceImpl.getInstance().sendReply(request, noticeId, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) { // 发表评论结果返回
                        onReplySent((ReplyDTO) result);
                    }
                });
            }
        });

        // 最近访客点击事件
        visitorsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyShowRecentVisitorsActivity.start(ClassNoticeDetailActivity.this, noticeId, 15, 3);
            }
        });

        ClassNoticeVisitorResourceImpl.getInstance().loadNoticeVisitors(noticeId, 10, 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) { // 加载公告访客结果
                final List<ClassNoticeVisitorDTO> visitors = (List<ClassNoticeVisitorDTO>) result;
                // The tip is hidden as soon as any answer arrives, a failed one included.
                visitorTipView.setVisibility(View.GONE);
                if (!success || visitors == null) {
                    return;
                }

                ClassNoticeVisitorDTO[] classNoticeVistors = visitors.toArray(new ClassNoticeVisitorDTO[visitors.size()]);
                // Clearing first keeps a repeated answer from doubling the row.
                visitorsContainer.removeAllViews();
                // Each visitor gets a slot of one eleventh of the screen width, split into picture
                // and right margin: on a 1080-pixel screen where 5 dp is 15 pixels, width is 98,
                // the picture 83 by 83 and the margin 15, so each visitor takes 98 pixels.
                int width = DeviceUtil.getScreenSize(ClassNoticeDetailActivity.this).x / 11;
                for (int i = 0; i < classNoticeVistors.length; i++) {
                    LinearLayout container = visitorsContainer;
                    ClassNoticeVisitorDTO visitor = classNoticeVistors[i];
                    ImageView pictureView = new ImageView(ClassNoticeDetailActivity.this);
                    pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
                    CaptureImageLoader.displayImage(visitor.pictrue, pictureView);
                    int margin = DeviceUtil.dpToPx(ClassNoticeDetailActivity.this, 5);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - margin, width - margin);
                    int right = margin - 0;
                    layoutParams.setMargins(0, 0, right, 0);
                    pictureView.setLayoutParams(layoutParams);
                    container.addView(pictureView);
                }
            }
        }, null);

        // Retry reruns the whole notice load through onPermissionChanged.
        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public final void onRetry() {
                onPermissionChanged();
            }
        });
    }

    /**
     * Declared as a field initializer, so it already exists when initViews hands it to the
     * adapter.
     */
    final MomentCommentsAdapter.SendReplyListener replyListener = new MomentCommentsAdapter.SendReplyListener() {
        @Override
        public final void onReply(long userId, String userName) { // 回复评论
            // A non-zero userId addresses the reply to that user, and the hint then names
            // userName.
            showReplyInput(userId, userName);
        }

        @Override
        public final void onDeleteReply(final long replyId) { // 删除评论
            ClassNoticeResourceImpl.getInstance().deleteReply(replyId, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    // Only on success is the reply dropped locally and the count recounted; a
                    // failure leaves the list unchanged.
                    if (success) {
                        commentsAdapter.removeReply(replyId);
                        refreshReplyCount();
                    }
                }
            });
        }
    };

    void showReplyInput(long userId, String userName) {
        // Remembered until the send button posts, where it becomes the request's repliedUserId; 0
        // selects the plain reply hint.
        repliedUserId = userId;
        String hint = userId == 0 ? getString(R.string.reply_content) : getString(R.string.notice_reply_format, userName);
        commentLayout.setVisibility(View.VISIBLE);
        commentInput.setHint(hint);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        commentInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(commentInput, 0);
            }
        }, 300);
    }

    /** A posted reply: cleared input, the reply added locally and the count refreshed. */
    void onReplySent(ReplyDTO reply) {
        // A null reply counts as failure, and the input text is kept so it can be sent again.
        if (reply == null) {
            AlertUtil.showToast(R.string.toast_send_reply_failed);
        } else {
            commentInput.setText("");
            AlertUtil.showToast(R.string.toast_send_reply_succeed);
            // The new reply is added to the adapter directly instead of reloading the notice, then
            // the input is closed and the count refreshed.
            commentsAdapter.addReply(reply);
            emojiconHelper.setEmojiconVisible(true);
            emojiconHelper.toggleSoftKeyboard(true);
            commentLayout.setVisibility(View.INVISIBLE);
            refreshReplyCount();
        }
    }

    /** Hands a reply answer to the screen. */
    static class ReplyCallback implements HttpUIExecuter.ExecuteResultListener {
        final ClassNoticeDetailActivity activity;

        ReplyCallback(ClassNoticeDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean success, Object result) {
            activity.onReplySent((ReplyDTO) result);
        }
    }

    /**
     * Fetches the notice by noticeId: a failed request switches to retry, a successful answer with
     * no notice shows a toast and closes the screen, and otherwise the page is filled, the menu
     * rebuilt and the content shown. It runs from onServiceReady and from retry.
     */
    final void onPermissionChanged() {
        loadingManager.showLoading();
        ClassNoticeResourceImpl.getInstance().loadNotice(noticeId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) { // 加载公告信息结果
                final ClassNoticeDetailDTO noticeDetail = (ClassNoticeDetailDTO) result;
                if (!success) {
                    loadingManager.showRetry();
                    return;
                }
                if (noticeDetail == null) {
                    AlertUtil.showToast("您来晚了,内容已删除");
                    ClassNoticeDetailActivity.this.finish();
                    return;
                }

                // Appends the read label to the visitor count, so 12 visitors show as 12 followed
                // by the label.
                ClassNoticeDetailActivity.this.visitorCountView.setText(noticeDetail.visitorCount + "人已读");

                showNotice(noticeDetail);
                // The menu depends on notice being non-null, so it is rebuilt only after
                // showNotice stores it.
                invalidateOptionsMenu();
                loadingManager.showContent();
            }
        });
    }

    /**
     * 显示公告内容
     */
    final void showNotice(final ClassNoticeDetailDTO notice) {
        // Must be stored before the menu is rebuilt, as onPrepareOptionsMenu and the sender,
        // delete, edit and share handlers read this field.
        this.notice = notice;
        this.canOperate = notice.canOpt;
        // classId 0 marks a school notice, which also shows schoolNoticeView further down.
        setTitle(notice.classId == 0 ? R.string.school_notice : R.string.title_class_notice);

        // The adapter gets the same reply switch so its rows match the reply entry.
        if (replyDisabled || !this.canOperate) {
            sendCommentView.setVisibility(View.GONE);
            commentsAdapter.replyDisabled = true;
        } else {
            sendCommentView.setVisibility(View.VISIBLE);
            commentsAdapter.replyDisabled = false;
        }

        // On the teacher version, with replies on and the notice operable, a class notice (classId
        // above 0) is manageable, while a school notice also needs the logged-in user to be a
        // school master; a school notice with a non-master user leaves canManage as it was.
        if (VersionDefine.isTeacherVersion()) {
            UserProfile user = LoginResultDAO.getInstance().getUserProfile();
            if (!replyDisabled && this.canOperate) {
                if (notice.classId > 0) {
                    canManage = true;
                } else {
                    if (user != null) {
                        canManage = user.isSchoolMaster();
                    }
                }
            }
            invalidateOptionsMenu();
        }
        this.titleView.setText(notice.title);
        this.timeView.setText(DateUtil.formatTime(notice.updateTime));
        // The cover is hidden first and shown only when there are no attachments and a cover
        // exists; with attachments the picture list takes its place.
        ViewUtil.setVisible(coverImage, false);
        if (CheckUtil.isEmpty(notice.attachs)) {
            if (!CheckUtil.isEmpty(notice.cover)) {
                ViewUtil.setVisible(coverImage, true);
                ImageHope.getInstance().displayDefault(notice.cover, coverImage);
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageActivity.start(ClassNoticeDetailActivity.this, notice.cover);
                    }
                });
            }
        } else {
            showAttachments(notice.attachs);
        }
        ViewUtil.setTextOrHide(contentView, notice.content);
        this.senderNameView.setText(notice.senderName);
        // Replaces the adapter's replies with those of the loaded notice.
        this.commentsAdapter.setData(notice.replys);
        ViewUtil.setVisible(schoolNoticeView, notice.classId == 0);
        refreshReplyCount();

        // 将ScrollView滚动到顶部
        mainScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainScrollView.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * 显示图片
     */
    private void showAttachments(final List<AttachDTO> attachs) {
        // A null or empty list leaves the current rows untouched.
        if (CheckUtil.isEmpty(attachs)) {
            return;
        }

        // The reload listener rebuilds every row from the same list, which is why the container is
        // cleared before rows are added.
        ThumbnailZoomImageUtil<AttachDTO> thumbnailZoom = new ThumbnailZoomImageUtil<AttachDTO>(getFragmentManager(), attachs, this, new ThumbnailZoomImageUtil.ReloadImagesListener() {
            @Override
            public final void onReload() { // 重新加载图片
                ClassNoticeDetailActivity.this.showAttachments(attachs);
            }
        });
        picturesContainer.removeAllViews();
        for (AttachDTO dto : attachs) {
            // Rows are inflated without a parent; the layout params below give them full width and
            // a 10 dp gap above.
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
            ImageView iconView = (ImageView)view.findViewById(R.id.list_item_iv);
            LinkEnableTextView linkEnableTextView = (LinkEnableTextView) view.findViewById(R.id.list_item_tv);
            TextView clickTv = (TextView) view.findViewById(R.id.click_show_large_picture);
            noDataView = view.findViewById(R.id.mNoDataLoaing);
            String picPath = dto.addr;
            ViewUtil.setTextOrHide(linkEnableTextView, dto.desp);
            thumbnailZoom.displayImage(noDataView, iconView, clickTv, picPath);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DeviceUtil.dpToPx(this, 10), 0, 0);
            picturesContainer.addView(view, params);
        }
    }

    /**
     * 显示评论数
     */
    final void refreshReplyCount() {
        // Counted from the adapter, so local adds and deletes show at once; both branches show the
        // view with the formatted count, zero included.
        int count = this.commentsAdapter.getReplyCount();
        if (count > 0) {
            ViewUtil.setVisible(commentCountView, true);
            commentCountView.setText(getString(R.string.reply_count_format, count));
        } else {
            commentCountView.setText(getString(R.string.reply_count_format, count));
            ViewUtil.setVisible(commentCountView, true);
        }
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        // A failed or null user lookup leaves currentUserId unset, and the rest still runs.
        try {
            UserProfile user = service.getCurrentUser();
            if (user != null) {
                commentsAdapter.currentUserId = user.getId();
            }
        } catch (Exception e) {
        }

        commentList.setAdapter(commentsAdapter);
        // Ties the emoji panel and face button to commentInput, with this activity receiving emoji
        // and backspace taps.
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), findViewById(R.id.mFaceBtn), commentInput, this);
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the reply input is open, a touch on the page closes it and is consumed so
                // that touch does not scroll; otherwise it passes on to the scroll view.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    emojiconHelper.setEmojiconVisible(true);
                    emojiconHelper.toggleSoftKeyboard(true);
                    commentLayout.setVisibility(View.INVISIBLE);

                    return true;
                }
                return false;
            }
        });

        onPermissionChanged();
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the picked emoji into the reply input; backspace below removes from the same
        // input.
        EmojiconsFragment.input(commentInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1001 and 1002 from a started screen are passed on to this screen's caller
        // before closing; other codes are ignored.
        if (1001 == resultCode) {// 删除公告
            setResult(1001);
            finish();
        } else if (1002 == resultCode) {// 编辑公告
            setResult(1002);
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every prepare and stays empty until a notice has
        // loaded.
        menu.clear();
        // 班级公告 或者校园公告 不为空
        if (notice != null) {
            if (canManage) {
                // Managers get an overflow submenu with delete (2), edit (3) and share (4); these
                // IDs must match onOptionsItemSelected.
                SubMenu subMenu = menu.addSubMenu(R.string.more);
                // 删除
                subMenu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.action_delete_sn));
                // 编辑
                subMenu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.edit));
                // 分享
                subMenu.add(Menu.NONE, 4, Menu.NONE, getString(R.string.share));
                MenuItem item = subMenu.getItem();
                item.setIcon(R.drawable.action_item_more);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                // Everyone else gets share alone, under the same ID 4.
                MenuItem item = menu.add(Menu.NONE, 4, Menu.NONE, R.string.share);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {// 删除
            // 删除确认
            if (notice != null) {
                // The delete screen receives the attachment count, or with no attachments 1 when a
                // cover is set and 0 otherwise, the literal text null counting as no cover: three
                // attachments give 3, none with a cover give 1.
                boolean hasCover = notice.cover != null && !"".equals(notice.cover) && !"null".equals(notice.cover);
                DataDeleteActivity.start(this, "公告", "DELETE_NOTICE", notice.title, notice.senderName, CheckUtil.isEmpty(notice.attachs) ? (hasCover ? 1 : 0) : notice.attachs.size(), notice.id);
            }
        } else if (item.getItemId() == 3) {// 编辑
            CommonEditActivity.startNoticeEdit(this, notice);
        } else if (item.getItemId() == 4) {// 分享
            EventReport.trackSimpleEvent(this, "classgroup_classnotice_share");
            // The share picture falls back from the cover to the first attachment's address and
            // then to the sender's picture.
            String shareUrl = notice.cover;
            if (CheckUtil.isEmpty(shareUrl)) {
                if (!CheckUtil.isEmpty(notice.attachs)) {
                    shareUrl = notice.attachs.get(0).addr;
                }
            }
            if (CheckUtil.isEmpty(shareUrl)) {
                shareUrl = notice.senderPicture;
            }
            // Shares the notice's ID, title and content together with the chosen picture.
            shareUtil.loadClassMoment(notice.id, notice.title, notice.content, shareUrl, 2);
        }
        return super.onOptionsItemSelected(item);
    }
}
