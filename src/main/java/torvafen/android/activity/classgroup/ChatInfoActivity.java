/*
 * Shows the settings screen for one chat, either a group or a single contact, chosen by the
 * isGroup extra. onCreate reads the peer id and receive type from the intent, closes the screen if
 * either is missing, then wires the controls in initComponents and fetches data in loadDataAsync.
 * A group loads its members, total, not-disturb flag and a more-members link from the server; a
 * single chat loads one user card and shows it as a one-member list. The not-disturb switch,
 * leave-group and clear-history actions each send a request and then update the local chat service
 * through serviceAidl.
 */
package torvafen.android.activity.classgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.MsgRequest;
import com.torvafen.hedone.model.UserCardResp;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.chat.ChatInfoMembAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.activity.mainmessage.MessageUserListActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.libary.utils.helper.ActivityHelper;

import org.androidannotations.api.view.HasViews;

/**
 * 聊天信息
 */
public class ChatInfoActivity extends BaseActivity {

    SlipButton slipButton;
    ExpandGridView memberGridView;
    ChatInfoMembAdapter membAdapter;
    LinearLayout memberLayout;
    TextView totalText;
    TextView deleteText;

    /**
     * -1 means the extra was not supplied. onCreate closes the screen if peerId or recvType stays
     * -1.
     */
    long peerId = -1;
    int recvType = -1;
    private boolean isGroup;

