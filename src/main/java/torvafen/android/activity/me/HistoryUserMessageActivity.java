/*
 * Shows the history of one category of user messages in a paged grid; the category number from the
 * launch intent chooses both the title and the request type. loadMessages sends the list request,
 * using the intent's createTime as offset for the first page and the adapter's offset for each
 * later one. It parses the response body into UserMessage objects before a shared result listener
 * fills the adapter or shows the empty and no-more texts. Two listener fields handed to the
 * adapter react to item actions: opening a message dispatches on its route, replying sends a reply
 * and marks the message as replied, and deleting removes the row after the server confirms.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.UserMessageReplyResourceImpl;
import com.torvafen.hedone.api.UserMessageResourceImpl;
import com.torvafen.hedone.model.UserMessageReplyRequest;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.InviteActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.util.NativeUrlParser;

public class HistoryUserMessageActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

    UserMessageDetaiAdapter adapter;
    private int dataType;
    private HeaderFooterGridView gridView;
    /**
     * Offset for the first page, taken from the launch intent.
     */
    private long createTime;
    private PullToRefreshView refreshView;
    private TextView noDataText, noMoreText;
    private View noMoreView, loadingView;
    private LinearLayout messageLoadView;
    /**
     * Kept so the reply callback can close the dialog once the reply succeeds; each new reply
     * replaces it.
     */
    private InputReplyDialog replyDialog;

    /**
     * The extra keys written here must match the ones read in onCreate; missing extras read back
     * as 0.
     */
    public static void start(Context context, int type, long createTime) {
        Intent intent = new Intent(context, HistoryUserMessageActivity.class);
        intent.putExtra("dataType", type);
        intent.putExtra("mCreateTime", createTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage_detail);
        dataType = getIntent().getIntExtra("dataType", 0);
        createTime = getIntent().getLongExtra("mCreateTime", 0);
        messageLoadView = (LinearLayout) findViewById(R.id.mMessageLoadView);
        noDataText = (TextView) findViewById(R.id.mNoDataTvTip);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // Pull gestures are switched off; paging goes through the grid's bottom load-more listener
        // instead.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);

        // Footer with the loading and no-more states, inflated without a parent; noMoreView starts
        // GONE and is later switched between VISIBLE and INVISIBLE.
        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        loadingView = loadMoreView.findViewById(R.id.loading_state);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.GONE);
        noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多消息了");
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadMoreView);
        // Types 1 to 5 each set a title; any other value, including the default 0, keeps the
        // existing title.
        switch (dataType) {
            case 1:
                setTitle("历史评论");
                break;
            case 2:
                setTitle("历史通知");
                break;
            case 3:
                setTitle("历史推荐");
                break;
            case 4:
                setTitle("历史喜欢和赞");
                break;
            case 5:
                setTitle("历史关注");
                break;
            default:
                break;
        }
        // itemListener and itemActionListener are field initializers, so they are already set when
        // onCreate passes them here.
        adapter = new UserMessageDetaiAdapter(this, dataType, itemListener, itemActionListener);
        gridView.setAdapter(adapter);
        loadMessages(false);
    }

    private void loadMessages(final boolean loadMore) {
        long messageId;
        // A later page continues from the adapter's offset; the first page starts at createTime
        // and shows the full-screen loading view.
        if (loadMore) {
            messageId = adapter.getOffset();
        } else {
            // 第一页的时候
            messageLoadView.setVisibility(View.VISIBLE);
            messageId = createTime;
        }
        int type = dataType;
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List<UserMessage> messages = (List<UserMessage>) obj;
                // The first-page loading view is hidden on every response, whatever the outcome.
                messageLoadView.setVisibility(View.GONE);
                if (success) {
                    if (!CheckUtil.isEmpty(messages)) {
                        if (loadMore) {
                            loadingView.setVisibility(View.INVISIBLE);
                            adapter.appendItems(messages);
                        } else {
                            adapter.setItems(messages);
                        }
                    } else {
                        // An empty later page shows the no-more text in the footer; an empty first
                        // page shows the no-data tip instead.
                        if (loadMore) {
                            loadingView.setVisibility(View.INVISIBLE);
                            noMoreText.setText("没有更多消息了");
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无历史消息");
                        }
                    }
                } else {
                    // Any failure, first page or later, is shown in the footer as a load error.
                    loadingView.setVisibility(View.INVISIBLE);
                    noMoreText.setText("获取数据失败");
                    noMoreView.setVisibility(View.VISIBLE);
                }
            }
        };
        String url = "/system/usermessage/list";
        // For type 2 and offset 1000 the query reads type=2&offset=1000&sessionKey= followed by
        // the session key.
        String query = String.format(Locale.CHINA, "type=%s&offset=%s&sessionKey=%s",
                String.valueOf(type), String.valueOf(messageId), Uris.getSessionKey());
        final Get getRequest = new Get(Uris.buildRestURLForNewAPI(url, query));
        HttpUIExecuter.execute(getRequest, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String body) {
                // Only a successful body is parsed; a failure passes null, which the listener
                // never reads because it checks success first.
                listener.onHttpResult(success, success ? JsonUtil.toList(body, UserMessage.class) : null);
            }
        });
    }

    private UserMessageDetaiAdapter.UserMessageOpenDetailListener itemListener = new UserMessageDetaiAdapter.UserMessageOpenDetailListener() {
        @Override
        public void onOpenDetail(final UserMessage msg) {
            // 跳转解析
            NativeAppUrl.WwxiuUrlParser parser = NativeAppUrl.WwxiuUrlParser.parse(msg.getRoute());
            // A route that does not parse is ignored, and nothing opens.
            if (parser != null) {
                // Long.decode accepts decimal, 0x or # hex and leading-0 octal text, so 0x1F gives
                // 31; anything else leaves id at 0.
                long id = 0;
                try {
                    id = Long.decode(parser.content);
                } catch (Exception e) {
                    // ignore
                }
                // Teacher invitations need at least one stored child; without one, the user is
                // asked to create a child first.
                if (parser.action == NativeAppUrl.AppCallType.teacherinv) {
                    if (!CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getChildren())) {
                        startActivityForResult(new Intent(HistoryUserMessageActivity.this, InviteActivity.class)
                                .putExtra("message", (Parcelable) msg), 0);
                    } else {
                        String tip = "您需要先创建孩子才能加入幼儿园，是否立即创建?";
                        // Confirming opens the child creation screen with startType 1.
                        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(HistoryUserMessageActivity.this, CreateChildActivity.class);
                                intent.putExtra("startType", 1);
                                startActivity(intent);
                            }
                        }, getString(R.string.dialog_alert_title), tip, R.string.createchild, R.string.cancel);
                    }
                } else if (parser.action == NativeAppUrl.AppCallType.family_merge) {
                    // 处理家长合并
                    if (!CheckUtil.isEmpty((CharSequence) msg.getAddition())) {
                        // A merge opens only when the message carries addition text, which is
                        // parsed into the merge profile and sent along with the decoded id.
                        FamilyMergeProfile familyMergeProfile = JsonUtil.toObject(msg.getAddition(),
                                FamilyMergeProfile.class);
                        Intent intent = new Intent(Intents.Activity.getHandleMerge());
                        intent.putExtra("handle_merge_data_id", id);
                        intent.putExtra("handle_merge", (Serializable) familyMergeProfile);
                        startActivity(intent);
                    }
                } else {
                    // Every other action falls back to the generic route handler.
                    NativeUrlParser.handleUrl(HistoryUserMessageActivity.this, msg.getRoute(), null);
                }
            }

        }

        @Override
        public void onReply(final UserMessage msg) {
            // The dialog is keyed by the message id and titled with the sender's name.
            replyDialog = InputReplyDialog.show(
                    getSupportFragmentManager(), msg.getId(), InputReplyDialog.CommentType.NO_PIC,
                    "回复: " + msg.getSenderName(), new InputReplyDialog.SendReplyCallback() {
                        @Override
                        public void onReplySend(String message, byte[] bmp) {
                            // 发送回复
                            UserMessageReplyRequest reply = new UserMessageReplyRequest();
                            reply.messageId = msg.getId();
                            reply.content = message;
                            UserMessageReplyResourceImpl replyService = UserMessageReplyResourceImpl.getInstance();
                            replyService.replyMessage(reply, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object object) {
                                    // The dialog is closed and the message marked with reply
                                    // status 1 only on success, so a failed send leaves the dialog
                                    // open.
                                    if (success) {
                                        replyDialog.dismissAllowingStateLoss();
                                        msg.setReplyStatus(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }, loadingDialog);
                        }
                    }, null, new InputReplyDialog.SelectPicCallback() {
                        @Override
                        public void onPicSelected(String text) {

                        }

                    });
        }

    };

    /**
     * Deletes on the server first and removes the row locally only after success, using the
     * position captured when the action was tapped.
     */
    private UserMessageDetaiAdapter.UserMessageDeleteListener itemActionListener = new UserMessageDetaiAdapter.UserMessageDeleteListener() {

        @Override
        public void onMessageDelete(UserMessage message, final int position) {
            // The loading dialog is hidden in the callback whether the delete succeeds or not.
            loadingDialog.showLoading();
            UserMessageResourceImpl.getInstance().deleteMessage(message.getId(), new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object object) {
                    loadingDialog.hideLoading();
                    if (success) {
                        adapter.removeItem(position);
                    }
                }

            });
        }
    };

    @Override
    public final void onLoadMore() {
        // Shows the footer spinner, hides any earlier no-more or error text, then requests the
        // page after the adapter's offset.
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadMessages(true);
    }
}
