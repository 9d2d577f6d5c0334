/*
 * Shows the signed-in user's contact book: a header with follow, fans and chat entries and a list
 * of class groups, above an alphabetically sorted grid of contacts with a letter side bar for
 * jumping. Contacts are loaded first from a locally cached JSON response and then from the
 * network. The network result refreshes that cache and rebuilds both lists through updateContacts.
 * Launched through startForShare, the same screen works as a share target picker: the share fields
 * read from the intent are passed on to the other pickers, and tapping a group or a person sends
 * the shared content to it as a chat card after a confirmation dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.ContactResp;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.ShareReportRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.babyshow.AttentionType;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.discover.UserFansListActivity;
import torvafen.android.activity.mainmessage.adapter.AddressAdapter;
import torvafen.android.activity.mainmessage.adapter.AddressGroupAdapter;
import torvafen.android.activity.me.RecommendAttentionActivity;
import torvafen.android.db.dao.CachedJsonDataDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.CachedJsonData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.GroupOpenType;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;

/**
 * 通讯录
 */
public class MessageAddressActivity extends BaseActivity implements AddressAdapter.OnItemClickUserListen,
        AddressGroupAdapter.OnItemClickAddressListen {
    /**
     * The side bar reports touched letters and shows the current one in charDialog. Its letters
     * come from the sorted contacts in updateContacts.
     */
    private SideBar           sideBar;
    private TextView          charDialog;
    AddressAdapter            addressAdapter;
    private PinyinComparator  pinyinComparator;

    /**
     * Grid of contacts with headerView added on top, so grid positions include the header.
     */
    HeaderFooterGridView      gridView;
    private View              headerView;
    private View              attentionView;
    private View              fansView;
    private View              chatView;
    private TextView          titleView;
    private LinearLayout      groupLayout;
    /**
     * Created with the extra argument 1 and fed the response's groups. It reports taps back
     * through onGroupClick.
     */
    private AddressGroupAdapter   addressGroupAdapter;
    private ExpandListView    groupListView;

    /**
     * Read once when the activity object is built. It keys both the cached contact JSON and the
     * network result saved back to the cache.
     */
    long                      currentUserId    = LoginResultDAO.getInstance().getUserId();

    /**
     * The share fields below are copied from the intent in onCreate and are only meaningful when
     * isSelectShare is true.
     */
    ShareDataType             shareDataType;
    boolean                   isSelectShare;
    /**
     * Not set by startForShare, so it stays false unless the launching intent adds the "isWebView"
     * extra.
     */
    boolean                   isWebView;
    long                      shareDataId;
    String                    shareTitle;
    String                    shareContent;
    String                    shareBitmapUrl;
    String                    sharePictureUrl;
    int                       sharePlatform;
    String                    shareUrl;

    /**
     * 存储联系人名单
     */
    List<UserProfileExt>      userProfiles     = new ArrayList<UserProfileExt>();
    /**
     * Cache category passed to saveJson when a fresh contact list arrives.
     */
    CachedJsonData.CachedJsonDataType cachedDataType = CachedJsonData.CachedJsonDataType.MainMessage_list_data;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageAddressActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Every extra key written here must match a key read in onCreate. The enum travels as a
     * Serializable and is cast back to ShareDataType there.
     */
    public static void startForShare(Context context, long shareDataId, String shareTitle,
            String shareContent, String shareBitmapUrl ,Enum<ShareDataType> shareDataType, String sharePictureUrl, String shareUrl, int sharePlatform) {
        Intent intent = new Intent(context, MessageAddressActivity.class);
        intent.putExtra("isSelectShare", true);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_address);
        
        Intent intent = getIntent();
        isSelectShare = intent.getBooleanExtra("isSelectShare", false);
        isWebView = intent.getBooleanExtra("isWebView", false);
        // A missing shareDataId defaults to 0, which sendShareCard treats as nothing to share
        // unless isWebView is set.
        shareDataId = intent.getLongExtra("shareDataId", 0);
        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");
        sharePictureUrl = intent.getStringExtra("sharePictureUrl");
        sharePlatform = intent.getIntExtra("sharePlatform", 0);
        shareUrl = intent.getStringExtra("shareUrl");
        shareDataType = (ShareDataType) intent.getSerializableExtra("shareDataType");
        
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        charDialog = (TextView) findViewById(R.id.mCharDialog);

        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_message_address_view,
                null);
        attentionView = headerView.findViewById(R.id.mMainMsgAddressAttention);
        fansView = headerView.findViewById(R.id.mMainMsgAddressFans);
        chatView = headerView.findViewById(R.id.mMainMsgAddressChat);
        titleView = (TextView) headerView.findViewById(R.id.mMainMsgAddressTitle);
        groupLayout = (LinearLayout) headerView.findViewById(R.id.mMainMsgAddressGroupLay);
        groupListView = (ExpandListView) headerView.findViewById(R.id.mMainMsgAddressGroupList);

        // The header must be added before setAdapter so that it is shown above the contact grid.
        gridView.addHeaderView(headerView);
        addressAdapter = new AddressAdapter(this, this);
        gridView.setAdapter(addressAdapter);
        addressGroupAdapter = new AddressGroupAdapter(this, this, 1);
        groupListView.setAdapter(addressGroupAdapter);

        // 实例化汉字转拼音类
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(charDialog);
        // The first character of the touched label is mapped to the first grid position of that
        // letter. A result of -1 means no contact starts with it, and the selection stays
        // unchanged.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = addressAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    gridView.setSelection(position);
                }
            }
        });

        // Cached contacts are shown at once. The loading dialog appears only when no cache row
        // exists for this user. A row with empty or unparsable JSON shows neither contacts nor the
        // dialog.
        CachedJsonData cachedJsonData = CachedJsonDataDAO.getSqlManager().findByGroupId(currentUserId);
        if (cachedJsonData != null) {
            if (!CheckUtil.isEmpty((CharSequence) cachedJsonData.getJsonData())) {
                ContactResp contactsCached = JsonUtil.toObject(cachedJsonData.getJsonData(),
                        ContactResp.class);
                if (contactsCached != null) {
                    updateContacts(contactsCached);
                }
            }
        } else {
            loadingDialog.show();
        }

        // The network request always runs, even when cached data was shown. A successful response
        // overwrites the cache and rebuilds the lists. A failure only dismisses the dialog and
        // leaves any cached view in place.
        ContactUserResourceImpl.getInstance().getContactList(new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean isSuccess, Object object) {
                ContactResp contacts = (ContactResp) object;
                loadingDialog.dismiss();
                if (isSuccess && contacts != null) {
                    CachedJsonDataDAO.getSqlManager().saveJson(contacts, cachedDataType, currentUserId);

                    updateContacts(contacts);
                }
            }

        });

        // In share mode, the follow and fans entries pass the share fields to the next picker and
        // close this screen. The chat entry opens the group list and keeps this screen open.
        final long userId = LoginResultDAO.getInstance().getUserId();
        // 关注、粉丝、私信点击事件
        attentionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    if (isSelectShare) {
                        RecommendAttentionActivity.startForShare(MessageAddressActivity.this,
                                AttentionType.MINE, userId, shareDataId, shareTitle, shareContent, shareBitmapUrl, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
                        finish();
                    } else {
                        RecommendAttentionActivity.start(MessageAddressActivity.this,
                                AttentionType.MINE, userId, true);
                    }
            }

        });
        fansView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSelectShare) {
                    UserFansListActivity.startWithShare(MessageAddressActivity.this, userId, "我的粉丝", shareDataId, shareTitle, shareContent, shareBitmapUrl, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
                    finish();
                } else {
                    UserFansListActivity
                            .start(MessageAddressActivity.this, userId, "我的粉丝", true);
                }
            }

        });
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectShare) {
                    MessageUserListActivity.startShareSelect(MessageAddressActivity.this, MessageUserListActivity.CONTENT_GROUP_LIST, shareDataId, shareTitle, shareContent, shareBitmapUrl, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
                } else {
                    MessageUserListActivity.startContentList(MessageAddressActivity.this,
                            MessageUserListActivity.CONTENT_GROUP_LIST);
                }
            }
        });
    }

    /**
     * Runs on the cached response and on the network response, so it may run twice and must
     * rebuild every view from the given response.
     */
    private void updateContacts(ContactResp contacts) {
        // With no groups, the whole group section in the header is hidden and the group adapter
        // keeps its previous items.
        if (!CheckUtil.isEmpty(contacts.groups)) {
            titleView.setText(contacts.groupsTitle);
            groupLayout.setVisibility(View.VISIBLE);
            addressGroupAdapter.setItems(contacts.groups);
        } else {
            groupLayout.setVisibility(View.GONE);
        }

        List<ContactUser> contactsArray = contacts.contacts;
        // userProfiles is cleared and refilled only when the response has contacts. An empty
        // contact list leaves the previously shown profiles in place.
        if (!CheckUtil.isEmpty(contactsArray)) {
            userProfiles.clear();
            for (ContactUser item : contactsArray) {
                userProfiles.add(new UserProfileExt(item.userId, item.userName, item.userPicture));
            }

            Set<Long> usersIdsSet = new HashSet<Long>();
            for (ContactUser item : contactsArray) {
                usersIdsSet.add(item.userId);
            }
        }

        if (CheckUtil.isEmpty(userProfiles)) {
            userProfiles = new ArrayList<UserProfileExt>();
        }

        // 根据a-z进行排序
        UserProfileExt.filledSoftLetters(userProfiles);
        Collections.sort(userProfiles, pinyinComparator);

        // The side bar gets one label per contact in sorted order, so it can hold repeats such as
        // A, A, B when several names share a letter.
        if (!CheckUtil.isEmpty(userProfiles)) {
            String[] sideBarContent = new String[userProfiles.size()];
            for (int i = 0; i < userProfiles.size(); i++) {
                sideBarContent[i] = userProfiles.get(i).getSortLetters();
            }
            sideBar.setContent(sideBarContent);
        }

        addressAdapter.setItems(userProfiles);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加搜索按钮
        MenuItem searchMenuItem = menu.add(0, 1, 0, R.string.search);
        searchMenuItem.setIcon(R.drawable.action_icon_search);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // In share mode the search screen also receives the share fields, so a user picked
            // from search can be sent the card.
            if (isSelectShare) {
                SearchMessageUserActivity.launchShare(MessageAddressActivity.this, shareDataId, shareTitle, shareContent, shareBitmapUrl, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
            } else {
                SearchMessageUserActivity.launch(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 班群点击监听
     */
    @Override
    public final void onGroupClick(ContactGroup group) {
        // In share mode a tapped group receives the card as a class group chat message. Otherwise
        // only a group whose status equals the group chat value opens the chat room directly, and
        // any other group opens its member list.
        if (isSelectShare) {
            sendShareCard(group.groupId, BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue(),
                    group.groupName, group.groupPicture);
        } else {
            // 进入班群聊天室
            if (group.status == GroupOpenType.GROUPCHAT.getValue()) {
                ChatActivity.start(this, group.groupId, group.groupName, group.groupPicture,
                        group.type);
            } else {
                MessageUserListActivity.startMenuList(this, group.groupId, group.type,
                        MessageUserListActivity.CONTENT_MEMBER_LIST, group.open, group.groupName, group.groupPicture,
                        group.contcatName);
            }
        }
    }

    /**
     * 个人点击监听
     */
    @Override
    public final void onUserClick(UserProfileExt userProfile) {
        // In share mode a tapped person receives the card as a one-to-one chat message. Otherwise
        // the person's profile card opens.
        if (isSelectShare) {
            sendShareCard(userProfile.getUserId(), BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue(),
                    userProfile.getUserName(), userProfile.getUserPicture());
        } else {
            UserCardActivity.start(this, userProfile.getUserId());
        }
    }
    
    /**
     * peerId and recvType choose the conversation. title and imageUrl describe the receiver in the
     * confirmation dialog, while the card itself is built from the share fields.
     */
    private void sendShareCard(final long peerId, final int recvType, String title, String imageUrl) {
        // Nothing is sent when there is no shared item id, except for web page shares, which carry
        // a URL instead.
        if (shareDataId == 0 && !isWebView) {
            return;
        }
        // Web page shares replace both images with a fixed default picture path, and the bitmap
        // URL is derived from that path with toSquareQuarterUrl.
        if (isWebView) {
            // 资源化图片
            sharePictureUrl = "/files/app/link_default";
            shareBitmapUrl = ImageUtil.toSquareQuarterUrl(sharePictureUrl);
        }
        ShareNativeDialog.showShareDialog(getFragmentManager(), new ShareNativeDialog.ResultCallback() {
            @Override
            public void onResult(boolean complete) {
                // A cancelled dialog does nothing and leaves the picker open for another choice.
                if (complete) {
                    ChatCardModel chatCardModel = new ChatCardModel();
                    ChatCardAction action = new ChatCardAction();
                    if (isWebView) {
                        chatCardModel.shareUrl = shareUrl;
                    }
                    chatCardModel.title = shareTitle;
                    chatCardModel.content = shareContent;
                    chatCardModel.imageUrl = sharePictureUrl;
                    // The card's native action is built from the share type and platform, and its
                    // content is the shared item id, so a card sent from a web page share holds
                    // "0".
                    action.aciton = NativeUrlParser.buildShareUrl(shareDataType, sharePlatform).action;
                    action.content = String.valueOf(shareDataId);
                    chatCardModel.shareNativeCall = action;
                    String msgContent = JsonUtil.toJson(chatCardModel);
                    try {
                        // The share report is sent and the screen closes only after the card
                        // message call returns. A RemoteException skips both, shows a failure
                        // toast and keeps the screen open.
                        serviceAidl.sendCardMessage(msgContent, peerId, recvType);
                        ShareReportRequest shareReport = new ShareReportRequest();
                        shareReport.title = shareTitle;
                        shareReport.content = shareContent;
                        ShareReportResourceImpl.getInstance().reportShare(shareReport, 1);
                        finish();
                    } catch (RemoteException e) {
                        Toast.makeText(MessageAddressActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, shareTitle, shareContent, shareBitmapUrl, title, imageUrl);
    }
    
    
}