    /**
     * Set only by startGroupChat; startChat leaves these extras out, so they are null for single
     * chats.
     */
    String groupName;
    String groupPicture;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class reads its extras, sets the layout, then calls initComponents and loadDataAsync
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_chat_info);

        slipButton = (SlipButton) findViewById(R.id.mChatInfoSButton);
        memberGridView = (ExpandGridView) findViewById(R.id.mChatMembGridView);
        memberLayout = (LinearLayout) findViewById(R.id.mClassGroupMemberLay);
        totalText = (TextView) findViewById(R.id.mClassGroupTotal);
        deleteText = (TextView) findViewById(R.id.mChatInfoDelete);

        // These extra keys must match the ones written by startGroupChat and startChat.
        peerId = getIntent().getLongExtra("mMenuId", -1);
        recvType = getIntent().getIntExtra("mMenuType", -1);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupName = getIntent().getStringExtra("mGroupName");
        groupPicture = getIntent().getStringExtra("mGroupPicture");
        // Leaving is offered only for groups.
        if (isGroup) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        setTitle("聊天信息");

        // The check runs before any listener is set or request sent, so a screen opened without
        // both ids never reaches the server.
        if (peerId == -1 || recvType == -1) {
            Log.e("UI", "ChatInfoActivity onCreate invalid args, peerId:" + peerId + ", recvType:" + recvType);
            finish();
            return;
        }

        initComponents();
        loadDataAsync();
    }

    void initComponents() {
        // Tapping a member opens that user's card by userId.
        membAdapter = new ChatInfoMembAdapter(this, new ChatInfoMembAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(ContactUser contactUser) {
                UserCardActivity.start(ChatInfoActivity.this, contactUser.userId);
            }
        });
        memberGridView.setAdapter(membAdapter);

        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(final boolean value) {
                EventReport.trackSimpleEvent(ChatInfoActivity.this, "classgroup_classgroup_closemessagenotice");
                // send request to server
                final ChatInfoActivity activity = ChatInfoActivity.this;
                // The switch value is the new not-disturb state. The server is told first; on
                // success the local chat service gets the opposite value as its notify flag, since
                // not disturbing means notifications off, and on failure the switch is flipped
                // back to match the server.
                MsgRequest msgRequest = new MsgRequest();
                msgRequest.msgType = activity.recvType;
                msgRequest.msgGroupId = activity.peerId;
                msgRequest.value = value;
                ContactUserResourceImpl.getInstance().updateNotDisturb(msgRequest, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean executeSuccess, Object resultData) {
                        if (executeSuccess) {
                            try {
                                activity.serviceAidl.updateChatNotifyEnable(activity.peerId, activity.recvType, !value);
                            } catch (Exception e) {
                                Log.e("UI", "", e);
                            }
                        } else {
                            activity.slipButton.setChecked(!value);
                        }
                    }
                });
            }
        });
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUserListActivity.startMenuList(ChatInfoActivity.this, peerId, recvType,
                        MessageUserListActivity.CONTENT_MEMBER_LIST, false, groupName, groupPicture, groupName);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgRequest msgRequest = new MsgRequest();
                msgRequest.msgType = recvType;
                msgRequest.msgGroupId = peerId;
                // Only on success is the chat removed from the local service and the screen
                // closed; a failed request leaves the screen open and unchanged.
                ContactUserResourceImpl.getInstance().quitGroup(msgRequest, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean executeSuccess, Object resultData) {
                        if (executeSuccess) {
                            try {
                                serviceAidl.deleteChatMenu(peerId, recvType);
                            } catch (Exception e) {
                                Log.e("UI", "exception occur", e);
                            }
                            ChatInfoActivity.this.finish();
                        }
                    }
                }, loadingDialog);
            }
        });
        findViewById(R.id.chat_info_clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing history happens only after the prompt is confirmed, and the call is
                // skipped when serviceAidl is null.
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            if (serviceAidl != null) {
                                serviceAidl.clearChatHistory(peerId, recvType);
                            }
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }
                    }
                }, null, getString(R.string.dialog_alert_title), getString(R.string
                        .button_text_clear_tip), R.string.ok, R.string.cancel);
            }
        });
    }

    /**
     * Both paths dismiss the loading dialog as soon as a response arrives, whether it succeeded or
     * not.
     */
    void loadDataAsync() {
        if (isGroup) {
            MsgRequest msgRequest = new MsgRequest();
            msgRequest.msgType = recvType;
            msgRequest.msgGroupId = peerId;
            ContactUserResourceImpl.getInstance().getContactGroup(msgRequest, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean executeSuccess, Object resultData) {
                    // The cast runs before the success check, so resultData must be a ContactGroup
                    // or null even when the request fails.
                    ContactGroup contactGroup = (ContactGroup) resultData;
                    loadingDialog.dismissLoading();
                    if (executeSuccess) {
                        onMembersLoaded(contactGroup);
                    }
                }
            });
        } else {
            // A single chat has no group, so the one peer's card is fetched and turned into a
            // one-element member list, and its notDisturb flag sets the switch.
            ContactUserResourceImpl.getInstance().getUserCard(peerId, 0, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean executeSuccess, Object resultData) {
                    UserCardResp resp = (UserCardResp) resultData;
                    loadingDialog.dismissLoading();
                    if (executeSuccess && resp != null) {
                        List<ContactUser> contactUsers = new ArrayList<ContactUser>();
                        ContactUser user = new ContactUser();
                        user.chatEnable = resp.sendable;
                        user.userName = resp.name;
                        user.userPicture = resp.picture;
                        user.userId = resp.userId;
                        contactUsers.add(user);
                        membAdapter.setItems(contactUsers);
                        slipButton.setChecked(resp.notDisturb);
                    }
                }
            }, null);
        }
    }

    /**
     * Called from the group path of loadDataAsync; it dismisses the loading dialog again and skips
     * every update when contactGroup is null.
     */
    void onMembersLoaded(ContactGroup contactGroup) {
        ChatInfoActivity activity = ChatInfoActivity.this;
        activity.loadingDialog.dismissLoading();
        if (contactGroup != null) {
            // Shows the total with a 共 prefix, so a total of 12 reads 共12; the grid may hold fewer
            // members, and memberLayout, which opens the full list, is visible only when hasMore
            // is set.
            activity.totalText.setText("共" + contactGroup.member.total);
            activity.membAdapter.setItems(contactGroup.member.members);
            activity.slipButton.setChecked(contactGroup.notDisturb);
            ViewUtil.setVisible(activity.memberLayout, contactGroup.member.hasMore);
        }
    }

    /**
     * Opens the screen for a group chat, including the group name and picture passed on by the
     * member-list link.
     */
    public static void startGroupChat(Context context, long peerId, int recvType, String groupName, String groupPicture) {
        Intent intent = new Intent(context, ChatInfoActivity.class);
        intent.putExtra("mMenuType", recvType);
        intent.putExtra("mMenuId", peerId);
        intent.putExtra("isGroup", true);
        intent.putExtra("mGroupName", groupName);
        intent.putExtra("mGroupPicture", groupPicture);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a one-to-one chat; no group name or picture is sent.
     */
    public static void startChat(final Context context, final long peerId, final int recvType) {
        final Intent intent = new Intent(context, ChatInfoActivity.class);
        intent.putExtra("mMenuType", recvType);
        intent.putExtra("mMenuId", peerId);
        intent.putExtra("isGroup", false);
        context.startActivity(intent);
    }
}
