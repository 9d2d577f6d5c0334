/*
 * Shows a news article in an embedded web view as the header of a grid whose rows are the
 * article's comments, and lets the user post, reply to, like, report and delete comments and share
 * the article. onCreate picks the news id and calls initialize, which attaches the web view,
 * footer, adapter and input listeners. Page load status drives the loading and retry view, and
 * only a SUCCEED status fetches the first comment page. Scrolling to the bottom fetches further
 * pages, keyed by the id of the last loaded comment. Every HTTP callback edits commentList, which
 * is passed to the adapter, and then calls notifyDataSetChanged; the reply target fields are set
 * by the adapter's callbacks and reset by a layout listener through replyState.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.tencent.smtt.sdk.WebView;
import com.torvafen.http.api.TeacherNewsResource;
import com.torvafen.http.api.TeacherNewsRawHandler;
import com.torvafen.http.api.TeacherNewsReplyHandler;
import com.torvafen.http.api.TeacherNewsRawHandler2;
import com.torvafen.http.model.TopicPostReplyCreateRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.InformatCommentAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.libary.view.text.PrefixEditText;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.web.BaseWebActivity;
import torvafen.android.view.web.LoadStatus;

/**
 * 资讯详情页面，含评论列表
 *
 */
public class ChildTeacherNewsInfoActivity extends BaseWebActivity implements TextWatcher, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconHelper.OnEmojiSwitchClickListener,
        HeaderFooterGridView.BottomLoadMoreListener {

    PrefixEditText commentEdit;
    HeaderFooterGridView gridView;
    Button sendButton;
    RelativeLayout refreshView;
    /**
     * News id used in every request URL and in sharing; stays 0 when neither intent extra is
     * present.
     */
    long dataId;
    /**
     * Built from dataId in initialize only while still null, so a value set before initialize is
     * kept.
     */
    String url;
    ProgressBar progressBar;
    View progressView;
    ActivityHelper activityHelper;
    DataLoader dataLoader;


    InformatCommentAdapter commentAdapter;


    /**
     * Reply target sent with a new comment; 0, 0 and null mean a top-level comment. replyPosition
     * is the commentList index whose nested replies addReply replaces.
     */
    long replyToId;
    long replyToUserId;
    String replyToUserName;
    int replyPosition;


    /**
     * Footer children toggled by showStatus: the spinner for code 1, the all-shown text for code
     * 2.
     */
    View loadingStateView;
    View nomoreStateView;

    private ShareRecordUtil shareRecordUtil;//分享实现类
    private View loadMoreView;
    private TextView nomoreStateText;
    private LoadingAndRetryManager loadingManager;
    EmojiconHelper emojiconHelper;

    /**
     * Comments in display order: new top-level ones go to the front and later pages to the end,
     * and the last element's id is the cursor for the next page.
     */
    LinkedList<TopicPostReplyResponse> commentList = new LinkedList<TopicPostReplyResponse>();
    /**
     * True after the emoji switch is clicked and false again once the input has text; while true
     * the layout listener leaves the reply target alone.
     */
    boolean commentCleared = false;
    /**
     * Gate against overlapping page requests: false while one is running, and false for good after
     * an empty page.
     */
    boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("资讯");
        // the launch class reads its own extras, sets the layout, binds the views and then calls initialize
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_information_info);

        commentEdit = (PrefixEditText) findViewById(R.id.textCommentContent);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        sendButton = (Button) findViewById(R.id.btnSendComment);
        refreshView = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
        dataId = getIntent().getLongExtra("mDataId", 0);
        //此处先判断notification_dataId如果有值使用这个值（来自push过来的数据）和列表跳转过来的mDataId及数据id
        long notificationDataId = getIntent().getLongExtra("notification_dataId", 0L);
        // A non-zero push id wins: with notification_dataId 42 and mDataId 7, dataId becomes 42.
        if (notificationDataId != 0) {
            dataId = notificationDataId;
        } else {
            dataId = getIntent().getLongExtra("mDataId", 0L);
        }

        initialize();
    }

    /**
     * loadingManager is created before the web view is attached because onLoadStatusChanged, which
     * reports the page's progress, calls it.
     */
    void initialize() {
        shareRecordUtil = new ShareRecordUtil(this);

        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads only the web page; the comments follow when it reports SUCCEED.
                attacher.loadPage();
            }

            @Override
            public String getRetryText() {
                return "内容加载失败";
            }
        });

        if (url == null) url = Uris.buildChildTeacherInfoUrl(dataId).toString();

        // The web view sits in a grid header, so the article scrolls together with the comments
        // below it.
        View headerView = View.inflate(this, R.layout.header_webview_container, null);
        WebView webView = ((WebView) headerView.findViewById(R.id.webView));
        attacher.attachWebView(webView, url);
        gridView.addHeaderView(headerView);

        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), this.findViewById(R.id.emojicons), this.findViewById(R.id.face_btn), commentEdit, this);
        emojiconHelper.emojiSwitchListener = this;
        // set touch listenner
        gridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        emojiconHelper.setEmojiconVisible(true);
                        emojiconHelper.toggleSoftKeyboard(true);
                        // Returning false leaves the touch to the grid, so it still scrolls.
                        return false;
                    }
                }
                );

        commentEdit.addTextChangedListener(this);

        refreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // Treats the keyboard as hidden when the root view is at most 250 px taller than
                // this view, e.g. root 1920 and view 1800 give 120, which counts as hidden.
                if (refreshView.getRootView().getHeight() - refreshView.getHeight() <= 250) {
                    // keyboard is invisible
                    if (commentEdit.getText().toString().trim().length() == 0) {
                        // commentEdit have no content
                        if (!commentCleared) {
                            // With empty input, a chosen reply target survives the first
                            // hidden-keyboard layout pass (1 becomes 2); the next such pass turns
                            // the input back into a top-level comment.
                            if (replyState == 1) {
                                replyState = 2;
                            } else if (replyState == 2) {
                                commentEdit.setHint("请输入评论内容");
                                replyToId = 0;
                                replyToUserId = 0;
                                replyToUserName = null;
                                replyState = 0;
                            }
                        }
                    }
                }

            }
        });

        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        nomoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        nomoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        // Sets the all-shown text and hides both footer states, since code 0 matches neither 1 nor
        // 2.
        showStatus("已显示全部评论", 0);
        gridView.addFooterView(loadMoreView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);


        // The listener receives the adapter's reply, like, report and delete actions; the
        // positions it gets index commentList.
        commentAdapter = new InformatCommentAdapter(this, commentList, new MyDeleteReplyListener());
        gridView.setAdapter(commentAdapter);
        /**
         * 发送评论
         */
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and nothing is sent.
                String content = commentEdit.getText().toString().trim();
                if (!"".equals(content)) {
                    TopicPostReplyCreateRequest request = new TopicPostReplyCreateRequest();
                    request.content = content;
                    // The current reply target goes out as is, so zero values send a top-level
                    // comment.
                    request.replyToId = replyToId;
                    request.replyToUserId = replyToUserId;
                    request.replyToUserName = replyToUserName;
                    sendReply(request);
                } else {
                    showMessage("请输入评论内容", 0, 0);
                }
            }
        });
    }

    /** Sends the reply; the created reply goes to addReply. */
    void sendReply(TopicPostReplyCreateRequest request) {
        // Sends a PUT whose body is the request as JSON, with the session key in the query; only a
        // successful result reaches addReply, and a failure shows nothing here.
        TeacherNewsResource resource = TeacherNewsResource.getInstance();
        long newsId = dataId;
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                TopicPostReplyResponse response = (TopicPostReplyResponse) data;
                if (result) {
                    addReply(response);
                }
            }
        };
        // For news 42 the path becomes /v1/teacher/news/42/reply/create.
        String path = "/v1/teacher/news/{newsId}/reply/create".replace("{newsId}", String.valueOf(newsId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Put put = new Put(Uris.buildRestURL(path, query));
        put.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(put, new TeacherNewsReplyHandler(resource, listener));
    }

    void addReply(TopicPostReplyResponse response) {
        // A null response leaves the typed text and the list unchanged.
        if (response != null) {
            commentEdit.setText("");
            DeviceUtil.hideSoftInput(ChildTeacherNewsInfoActivity.this);
            // A reply with no replyComments is a new top-level comment, so
            // it goes to the front of the list. Otherwise the server
            // returned the updated nested replies of the comment at
            // replyPosition, which was set by the last replyToComment or
            // replyToUser call.
            if (CheckUtil.isEmpty(response.replyComments)) {
                commentList.addFirst(response);
            } else {
                commentList.get(replyPosition).replyComments = response.replyComments;
            }
            // The success toast shows only after the list is updated and redrawn.
            commentAdapter.notifyDataSetChanged();
            showMessage("发表评论成功", 0, 0);
        }
    }

    /** Shows a toast: the text, or with no text the string resource; icon != 0 adds the toast icon. */
    void showMessage(String text, int resId, int icon) {
        // The resource id is used only when text is null, and icon only matters when there is
        // text.
        if (text == null) {
            AlertUtil.showToast(resId);
        } else if (icon != 0) {
            AlertUtil.showToastWithIcon(text);
        } else {
            AlertUtil.showToast(text);
        }
    }

    /**
     * Adapter callbacks, each finishing its server call by editing commentList and redrawing.
     */
    public class MyDeleteReplyListener implements DeleteReplyListener {

        @Override
        public void deleteReply(final long replyId, final int position, final int subPosition) {
            // The delete request goes out only on confirm; cancel does nothing.
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {

                @Override
                public void onConfirm() {
                    TeacherNewsResource resource = TeacherNewsResource.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean result, Object data) {
                            String httpResult = (String) data;
                            if (result) {
                                // Only the body "ok" changes the list; any other successful body
                                // leaves it as is, with no message.
                                if ("ok".equals(httpResult)) {
                                    // subPosition -1 marks a top-level comment; otherwise it
                                    // indexes that comment's nested replies, e.g. position 3 and
                                    // subPosition 1 remove the second nested reply of the fourth
                                    // comment.
                                    if (subPosition == -1) {
                                        commentList.remove(position);
                                    } else {
                                        commentList.get(position).replyComments.remove(subPosition);
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                    showMessage("删除评论成功", 0, 0);
                                }
                            }
                        }
                    };
                    String path = "/v1/teacher/news/reply/{replyId}/delete".replace("{replyId}", String.valueOf(replyId));
                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    HttpUIExecuter.execute(new Delete(Uris.buildRestURL(path, query)), new TeacherNewsRawHandler(resource, listener));

                }
            }, null, "确认删除此内容?", R.string.ok, R.string.cancel);
        }

        @Override
        public void likeReply(final TopicPostReplyResponse response, final int position) {
            long replyId = response.id;
            TeacherNewsResource resource = TeacherNewsResource.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean result, Object data) {
                    String httpResult = (String) data;
                    if (result) {
                        // The body "-1" means this user already liked the reply; any other
                        // successful body counts as a new like.
                        if ("-1".equals(httpResult)) {
                            showMessage("您已经顶过", 0, 0);
                        } else {
                            commentList.get(position).likeCount++;
                            commentList.get(position).liked = true;
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            String path = "/v1/teacher/news/reply/{replyId}/like".replace("{replyId}", String.valueOf(replyId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Put(Uris.buildRestURL(path, query)), new TeacherNewsRawHandler2(resource, listener));
        }

        @Override
        public void replyToComment(int position) {
            if (replyState == 0) {
                replyState = 1;
            }
            emojiconHelper.toggleSoftKeyboard(false);
            commentEdit.setHint("回复 " + commentList.get(position).senderName + ":");
            replyToId = commentList.get(position).id;
            replyToUserId = commentList.get(position).senderId;
            replyToUserName = commentList.get(position).senderName;
            replyPosition = position;
        }

        @Override
        public void replyToUser(int position, long replyToId, long replyToUserId, String replyToUserName) {
            if (replyState == 0) {
                replyState = 1;
            }
            emojiconHelper.toggleSoftKeyboard(false);
            commentEdit.setHint("回复 " + replyToUserName);
            ChildTeacherNewsInfoActivity.this.replyToId = replyToId;
            ChildTeacherNewsInfoActivity.this.replyToUserId = replyToUserId;
            ChildTeacherNewsInfoActivity.this.replyToUserName = replyToUserName;
            replyPosition = position;
        }

        @Override
        public void reportReply(long replyId) {
            // Reports the reply as type TOPICREPLY; only success shows a toast.
            HttpUIExecuter.execute(new Put(Uris.putUserReport("TOPICREPLY", replyId)), new HttpUIExecuter.HttpExecuteResult() {

                @Override
                public void onHttpResult(boolean result, String jsonResult) {
                    if (result) {
                        showMessage(null, R.string.report_succeed, 0);
                    }
                }
            });
        }

    }

    /**
     * Callbacks the adapter uses; every position argument indexes commentList.
     */
    public interface DeleteReplyListener {
        void replyToComment(int position);

        void replyToUser(int position, long replyToId, long replyToUserId, String replyToUserName);

        void reportReply(long replyId);

        void deleteReply(long replyId, int position, int subPosition);

        void likeReply(TopicPostReplyResponse response, int position);
    }

    /**
     * Moved from 0 to 1 by replyToComment and replyToUser, and from 1 to 2 and 2 to 0 by the
     * layout listener.
     */
    int replyState = 0;// 0: not replying, 1: reply target chosen, 2: keyboard shown for the reply

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Guards against emoji events arriving before the input view is bound.
        if (commentEdit == null) {
            return;
        }

        EmojiconsFragment.input(commentEdit, emojicon);
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (commentEdit == null) {
            return;
        }

        EmojiconsFragment.backspace(commentEdit);
    }

    /**
     * 加载更多评论
     **/
    @Override
    public void onLoadMore() {
        loadMore();
    }

    void loadMore() {
        // An empty list has no last comment to page from, so nothing is requested.
        if (canLoadMore) {
            if (!commentAdapter.isEmpty()) {
                canLoadMore = false;
                // 设置正在加载图片可见
                showStatus(null, 1);

                // With 20 comments this passes position 19 and count 20, so the request pages
                // after the id of commentList.get(19).
                loadReplyPage(dataId, commentList.size() - 1, commentList.size());


            }

        }
    }

    /** Loads the replies of news id after the one at position of the count loaded; they go to addReplies. */
    void loadReplyPage(long id, int position, int count) {
        if (count > 0) {
            // The second argument is the id of the last loaded comment, the cursor for this page.
            TeacherNewsResource.getInstance().listReplies(id, commentList.get(position).id, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean result, Object data) {
                    List<TopicPostReplyResponse> newTopicPostReplyList = (List<TopicPostReplyResponse>) data;
                    if (result) {
                        addReplies(newTopicPostReplyList);
                    } else {
                        // On failure the gate reopens and the footer is cleared, so the next
                        // scroll to the bottom retries.
                        canLoadMore = true;
                        showStatus(null, 0);
                    }
                }
            });
        }
    }

    void addReplies(List<TopicPostReplyResponse> newTopicPostReplyList) {
        // A non-empty page is appended and paging continues; an empty or null page shows all-shown
        // and stops paging, because the gate is reopened only by a later request.
        if (newTopicPostReplyList != null && newTopicPostReplyList.size() > 0) {
            canLoadMore = true;
            showStatus(null, 0);
            commentList.addAll(newTopicPostReplyList);
            commentAdapter.notifyDataSetChanged();
        } else {
            canLoadMore = false;
            showStatus(null, 2);
        }
    }

    /** Footer state: 0 none, 1 loading, 2 all shown; a text replaces the all-shown text. */
    void showStatus(String text, int code) {
        // A null text keeps the current footer text; any code other than 1 or 2 hides both states.
        if (text != null) nomoreStateText.setText(text);
        loadingStateView.setVisibility(code == 1 ? View.VISIBLE : View.INVISIBLE);
        nomoreStateView.setVisibility(code == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    void refreshData() {
        // 0 asks for the first page rather than the page after a comment id.
        loadPage(dataId, 0);
    }

    /** Loads the replies of news id from the reply id page (0: the first page); they go to showReplies. */
    void loadPage(long id, int page) {
        // A failed request leaves the list untouched.
        TeacherNewsResource.getInstance().listReplies(id, page, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                List<TopicPostReplyResponse> topicPostReplyList = (List<TopicPostReplyResponse>) data;
                if (result) {
                    showReplies(topicPostReplyList);
                }
            }
        });
    }

    // An empty or failed response keeps the current list rather than clearing it.
    void showReplies(List<TopicPostReplyResponse> topicPostReplyList) {
        if (topicPostReplyList != null && topicPostReplyList.size() > 0) {
            // Replaces rather than appends, so a reload drops pages loaded by scrolling.
            commentList.clear();
            commentList.addAll(topicPostReplyList);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStatusChanged(LoadStatus status) {
        switch (status) {
            case SUCCEED:
                // The comment fetch runs on each SUCCEED, so a reloaded page also reloads the
                // first comment page.
                loadingManager.showContent();
                // Comments are fetched only after the web page reports SUCCEED, so a failed page
                // never shows a comment list.
                refreshData();
                break;
            case FAILED:
                loadingManager.showRetry();
                break;
            case LOADING:
                loadingManager.showLoading();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean interceptUrl(String url) {
        // Links of the form detail_<id>.shtml open a new instance of this screen for that article;
        // returning true reports the URL as handled.
        if (url.contains("detail_") && url.contains(".shtml")) {
            int index = url.lastIndexOf("detail_");
            int suffix = url.indexOf(".shtml");
            // For .../detail_123.shtml this cuts out "123"; the text between must be digits or
            // Long.parseLong throws.
            String newsId = url.substring(index + "detail_".length(), suffix);
            Intent intent = new Intent(this, ChildTeacherNewsInfoActivity.class);
            intent.putExtra("EXTRA_KEY_URL", Uris.buildChildTeacherInfoUrl(Long.parseLong(newsId)).toString());
            intent.putExtra("mDataId", Long.parseLong(newsId));
            startActivity(intent);
            return true;
        }
        return false;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing text re-arms the layout listener so it can reset the reply target once the input
        // is empty again.
        if (commentEdit.getText().toString().trim().length() > 0) {
            commentCleared = false;
        }

    }

    // emoji switch clicked
    @Override
    public void onSwitchClick() {
        // Keeps the reply target while the keyboard gives way to the emoji panel, until text is
        // typed.
        commentCleared = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Item id 2 is the share action checked in onOptionsItemSelected, always shown in the
        // action bar.
        MenuItem item = menu.add(0, 2, 0, R.string.share);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // With no share title, description or image from the page, the click is consumed and
            // nothing opens.
            if (CheckUtil.isEmpty(attacher.getSharedTitle2()) && CheckUtil.isEmpty(attacher.getSharedDesc2()) && CheckUtil.isEmpty(attacher.getSharedImgUrl2())) {
                return true;
            }
            ArrayList<ShareSelectDialog.ShareType> shareTypes = new ArrayList<ShareSelectDialog.ShareType>();
            // ZONE_INSIDE is taken out of the dialog's choices.
            shareTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);

            ShareSelectDialog mShareSelectDialog = new ShareSelectDialog(this, getString(R.string.share_to), getString(R.string.cancel), shareCallback);
            // 删除分享类型
            mShareSelectDialog.removeShareTypes(shareTypes);
            mShareSelectDialog.showDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the type chosen in the share dialog; the image URL is made square before any
     * branch uses it.
     */
    private TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {
        @Override
        public void onShare(ShareSelectDialog.ShareType type) {
            String imgUrl = ImageUtil.toSquareQuarterUrl(attacher.getSharedImgUrl2());
            if (type == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                long id = dataId;
                // Sharing inside the app needs a real news id, so an id of 0 ends here.
                if (0 == id) {
                    return;
                }
                ShareDataType dataType = ShareDataType.CHILD_TEACHER_NEWS;
                String title = attacher.getSharedTitle2();
                String summary = attacher.getSharedDesc2();
                String iconUrl = imgUrl;
                String sharePicUrl = imgUrl;
                shareRecordUtil.startShareActivity(id, dataType, title, summary, iconUrl, sharePicUrl);
            } else {
                ShareDataType dataType = ShareDataType.CHILD_TEACHER_NEWS;
                ShareRecordUtil util = shareRecordUtil;
                long id = dataId;
                String title = attacher.getSharedTitle2();
                String summary = attacher.getSharedDesc2();
                util.selectedShareType = type;
                util.shareDataId = id;
                util.shareDataType = dataType;
                util.shareTitle = title;
                // An empty or null description is sent as "".
                util.shareDesc = TextUtils.isEmpty(summary) ? "" : summary;
                util.sharePicUrl = imgUrl;
                // With no image the options show at once; otherwise the image is loaded first and
                // passed to the util.
                if (CheckUtil.isEmpty(util.sharePicUrl)) {
                    util.showShareOptions();
                } else {
                    // load the share image first, the util continues sharing once it is loaded
                    util.loadingDialog.showLoading();
                    util.shareImageUrl = ImageUtil.toSquareQuarterUrl(util.sharePicUrl);
                    ImageHope.getInstance().loadInto(util.shareImageUrl, null, util);
                }
            }
        }
    };
}
