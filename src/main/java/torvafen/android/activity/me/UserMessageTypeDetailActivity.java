/*
 * Shows the locally stored messages of one message menu and message type in a grid, read page by
 * page from the message DAO, with a footer that shows either a loading state or an end-of-list
 * state. onCreate loads the first page; scrolling to the bottom calls onLoadMore, which asks for
 * older items using the oldest loaded update time as the cursor. Tapping a message either opens a
 * reply dialog or follows the message's route to an invite, family-merge or generic screen; a
 * successful reply marks the message as replied in both the database and the adapter. A bound
 * background service clears this menu's notifications on resume and pause and deletes messages,
 * and service messages either reload the list or toggle a muted icon in the title.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.UserMessageReplyResourceImpl;
import com.torvafen.hedone.model.UserMessageReplyRequest;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.school.InviteActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.UserMessageDAO;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.NativeUrlParser;

public class UserMessageTypeDetailActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener{

    /**
     * Starts the screen for one menu; these extra keys must match the ones onCreate reads, and
     * onCreate falls back to -1 when the menu id or type is missing.
     */
    public static void launch(Context context, long menuId, int dataType, String menuName){
        Intent mIntent = new Intent(context, UserMessageTypeDetailActivity.class);
        mIntent.putExtra("dataType", dataType);
        mIntent.putExtra("mMenuId", menuId);
        mIntent.putExtra("mMenuName", menuName);
        context.startActivity(mIntent);
    }

    private TextView noDataTip;
    private HeaderFooterGridView gridView;
    private PullToRefreshView refreshView;
    /**
     * Holds the loaded messages; loadMessages reads its items to find the paging cursor, then
     * either appends to them or replaces them.
     */
    UserMessageDetaiAdapter userMessageAdapter;
    /**
     * Together with menuId this identifies the menu, and every DAO query, notification clear and
     * settings launch is keyed by the pair.
     */
    private int dataType;
    private long menuId;
    private String menuName;
    /**
     * Two footer states; at most one is shown at a time, and both start hidden.
     */
    private View noMoreState, loadingState;
    private TextView noMoreText;
    /**
     * Kept in a field so that the reply's HTTP callback can dismiss the dialog after a successful
     * post.
     */
    private InputReplyDialog replyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage_detail);
        dataType = getIntent().getIntExtra("dataType", -1);
        menuId = getIntent().getLongExtra("mMenuId", -1);
        menuName= getIntent().getStringExtra("mMenuName");
        setTitle(menuName);
        noDataTip = (TextView)findViewById(R.id.mNoDataTvTip);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView = (PullToRefreshView)findViewById(R.id.mPullToRefreshView);
        // Inflated without a parent because it is attached to the grid with addFooterView further
        // down.
        View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        noMoreState = footerView.findViewById(R.id.nomore_state);
        loadingState = footerView.findViewById(R.id.loading_state);
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.GONE);
        noMoreText = (TextView)footerView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多消息了");
        // Pull-to-refresh is turned off, so further pages arrive only through the grid's own
        // bottom load-more callback.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(footerView);
        // The two listener fields are set by their initializers when the activity object is
        // constructed, so they are already non-null at this point.
        userMessageAdapter = new UserMessageDetaiAdapter(this, dataType, openDetailListener, deleteListener);
        gridView.setAdapter(userMessageAdapter);
        // The first page is read synchronously from the database during onCreate.
        loadMessages(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service may not be bound yet when the screen first resumes; in that case the clear
        // is skipped.
        if (serviceAidl != null) {
            try {
                serviceAidl.clearChatNotif(menuId, dataType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the clear from onResume when the screen is left, with the same null guard on the
        // service.
        if (serviceAidl != null) {
            try {
                serviceAidl.clearChatNotif(menuId, dataType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadMessages(boolean more){
        // For a load-more, the cursor passed to the DAO is the smallest updateTime among the loaded
        // items; any other load passes 0, which reads the first page. For example, items with
        // times 500, 300 and 400 give lastTime 300.
        long lastTime = 0;
        // A cursor is computed only for a load-more while items are already shown; a full load, or
        // a load-more on an empty list, reads from the start.
        if(more && !CheckUtil.isEmpty(userMessageAdapter.items)){
            for(UserMessage msg : userMessageAdapter.items){
                // A zero cursor means no item has been seen yet, so the current item's time seeds
                // the minimum.
                if(lastTime == 0)
                    lastTime = msg.getUpdateTime();
                lastTime = msg.getUpdateTime() < lastTime ? msg.getUpdateTime() : lastTime;
            }
        }
        // Runs the query on the calling thread; the stored int dataType is converted to the
        // message type enum.
        List<UserMessage> loadMessages = UserMessageDAO.getSqlManager() .loadMessages(menuId, BaseMessageTable.MsgTypeEnum.fromValue(dataType), lastTime);
        if(more){
            loadingState.setVisibility(View.INVISIBLE);
            // An empty page ends paging visually: the no-more text is shown in place of the
            // spinner.
            if(!CheckUtil.isEmpty(loadMessages)){
                userMessageAdapter.appendItems(loadMessages);
            }else{
                noMoreState.setVisibility(View.VISIBLE);
            }
        }else{
            // A full load replaces all items, which is how a chat-clear message resets the list.
            userMessageAdapter.setItems(loadMessages);
        }
    }

    @Override
    public void onLoadMore() {
        // The spinner is shown before the synchronous read, and loadMessages hides it again once
        // the page is in.
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        loadMessages(true);
    }

    private UserMessageDetaiAdapter.UserMessageOpenDetailListener openDetailListener = new UserMessageDetaiAdapter.UserMessageOpenDetailListener() {

        @Override
        public void onReply(final UserMessage userMessage) {
            // The dialog title is the reply prefix followed by the sender's user name, and the
            // message id ties the dialog to this message.
            replyDialog = InputReplyDialog.show(getSupportFragmentManager(), userMessage.getId(), InputReplyDialog.CommentType.NO_PIC, "回复: "+userMessage.getSender().getUserName(), new InputReplyDialog.SendReplyCallback() {
                @Override
                public void onReplySend(String replyMessage, byte[] img) {
                    // The request body carries the message id and the reply text.
                    UserMessageReplyRequest mUMSRequest = new UserMessageReplyRequest();
                    mUMSRequest.messageId = userMessage.getId();
                    mUMSRequest.content = replyMessage;
                    UserMessageReplyResourceImpl userMessageReplyResource = UserMessageReplyResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {

                        @Override
                        public void onHttpResult(boolean success, Object response) {
                            // On failure the dialog stays open and nothing is marked as replied.
                            if(success){
                                //执行回复后我们需要做相关处理
                                replyDialog.dismissAllowingStateLoss();
                                UserMessageDAO userMessageDAO = UserMessageDAO.getSqlManager();
                                // Marks the stored row as replied with status 1; if no row is
                                // found for the id, only the on-screen item is updated.
                                UserMessage mUserMessage = userMessageDAO.getById(Long.valueOf(userMessage.getId()));
                                if(mUserMessage != null)
                                {
                                    mUserMessage.setReplyStatus(1);
                                    userMessageDAO.updateEntity(mUserMessage);
                                }
                                // Setting the flag on the adapter's own item lets
                                // notifyDataSetChanged show the replied state without a reload.
                                userMessage.setReplyStatus(1);
                                //执行回复后需要对回复结果做更新处理
                                userMessageAdapter.notifyDataSetChanged();
                            }
                        }
                    };
                    // loadingDialog comes from the base activity and may be null, so it is shown
                    // only when present; either way it is passed on to the result handler.
                    LoadingDialog dialog = loadingDialog;
                    // The session key goes in the query string, while the request itself is sent
                    // as a JSON body.
                    String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/usermessage/reply/v54", params));
                    post.setBody(JsonUtil.toJson(mUMSRequest));
                    if (dialog != null) {
                        dialog.showLoading();
                    }
                    HttpUIExecuter.execute(post, new UserMessageReplyResourceImpl.MessageReplyResult(userMessageReplyResource, dialog, resultListener));
                }
            }, null, new InputReplyDialog.SelectPicCallback() {

                @Override
                public void onPicSelected(String picPath) {

                }
            });
        }

        @Override
        public void onOpenDetail(UserMessage userMessage) {
            // A route that does not parse is ignored, so tapping such a message does nothing.
            NativeAppUrl.WwxiuUrlParser newURLParser = NativeAppUrl.WwxiuUrlParser.parse(userMessage.getRoute());
            if(newURLParser == null){
                return;
            }
            // tag1 is read with Long.decode, which also accepts hex with a 0x or # prefix and
            // octal with a leading zero, so "0x10" gives 16; any failure, including a null tag,
            // leaves dataId at 0.
            long dataId = 0;
            try{
                Long longValue = Long.decode(newURLParser.tag1);
                dataId = longValue;
            }catch (Exception e) {}
            if(newURLParser.action == NativeAppUrl.AppCallType.teacherinv){
                // Joining a kindergarten needs a child profile, so a user with no children is
                // first offered the child-creation screen, started with startType 1.
                if(CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getChildren())){
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent mIntent = new Intent(UserMessageTypeDetailActivity.this, CreateChildActivity.class);
                            mIntent.putExtra("startType", 1);
                            startActivity(mIntent);
                        }
                    }, getString(R.string.dialog_alert_title), "您需要先创建孩子才能加入幼儿园，是否立即创建?", R.string.createchild, R.string.cancel);
                }else {
                    // The message is passed as a Parcelable, with request code 0.
                    startActivityForResult(new Intent(UserMessageTypeDetailActivity.this, InviteActivity.class).putExtra("message", (Parcelable) userMessage), 0);
                }
            }else if(newURLParser.action == NativeAppUrl.AppCallType.family_merge){
                // A merge message without addition JSON is ignored; otherwise the JSON is parsed
                // into the merge profile and sent along with the decoded dataId.
                if(!CheckUtil.isEmpty(userMessage.getAddition())){
                    Intent mIntent = new Intent(Intents.Activity.getHandleMerge());
                    mIntent.putExtra("handle_merge_data_id", dataId);
                    FamilyMergeProfile mFamilyMergeProfile = JsonUtil.toObject(userMessage.getAddition(), FamilyMergeProfile.class);
                    mIntent.putExtra("handle_merge", (Serializable) mFamilyMergeProfile);
                    IntentBridge.startActivityWithBridge(UserMessageTypeDetailActivity.this, mIntent);
                }
            }else{
                // Every other action goes to the generic route handler, with no callback.
                NativeUrlParser.handleUrl(UserMessageTypeDetailActivity.this, userMessage.getRoute(), null);
            }
        }
    };
    private UserMessageDetaiAdapter.UserMessageDeleteListener deleteListener = new UserMessageDetaiAdapter.UserMessageDeleteListener() {

        @Override
        public void onMessageDelete(UserMessage userMessage, int position) {
            try {
                // The service delete runs first, and the row is removed from the adapter only if
                // that remote call did not throw.
                serviceAidl.deleteUserMessage(userMessage.getId());
                userMessageAdapter.removeItem(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings item has id 1 and an empty title, so only its icon is shown when there is
        // room.
        menu.add(0, 1, 0, "").setIcon(R.drawable.action_item_setting).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // Opens the notification settings for this same menu and type.
            MessageSettingActivity.launch(this, menuId, dataType);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        // The muted icon is set once the service is ready, and onPermissionChanged then decides
        // whether it is visible.
        setTitleIcon(R.drawable.icon_chat_muted_actionbar);
        onPermissionChanged();
    }

    /**
     * Shows the muted icon exactly when the stored menu item has notifications turned off; if no
     * item is stored, the icon is left unchanged.
     */
    private void onPermissionChanged() {
        MsgMenuItemDAO sqlManager = MsgMenuItemDAO.getSqlManager();
        MsgMenuItem item = sqlManager.getItem(this.dataType, this.menuId);
        if (item == null) {
            return;
        }
        setTitleIconVisible(!item.isNotifyEnable());
    }

    @Override
    protected final void onMessageReceived(Message message) {
        // A notify-enable change only updates the icon, a chat-clear message reloads the first
        // page, and any other message is ignored.
        if (message.what == Msg.BL.BL_MENU_NOTIF_ENABLE_CHANGED) {
            onPermissionChanged();
        } else {
            if (message.what == Msg.BL.BL_CHAT_CLEAR) {
                loadMessages(false);
            }
        }
    }
}
