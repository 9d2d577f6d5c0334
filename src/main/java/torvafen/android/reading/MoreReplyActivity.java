/*
 * Shows a paged list of replies for one reading item, with pull-down refresh, bottom load-more and
 * an options-menu action to post a reply. start packs the extras that onCreate reads. Every load
 * goes through loadReplies, where action (0 for refresh, 1 otherwise) and fromLoadMore decide
 * whether results are prepended, replace the list or are appended. replyTimestamp, set by
 * onLoadMore and onHeaderRefresh, is the cursor sent with each request. Tapping a reply fills a
 * SelectDialog whose choice comes back to onItemClick2 to delete, report, audit or cancel.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.model.Reply;
import com.torvafen.hedone.model.ReplyReq;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.ReportType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.reading.adapter.ReadingDetailReplyAdapter;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 更多评论
 */
public class MoreReplyActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener, SelectDialog.OnItemClickListener {

    private HeaderFooterGridView   gridView;
    private PullToRefreshView      refreshView;
    EmptyLayout             emptyLayout;

    /**
     * Footer inflated in onCreate; it holds both the loading state and the "no more" state.
     */
    private View            loadingMoreView;

    private View            loadingStateView;

    private View            noMoreStateView;

    private TextView        noMoreTextView;

    ReadingDetailReplyAdapter   replyAdapter;

    /**
     * Paging cursor sent with every load; it starts at 0, so the first load sends 0.
     */
    private long            replyTimestamp;

    /**
     * Kept so the send callback can dismiss the dialog once the post succeeds.
     */
    InputReplyDialog        replyDialog;

    /**
     * From the "mReadingID" extra, -1 if absent.
     */
    long                    readingId;
    String                  intentType;

    // 编辑选项
    SelectDialog            selectDialog;
    /**
     * Given to SelectDialog once, when the dialog is first built; the items shown are replaced
     * through updateItems on each tap.
     */
    LinkedList<SelectModel> selectModels = new LinkedList<SelectModel>();

    /**
     * Label of the options-menu item with id 2, which opens the reply input.
     */
    private String actionText;

    // 审核跳转地址
    private String auditUrl;

    // 是否可审核
    boolean auditable;
    /**
     * Packs every launch argument into extras under the keys onCreate reads back.
     */
    public static void start(Context from, long readingId, String intentType, String title, String actionText, String auditUrl, boolean auditable) {
        Intent intent = new Intent(from, MoreReplyActivity.class);
        intent.putExtra("mReadingID", readingId);
        intent.putExtra("mIntentType", intentType);
        intent.putExtra("title", title);
        intent.putExtra("actionText", actionText);
        intent.putExtra("auditable", auditable);
        intent.putExtra("auditUrl", auditUrl);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);

        readingId = getIntent().getLongExtra("mReadingID", -1);
        intentType = getIntent().getStringExtra("mIntentType");
        auditUrl = getIntent().getStringExtra("auditUrl");
        auditable = getIntent().getBooleanExtra("auditable", false);
        String title = getIntent().getStringExtra("title");
        actionText = getIntent().getStringExtra("actionText");
        // The title from the extras becomes the screen title.
        this.setTitle(title);

        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = refreshView;

