/*
 * Shows the user's messages in a paged RecyclerView and routes taps, replies and deletes from its
 * adapter to other screens or to the server. When the service connects, the list is filled from
 * the local message table if it has rows; otherwise the bound service is asked to sync at once.
 * Paging goes through syncUserMessages, which passes the smallest message id in the adapter to the
 * service. The returned list arrives later in handleMessage under what 3194, and showMessages then
 * updates the list, the footer state and the hasMore flag. Delete and reply call the server first
 * and change the adapter and the local table only after a successful response.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loadmore.recyclerview.LoadMoreScrollListener;
import com.loadmore.recyclerview.HeaderViewRecyclerAdapter;
import com.loadmore.recyclerview.utils.LoadMoreUtils;
import com.loadmore.recyclerview.widget.LoadMoreFooter;
import com.torvafen.http.api.ApiClient;
import com.torvafen.http.api.ReadingResource;
import com.torvafen.hedone.api.UserMessageReplyResourceImpl;
import com.torvafen.http.model.ChildVipDTO;
import com.torvafen.hedone.model.UserMessageReplyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.FeedBackActivity_;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.activity.books.TeacherBorrowActivity_;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity_;
import torvafen.android.activity.childteacher.MyTrainActivity_;
import torvafen.android.activity.classgroup.album.ClassAlbumDetailActivity_;
import torvafen.android.activity.classgroup.notice.ClassNoticeDetailActivity_;
import torvafen.android.activity.picturebook.ChildBookSongVipActivity_;
import torvafen.android.activity.school.InviteActivity_;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.UserMessageDAO;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.model.UserMessageUtil;

/**
 * 用户消息界面
 */
public class UserMessageActivity extends BaseActivity {
    RecyclerView recyclerView;
    UserMessageAdapter messageAdapter;
    HeaderViewRecyclerAdapter loadMoreAdapter = null;
    /**
     * Gates automatic loading in onLoadMore. showMessages sets it false on an empty result. The
     * click-to-load footer, a RESULT_OK return and a non-empty result set it back to true.
     */
    private boolean hasMore = true;

    /**
     * Shows the loading dialog and sends a DELETE for the message id. Only on success is the row
     * removed from the local table and the adapter; on failure the list stays as it was.
     */
    UserMessageAdapter.DeleteListener deleteListener = new UserMessageAdapter.DeleteListener() {
        @Override
        public void onDelete(final UserMessage message) {
            loadingDialog.showLoading();
            HttpUIExecuter.execute(new Delete(Uris.delteUserMessage(message.getId())), new HttpUIExecuter.HttpExecuteResult() {
                @Override
                public void onHttpResult(boolean success, String response) {
                    loadingDialog.dismissLoading();
                    if (success) {
                        // Deleting the local row as well keeps the message from coming back when
                        // onServiceConnected next fills the list from queryAll.
                        UserMessageDAO.getSqlManager().deleteById2(Long.valueOf(message.getId()));
                        messageAdapter.removeMessage(message.getId());
                    }
                }
            });

        }
    };

