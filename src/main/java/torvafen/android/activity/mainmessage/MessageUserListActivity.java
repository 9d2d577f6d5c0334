/*
 * Shows either the list of group chats the user belongs to or the paged member list of one chat.
 * The choice comes from the mContentType extra, which each of the three static starters puts in
 * the launching intent. onCreate copies the extras into fields and calls onPermissionChanged,
 * which picks the adapter and starts the first load; the empty layout's reload calls it again.
 * loadMembers keeps the server's offset and hasMore between calls so onLoadMore can fetch the next
 * page. In share mode a tapped group receives a card message through the bound service instead of
 * opening its chat.
 */
package torvafen.android.activity.mainmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.GroupMember;
import com.torvafen.hedone.model.MsgRequest;
import com.torvafen.hedone.model.ShareReportRequest;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.mainmessage.adapter.AddressGroupAdapter;
import torvafen.android.activity.mainmessage.adapter.MsgUserListAdapter;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 群聊列表或群成员列表，由 mContentType 决定加载哪一种
 */
public class MessageUserListActivity extends BaseActivity implements AddressGroupAdapter.OnItemClickAddressListen, MsgUserListAdapter.OnItemClickUserListen, HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * Content type values compared against contentType; an intent without mContentType reads as 0,
     * which matches neither, so nothing is built or loaded.
     */
    public static int CONTENT_GROUP_LIST = 1;
    public static int CONTENT_MEMBER_LIST = 2;
    private String contactName;
    private String groupPicture;
    private String groupName;


    /**
     * Opens the list for the given content type with no share or menu extras, so a tap on a group
     * opens its chat.
     */
    public static void startContentList(Context context, int contentType) {
        Intent intent = new Intent(context, MessageUserListActivity.class);
        intent.putExtra("mContentType", contentType);
        context.startActivity(intent);
    }

    /*从分享内容ui开始Select*/
    public static void startShareSelect(Context context, int mContentType, long shareDataId, String shareTitle, String shareContent, String shareBitmapUrl, Enum<ShareDataType> shareDataType, String sharePictureUrl, String shareUrl, int sharePlatform) {
        // Setting isSelectShare makes onGroupClick send a card instead of opening a chat;
        // shareDataType goes in as a Serializable extra and onCreate casts it back to
        // ShareDataType.
        Intent intent = new Intent(context, MessageUserListActivity.class);
        intent.putExtra("isSelectShare", true);
        intent.putExtra("mContentType", mContentType);
        intent.putExtra("shareDataId", shareDataId);
        intent.putExtra("shareDataType", shareDataType);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareBitmapUrl", shareBitmapUrl);
        intent.putExtra("sharePictureUrl", sharePictureUrl);
        intent.putExtra("sharePlatform", sharePlatform);
        intent.putExtra("shareUrl", shareUrl);
        context.startActivity(intent);
    }

    /**
     * Opens the list for one chat. mMenuId and mMenuType become menuId and menuType, which serve
     * as group id and message type in member requests and when opening the chat from the menu.
     * isOpenChat adds the 进入群聊 menu item.
     */
    public static void startMenuList(Context context, long menuId, int msgType, int mContentType, boolean isOpenChat, String mGroupName, String mGrouppicture, String mContactName) {
        Intent intent = new Intent(context, MessageUserListActivity.class);
        intent.putExtra("mContentType", mContentType);//2为群成员 1为群
        intent.putExtra("mMenuType", msgType);//对应的msgType
        intent.putExtra("mMenuId", menuId);//对应的Id
        intent.putExtra("isOpenChat", isOpenChat);
        intent.putExtra("mGroupName", mGroupName);
        intent.putExtra("mGroupPicture", mGrouppicture);
        intent.putExtra("mContactName", mContactName);
        context.startActivity(intent);
    }

    /**
     * Pull refresh is turned off in onCreate; paging comes from the grid's bottom load-more
     * instead.
     */
    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;

    MsgUserListAdapter userListAdapter;
    AddressGroupAdapter groupAdapter;

    EmptyLayout emptyLayout;

    /**
     * Footer views are built once, for the member list only; they stay null for the group list.
     */
    private View nomoreStateView;
    private View loadingStateView;
    private TextView nomoreStateText;
    private int contentType;
    private long menuId;
    private int menuType;
    private boolean isOpenChat;

    /**
     * Share extras read in onCreate; onGroupClick acts on them only when isSelectShare is true.
     */
    private boolean isSelectShare;
    long shareDataId;
    String shareTitle;
    String shareContent;
    String shareBitmapUrl;
    String sharePictureUrl;
    String shareUrl;
    int sharePlatform;
    /**
     * Read from the isWebView extra and false when absent; when true, a group can be picked
     * without a shareDataId and the card carries shareUrl.
     */
    boolean isWebView;
    ShareDataType shareDataType;

    /**
     * Builds the list for the current contentType and starts its first load; runs from onCreate
     * and again from the empty layout's reload.
     */
    final void onPermissionChanged() {
        if (contentType == CONTENT_MEMBER_LIST) {
            // The null check keeps a reload from adding a second footer or listener, while the
            // adapter below is still replaced each time.
            if (nomoreStateView == null) {
                View loadMoreView = LayoutInflater.from(MessageUserListActivity.this).inflate(R.layout.loading_more_layout, null);
                nomoreStateView = loadMoreView.findViewById(R.id.nomore_state);
                loadingStateView = loadMoreView.findViewById(R.id.loading_state);
                loadingStateView.setVisibility(View.INVISIBLE);
                nomoreStateView.setVisibility(View.GONE);
                nomoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
                nomoreStateText.setText("没有更多成员了");
                gridView.setEnableBottomLoadMore(true);
                gridView.setLoadMoreListener(this);
                gridView.addFooterView(loadMoreView);
            }
            // A fresh adapter drops rows from an earlier attempt before the first page arrives.
            userListAdapter = new MsgUserListAdapter(this, this);
            gridView.setAdapter(userListAdapter);
            loadMembers(false);
            setTitle(contactName);
            // Makes the framework call onPrepareOptionsMenu again, so the enter-chat item appears
            // when isOpenChat is set.
            invalidateOptionsMenu();
        } else if (contentType == CONTENT_GROUP_LIST) {
            setTitle("群聊");
            groupAdapter = new AddressGroupAdapter(MessageUserListActivity.this, this, 2);
            gridView.setAdapter(groupAdapter);
            // Success with a non-empty list fills the adapter, success with a null or empty list
            // shows 暂无群聊, and failure shows the error state.
            final HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    List<ContactGroup> groups = ((List<ContactGroup>) result);
                    if (success) {
                        if (!CheckUtil.isEmpty(groups)) {
                            groupAdapter.setItems(groups);
                        } else {
                            emptyLayout.showEmpty("暂无群聊");
                        }
                    } else {
                        emptyLayout.showError();
                    }
                }
            };
            // Copied into a final local so the callback closes the same dialog; a null dialog is
            // skipped both when showing and when dismissing.
            final LoadingDialog dialog = loadingDialog;
            // Builds the query from the current session key, as sessionKey=<key>, and appends it
            // to the group list endpoint.
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURLForNewAPI("/user/contact/group/list", query));
            if (dialog != null) {
                dialog.showDefaultLoading();
            }
            // 请求结束后关闭加载框，并把返回的群聊列表交给 listener
            HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
                @Override
                public void onHttpResult(boolean success, String data) {
                    if (dialog != null) {
                        dialog.dismissLoading();
                    }
                    if (success) {
                        // The raw JSON body is turned into a list of ContactGroup before it
                        // reaches listener.
                        listener.onHttpResult(true, JsonUtil.toList(data, ContactGroup.class));
                    } else {
                        listener.onHttpResult(false, null);
                    }
                }
            });
        }
    }

    /**
     * Start of the next member page as given by the server; it begins at 0 and is replaced by each
     * successful non-null response.
     */
    private long offsetValue = 0;
    private boolean hasMore;

    /**
     * Requests one page of members of group menuId with message type menuType, starting at
     * offsetValue; isLoadMore chooses between replacing and appending rows.
     */
    private void loadMembers(final boolean isLoadMore) {
        MsgRequest request = new MsgRequest();
        request.msgType = menuType;
        request.msgGroupId = menuId;
        // The loading dialog is passed only for the first load; later pages rely on the footer
        // spinner instead.
        ContactUserResourceImpl.getInstance().getGroupMembers(offsetValue, request, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                GroupMember members = (GroupMember) result;
                if (isLoadMore) {
                    // Hides the footer spinner shown by onLoadMore, whatever the outcome.
                    loadingStateView.setVisibility(View.INVISIBLE);
                }
                if (success) {
                    if (members != null) {
                        offsetValue = members.offset;
                        hasMore = members.hasMore;
                        if (isLoadMore) {
                            // An empty further page shows the no-more footer instead of appending
                            // nothing.
                            if (CheckUtil.isEmpty(members.members)) {
                                nomoreStateView.setVisibility(View.VISIBLE);
                            } else {
                                userListAdapter.appendItems(members.members);
                            }
                        } else {
                            userListAdapter.setItems(members.members);
                        }
                    } else if (!isLoadMore) {
                        emptyLayout.showEmpty("暂无联系人");
                    }
                } else {
                    if (!isLoadMore) {
                        emptyLayout.showError();
                    }
                }
            }
        }, isLoadMore ? null : loadingDialog);
    }

    @Override
    public final void onLoadMore() {
        // Uses hasMore from the last response: if set, it shows the spinner and fetches the next
        // page; otherwise it only shows the no-more footer, so after a response with hasMore
        // false, reaching the bottom sends no request.
        if (hasMore) {
            loadingStateView.setVisibility(View.VISIBLE);
            nomoreStateView.setVisibility(View.INVISIBLE);
            loadMembers(true);
        } else {
            nomoreStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        Intent intent = getIntent();
        // Missing extras fall back to defaults: false for flags, 0 for share id and platform, -1
        // for menu id and type, and null for strings.
        isSelectShare = intent.getBooleanExtra("isSelectShare", false);
        isWebView = intent.getBooleanExtra("isWebView", false);
        shareDataId = intent.getLongExtra("shareDataId", 0);
        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");
        sharePictureUrl = intent.getStringExtra("sharePictureUrl");
        sharePlatform = intent.getIntExtra("sharePlatform", 0);
        shareUrl = intent.getStringExtra("shareUrl");
        shareDataType = (ShareDataType) intent.getSerializableExtra("shareDataType");
        contentType = intent.getIntExtra("mContentType", 0);
        menuType = intent.getIntExtra("mMenuType", -1);
        menuId = intent.getLongExtra("mMenuId", -1);
        isOpenChat = intent.getBooleanExtra("isOpenChat", false);
        groupName = intent.getStringExtra("mGroupName");
        groupPicture = intent.getStringExtra("mGroupPicture");
        contactName = intent.getStringExtra("mContactName");
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // Both pull actions of the refresh view are off, so it only wraps the grid.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);


        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // The empty layout toggles refreshView while showing the empty or error state, and its
        // reload reruns onPermissionChanged for the content type already set.
        emptyLayout.contentView = refreshView;
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });
        onPermissionChanged();

    }

    @Override
    public void onGroupClick(ContactGroup contactGroup) {
        // In share mode the tapped group becomes the target of a card message of type
        // CLASSGROUPCHAT.
        if (isSelectShare) {
            final long toUserId = contactGroup.groupId;
            final int chatType = BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue();
            final String name = contactGroup.groupName;
            final String pictrue = contactGroup.groupPicture;
            // Without a shareDataId and outside web view the tap does nothing.
            if ((shareDataId != 0) || isWebView) {
                if (isWebView) {
                    // Web view shares use a fixed default link image, and the preview bitmap URL
                    // is derived from it with toSquareQuarterUrl.
                    sharePictureUrl = "/files/app/link_default";
                    shareBitmapUrl = ImageUtil.toSquareQuarterUrl(sharePictureUrl);
                }
                // The dialog previews title, content and bitmap together with the group's name and
                // picture; only a confirmed result sends the card.
                ShareNativeDialog.showShareDialog(getFragmentManager(), new ShareNativeDialog.ResultCallback() {
                    @Override
                    public final void onResult(boolean isSucceed) {
                        if (isSucceed) {
                            ChatCardModel shareModel = new ChatCardModel();
                            ChatCardAction shareNativeCall = new ChatCardAction();
                            if (isWebView) {
                                shareModel.shareUrl = shareUrl;
                            }
                            shareModel.title = shareTitle;
                            shareModel.content = shareContent;
                            shareModel.imageUrl = sharePictureUrl;
                            // The card's action comes from the share URL built for shareDataType
                            // and sharePlatform, and its content is the data id as text, so an id
                            // of 42 becomes "42".
                            shareNativeCall.aciton = NativeUrlParser.buildShareUrl(shareDataType, sharePlatform).action;
                            shareNativeCall.content = String.valueOf(shareDataId);
                            shareModel.shareNativeCall = shareNativeCall;
                            String content = JsonUtil.toJson(shareModel);
                            try {
                                // Sends the JSON card to the group through the bound service. The
                                // share report and finish run only if this call does not throw; a
                                // RemoteException leaves the activity open with a 分享失败 toast.
                                serviceAidl.sendCardMessage(content, toUserId, chatType);
                                ShareReportRequest request = new ShareReportRequest();
                                request.title = shareTitle;
                                request.content = shareContent;
                                ShareReportResourceImpl.getInstance().reportShare(request, 1);
                                finish();
                            } catch (RemoteException e) {
                                Toast.makeText(MessageUserListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }, shareTitle, shareContent, shareBitmapUrl, name, pictrue);
            }
        } else {
            // Outside share mode a tap opens the group's chat with its own id, name, picture and
            // type.
            ChatActivity.start(this, contactGroup.groupId, contactGroup.groupName, contactGroup.groupPicture, contactGroup.type);
        }
    }

    @Override
    public void onUserClick(ContactUser contactUser) {
        UserCardActivity.start(this, contactUser.userId);
    }
    //群成员界面有更多操作

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Replaces any other items with one always-visible item of id 1, which
        // onOptionsItemSelected handles.
        if (isOpenChat) {
            menu.clear();
            menu.add(0, 1, 0, "进入群聊").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case 1:
                // Opens the chat for menuId with the name and picture from startMenuList and with
                // menuType as the chat type.
                ChatActivity.start(this, menuId, groupName, groupPicture, menuType);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