        // 底加载更多布局
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreTextView = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreTextView.setText("没有更多了");
        // Both footer states start INVISIBLE, so the footer keeps its height while showing
        // nothing.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);

        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadingMoreView);
        // Bottom load-more is driven by the grid through onLoadMore; the refresh view's own
        // pull-up loading is switched off below.
        gridView.setEnableBottomLoadMore(true);
        // 设置下拉刷新
        refreshView.setOnHeaderRefreshListener(this);
        // 设置上拉加载更多开关
        refreshView.setEnablePullLoadMoreDataStatus(false);

        replyAdapter = new ReadingDetailReplyAdapter(this, new ReadingDetailReplyAdapter.ReadingReplyCallBack() {
            @Override
            public void onReplyClick(long sourceId, boolean isDeleted) {
                // The select dialog is built lazily, on the first tap.
                if (selectDialog == null) {
                    selectModels.clear();
                    selectDialog = new SelectDialog(MoreReplyActivity.this, selectModels, MoreReplyActivity.this);
                }
                LinkedList<SelectModel> items = new LinkedList<SelectModel>();
                // When isDeleted is true only "删除" is offered; otherwise "举报" is offered, plus
                // "审核" when auditable. "取消" always comes last, and each item except cancel carries
                // the reply id in startTime.
                if (isDeleted) {
                    SelectModel delete = new SelectModel();
                    delete.name = "删除";
                    delete.startTime = sourceId;
                    delete.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
                    items.add(delete);
                } else {
                    SelectModel report = new SelectModel();
                    report.name = "举报";
                    report.startTime = sourceId;
                    report.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
                    items.add(report);
                    if(auditable) {
                        SelectModel audit = new SelectModel();
                        audit.name = "审核";
                        audit.type = SelectDialog.SelectEnum.ADMIN.code;
                        audit.startTime = sourceId;
                        items.add(audit);
                    }
                }
                SelectModel cancel = new SelectModel();
                cancel.name = "取消";
                cancel.type = SelectDialog.SelectEnum.CANCEL.code;
                items.add(cancel);
                selectDialog.updateItems(items);
                selectDialog.showDialog();
            }
            @Override
            public void onLike(long sourceId, final int position) {
                // Liking needs a login; without one, no request is sent.
                if (!UserLoginUtil.checkLogin(MoreReplyActivity.this)) {
                    return;
                }
                ReadResourceImpl.getInstance().likeReply(intentType, sourceId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        if (success) {
                            // On success the reply at the tapped position is updated in place,
                            // with its count raised by one and liked set true, and no reload is
                            // done.
                            Reply reply = (Reply) ((ArrayList) replyAdapter.items).get(position);
                            reply.likeCount += 1;
                            reply.liked = true;
                            replyAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // Reload from the empty or error view repeats the first-page load.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadReplies(1, true);
            }
        });
        gridView.setAdapter(replyAdapter);
        // First load: action 1 with fromLoadMore true and replyTimestamp still 0, so results
        // replace the list.
        this.loadReplies(1, true);
    }

    /**
     * action 0 finishes the pull-down and prepends each returned reply. action 1 with fromLoadMore
     * true shows the loading view, then replaces the items or shows the "暂无数据" empty state. action
     * 1 with fromLoadMore false hides the footer spinner, then appends or shows "no more". On
     * failure a refresh is still finished, and the error view is shown in every case.
     */
    private void loadReplies(final int action, final boolean fromLoadMore) {
        if (fromLoadMore) {
            emptyLayout.showLoading();
        }
        ReadResourceImpl.getInstance().loadMoreComments(intentType, readingId, replyTimestamp, action, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object result) {
                List<Reply> replies = (List<Reply>) result;
                if (success) {
                    emptyLayout.showContent();
                    // 下拉刷新：新内容插到前面
                    if (action == 0) {
                        refreshView.onHeaderRefreshComplete();
                        if (!CheckUtil.isEmpty(replies)) {
                            for (Reply reply : replies) {
                                replyAdapter.prependItem(reply);
                            }
                        }
                    } else if (fromLoadMore) {
                        if (!CheckUtil.isEmpty(replies)) {
                            replyAdapter.setItems(replies);
                        } else {
                            emptyLayout.showEmpty("暂无数据");
                        }
                    } else {
                        loadingStateView.setVisibility(View.INVISIBLE);
                        if (!CheckUtil.isEmpty(replies)) {
                            replyAdapter.appendItems(replies);
                        } else {
                            // 显示无更多加载状态
                            noMoreStateView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (action == 0) {
                        refreshView.onHeaderRefreshComplete();
                    }
                    emptyLayout.showError();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The footer spinner shows and any old "no more" state is hidden before the cursor is
        // checked.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        if (replyAdapter != null) {
            // The cursor for the next page comes from the adapter's getLatestCreateTime.
            replyTimestamp = replyAdapter.getLatestCreateTime();
        }
        // GONE here, unlike the INVISIBLE used elsewhere, also drops the footer's height.
        if (replyTimestamp == 0) {
            // 只有获取到最近创建的阅读时间后才加载更多
            loadingStateView.setVisibility(View.GONE);
        } else {
            loadReplies(1, false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (replyAdapter != null) {
            // The refresh cursor is the first reply's createTime, or 0 when the list is empty:
            // with a top reply created at 1700, 1700 is sent with action 0.
            Reply reply = CheckUtil.isEmpty(replyAdapter.items) ? null : replyAdapter.items.get(0);
            if (reply != null) {
                replyTimestamp = reply.createTime;
            } else {
                replyTimestamp = 0;
            }
        }
        loadReplies(0, false);
    }

    @Override
    public void onItemClick2(final int position, final SelectModel data) {
        // Dispatches on the type code that onReplyClick stored in each SelectModel.
        int type = data.type;
        if (type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
            long id = data.startTime;
            // Delete runs with the loading dialog and, on success, removes the reply from the
            // adapter by id.
            ReadResourceImpl.getInstance().deleteReply(intentType, id, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    if (success) {
                        replyAdapter.removeById(id);
                    }
                }
            }, loadingDialog);
        } else if (type == SelectDialog.SelectEnum.CANCEL.code) {
            // Cancel only closes the dialog; the other choices do not close it here.
            selectDialog.dismissDialog();
        } else if (type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
            // The report type follows intentType: "book" and "song" each open ReportActivity with
            // their own type, and any other type opens nothing.
            if ("book".equals(intentType)) {
                ReportActivity.start(this, data.startTime, ReportType.PICBOOKREPLY.getValue());
            } else if ("song".equals(intentType)) {
                ReportActivity.start(this, data.startTime, ReportType.SONGREPLY.getValue());
            }
        } else if (type == SelectDialog.SelectEnum.ADMIN.code) {
            long replyId = data.startTime;
            // With a positive reply id the parameters are added with a bare "&", so auditUrl is
            // expected to carry a query already: replyId 42 with type "book" appends
            // "&replyId=42&type=book". Otherwise auditUrl is used as is.
            String url = replyId > 0 ?
                    auditUrl+"&replyId=" + replyId + "&type=" + intentType :
                    auditUrl;
            WebViewActivity.start(this, url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2, labelled actionText, is always shown in the action bar; onOptionsItemSelected
        // checks the same id.
        menu.add(Menu.NONE, 2, Menu.NONE, actionText).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // The input dialog is text only (NO_PIC), with "请输入内容" as its hint.
            replyDialog = InputReplyDialog.show(getSupportFragmentManager(),
                    InputReplyDialog.CommentType.NO_PIC, "请输入内容",
                    new InputReplyDialog.SendReplyCallback() {
                        @Override
                        public void onReplySend(String reply, byte[] imgBuffer) {
                            // Login is checked when sending, not when the dialog opens, so typed
                            // text is dropped without a login.
                            if (!UserLoginUtil.checkLogin(MoreReplyActivity.this)) {
                                return;
                            }
                            final ReplyReq replyReq = new ReplyReq();
                            replyReq.content = reply;
                            ReadResourceImpl.getInstance().postComment(replyReq, intentType, readingId, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    Reply reply = (Reply) result;
                                    if (success && reply != null) {
                                        // Content view is shown again in case the empty state was
                                        // visible, then the new reply is put at the top of the
                                        // list.
                                        emptyLayout.showContent();
                                        replyDialog.dismissAllowingStateLoss();
                                        replyAdapter.prependItem(reply);
                                        replyAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, loadingDialog);
                        }
                    });
        }
        // Every item, including id 2, is also passed on to the base handler.
        return super.onOptionsItemSelected(item);
    }
}