    UserMessageAdapter.MessageActionListener replyListener = new UserMessageAdapter.MessageActionListener() {

        @Override
        public void onReply(final UserMessage message) {
            // Opens a text-only reply dialog built with the sender's name; the rest of the work
            // runs once the user sends.
            InputReplyDialog.show(getSupportFragmentManager(), InputReplyDialog.CommentType.NO_PIC, message.getSenderName() + "", new InputReplyDialog.SendReplyCallback() {
                @Override
                public void onReplySend(String content, byte[] attachment) {
                    UserMessageReplyRequest request = new UserMessageReplyRequest();
                    request.messageId = message.getId();
                    request.content = content;
                    UserMessageReplyResourceImpl httpManager = UserMessageReplyResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object response) {
                            // On success, every adapter item with this id is marked replied and
                            // the list is redrawn. The clicked message object is then also marked
                            // and written to the local table, so the replied state survives a
                            // reload from the database.
                            if (success) {
                                AlertUtil.showToast("");
                                UserMessageAdapter adapter = messageAdapter;
                                long id = message.getId();
                                // The loop does not stop at the first match, so duplicate ids are
                                // all marked, with one notifyDataSetChanged per match.
                                if (!CheckUtil.isEmpty(adapter.messages)) {
                                    for (UserMessage item : adapter.messages) {
                                        if (item.getId() == id) {
                                            item.setReplyed(true);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                message.setReplyed(true);
                                UserMessageDAO.getSqlManager().updateEntity(message);
                            }

                        }
                    };

                    // The activity's dialog is read when the user sends; if it is null, the
                    // request still goes out without a spinner.
                    LoadingDialog loadingDialog = UserMessageActivity.this.loadingDialog;
                    // The session key travels in the query string, for example sessionKey=abc,
                    // while the reply request itself is sent as JSON in the body.
                    String param = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post httpPostRequest = new Post(Uris.buildRestURL("/v4/user/message/reply", param));
                    httpPostRequest.setBody(JsonUtil.toJson(request));
                    if (loadingDialog != null) {
                        loadingDialog.showLoading();
                    }
                    // The result wrapper is given the resource instance, the dialog and
                    // resultListener; resultListener is what updates the list and the table.
                    HttpUIExecuter.execute(httpPostRequest, new UserMessageReplyResourceImpl.MessageReplyResult(httpManager, loadingDialog, resultListener));
                }
            });
        }

        @Override
        public void onMessageClick(UserMessage message) {
            if (message.isBabyshowMsg()) {
                BabyShowDetailActivity.start(UserMessageActivity.this, message.getDataId(), 0, null);
            } else if (message.isTopicMsg()) {
                TopicCustemInfoActivity_.intent(UserMessageActivity.this).extra("key_postId", message.getDataId()).startForResult(-1);
            } else if (message.isClassMoment()) {
                // Only notice and album types open a screen; any other class-moment type is
                // ignored.
                if (message.getType() == UserMessageUtil.UserMessageType.CLASS_NOTICE) {
                    ClassNoticeDetailActivity_.builder(UserMessageActivity.this).extra("mClassMomentId", message.getDataId()).startForResult(-1);
                } else if (message.getType() == UserMessageUtil.UserMessageType.CLASS_ALBUM) {
                    ClassAlbumDetailActivity_.createIntentBuilder(UserMessageActivity.this).extra("mClassMomentId", message.getDataId()).startForResult(-1);
                }
            } else if (message.isPictureBook()) {
                // Teachers always go to the borrow screen. Parents need a positive dataId, which
                // is sent as the child id.
                if (VersionDefine.isTeacherVersion()) {
                    TeacherBorrowActivity_.createIntentBuilder(UserMessageActivity.this).startForResult(-1);
                } else {
                    // A dataId of zero or below sends no request and shows no dialog.
                    if (message.getDataId() <= 0) {
                        return;
                    }
                    ApiClient apiClient = ApiClient.getInstance();
                    long dataId = message.getDataId();
                    HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean b, Object object) {
                            // On failure nothing opens. On success the response is cast to
                            // ChildVipDTO and then to Parcelable for the extra, so a response of
                            // any other type throws ClassCastException here.
                            if (!b) {
                                return;
                            }
                            ChildVipDTO childVipDTO = (ChildVipDTO) object;
                            ChildBookSongVipActivity_.intentBuilder(UserMessageActivity.this).extra("childVipDTO", (Parcelable) childVipDTO).startForResult(-1);
                        }
                    };
                    LoadingDialog loadingDialog = UserMessageActivity.this.loadingDialog;
                    // For dataId 42 the query becomes childId=42&sessionKey= followed by the
                    // current key.
                    String param = String.format(Locale.CHINA, "childId=%s&sessionKey=%s", String.valueOf(dataId), Uris.getSessionKey());
                    Get httpGetRequest = new Get(Uris.buildRestURL("/reading/book/child/detail/v42", param));
                    if (loadingDialog != null) {
                        loadingDialog.showLoading();
                    }
                    HttpUIExecuter.execute(httpGetRequest, new ReadingResource.ChildVipResult(loadingDialog, resultListener));
                }
            } else if (message.isBookDetail()) {
                // Opens the book detail with the data id as the relation id and an intent type of
                // 3.
                BookDetailActivity_.createIntentBuilder(UserMessageActivity.this).extra("mRelationId", message.getDataId()).extra("mIntentType", 3).startForResult(-1);
            } else if (message.isWebUrl()) {
                WebViewActivity.start(UserMessageActivity.this, message.getDataUrl());
            } else if (message.isOnlineChat()) {
                FeedBackActivity_.intent(UserMessageActivity.this).startForResult(-1);
            } else if (message.isNews()) {
                // The news page URL is built from the data id and passed as a string extra.
                ChildTeacherNewsInfoActivity_.intentBuilder(UserMessageActivity.this).extra("EXTRA_KEY_URL", Uris.buildChildTeacherInfoUrl(message.getDataId()).toString()).extra("", message.getDataId()).startForResult(-1);
            } else if (message.isTrain()) {
                MyTrainActivity_.intent(UserMessageActivity.this).startForResult(-1);
            } else if (message.isSchoolInvite()) {
                //邀请加入幼儿园,判断当前是否已创建孩子，未创建时弹出创建孩子提示
                if (!CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getChildren())) {
                    // Unlike the other screens, this one uses request code 0. Its result comes
                    // back to onActivityResult, where RESULT_OK reloads the list and 90 closes
                    // this screen.
                    InviteActivity_.intent(UserMessageActivity.this).extra("message", (Parcelable) message).startForResult(0);
                } else {
                    //弹出提示,是否创建孩子
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Runs only on confirm and opens child creation with startType 1;
                            // cancel just closes the prompt.
                            startActivity(new Intent(UserMessageActivity.this, CreateChildActivity.class).putExtra("startType", 1));
                        }
                    }, getString(R.string.dialog_alert_title), "您需要先创建孩子才能加入幼儿园，是否立即创建?", R.string.createchild, R.string.cancel);
                }
            } else if (message.isFamilyInvite()) {

                // Needs a non-empty addition string, which is parsed as FamilyMergeProfile JSON
                // and sent with the message id through an action intent. With an empty addition,
                // tapping does nothing. handleMessage removes a message when
                // BL_FAMILY_MERGE_RESULT arrives carrying its id as a Long.
                if (!CheckUtil.isEmpty((CharSequence) message.getAddition())) {
                    FamilyMergeProfile familyMergeProfile = JsonUtil.toObject(message.getAddition(), FamilyMergeProfile.class);
                    Intent intent = new Intent(Intents.Activity.getHandleMerge());
                    intent.putExtra("handle_merge_data_id", message.getId());
                    intent.putExtra("handle_merge", (Serializable) familyMergeProfile);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected final void onServiceConnected(IServiceAIDL iServiceAIDL) {
        super.onServiceConnected(iServiceAIDL);
        List<UserMessage> messages = UserMessageDAO.getSqlManager().queryAll();
        if (CheckUtil.isEmpty(messages)) {
            syncUserMessages();
        } else {
            messageAdapter.setMessages(messages);
            hasMore = false;
            LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.ClickLoad, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasMore = true;
                    LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.Loading, null);
                    syncUserMessages();
                }
            });
        }
        // Marks all messages as read through the service in both branches. A RemoteException is
        // caught, so the list still shows.
        if (iServiceAIDL != null) {
            try {
                iServiceAIDL.setUserMessagesAllRead();
            } catch (RemoteException e) {
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 90) {
            finish();
        } else if (resultCode == RESULT_OK) {
            hasMore = true;
            UserMessageAdapter adapter = this.messageAdapter;
            adapter.messages = new ArrayList<>();
            adapter.notifyDataSetChanged();
            syncUserMessages();

        }
    }

    /**
     * If the footer already shows Loading, it returns at once, so a second sync is not started
     * while one is in flight. When the adapter is not a HeaderViewRecyclerAdapter or has no
     * footer, the state stays Normal and loading may proceed.
     */
    LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            LoadMoreFooter.State state = LoadMoreFooter.State.Normal;
            if (adapter != null && adapter instanceof HeaderViewRecyclerAdapter) {
                if (((HeaderViewRecyclerAdapter) adapter).footerViews.size() > 0) {
                    // Assumes the first footer view is a LoadMoreFooter; any other view type here
                    // throws on the cast.
                    LoadMoreFooter footerView = (LoadMoreFooter) ((HeaderViewRecyclerAdapter) adapter).footerViews.get(0);
                    state = footerView.getState();
                }
            }
            if (state == LoadMoreFooter.State.Loading) {
                return;
            }
            //如果没有更多数据了就不再加载

            if (hasMore) {
                LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.Loading, null);
                syncUserMessages();
            }
        }
    };

    private void syncUserMessages() {
        // Does nothing while serviceAidl is null; a RemoteException from the call is caught.
        if (serviceAidl != null) {
            try {
                IServiceAIDL aidl = serviceAidl;
                UserMessageAdapter adapter = this.messageAdapter;
                // 取当前列表中最小的消息id,列表为空时为0
                long earliestId;
                if (!CheckUtil.isEmpty(adapter.messages)) {
                    earliestId = 0L;
                    // The first item seeds the minimum and later items lower it. For ids 12, 30
                    // and 7 it goes 12, then 12, then 7.
                    for (UserMessage item : adapter.messages) {
                        if (earliestId == 0L) {
                            earliestId = item.getId();
                        }
                        earliestId = item.getId() < earliestId ? item.getId() : earliestId;
                    }
                } else {
                    earliestId = 0L;
                }
                // Nothing is returned here; the synced list is applied later when handleMessage
                // receives what 3194.
                aidl.syncUserMessage(earliestId);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 3194) {
            if (msg.obj != null) {
                showMessages((List<UserMessage>) msg.obj);
            } else {
                if (msg.arg1 == -1) {
                    AlertUtil.showToast(R.string.bs_data_load_failed);
                    LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.NetWorkError, retryListener);
                } else {
                    showMessages(null);
                }
            }

        } else if (msg.what == Msg.BL.BL_FAMILY_MERGE_RESULT) {
            Object tag = msg.obj;
            if (tag instanceof Long) {
                long messageId = (Long) tag;
                // The merge result carries the message id as a Long; any other tag type is
                // ignored.
                messageAdapter.removeMessage(messageId);
            }

        }
        super.handleMessage(msg);
    }

    /**
     * Retries from the current earliest id, sets the footer to Loading first, and leaves hasMore
     * unchanged.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.Loading, null);
            syncUserMessages();
        }
    };

    /**
     * A null or empty list ends paging with a TheEnd footer. Otherwise the list goes to the
     * adapter and the footer returns to Normal, so the next scroll to the end can load again.
     */
    private void showMessages(List<UserMessage> messages) {
        if (CheckUtil.isEmpty(messages)) {
            hasMore = false;
            LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.TheEnd, null);
        } else {
            hasMore = true;
            messageAdapter.setMessages(messages);
            LoadMoreUtils.setFooterState(recyclerView, LoadMoreFooter.State.Normal, null);
        }

    }
}
