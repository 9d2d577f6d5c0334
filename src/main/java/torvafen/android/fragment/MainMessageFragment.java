/*
 * Shows the logged-in user's list of chat and notification entries in a pull-to-refresh list, or a
 * login and register panel when nobody is logged in. onInitView binds the views and creates the
 * adapter. onLazyLoad and most messages handled by onMessageReceived go through loadMenuList,
 * which first sets which of the two views is visible and then refills the adapter from
 * serviceAidl. The adapter calls back into the MenuClickListener methods. These either open a
 * detail or chat screen, or pass delete, read and pin changes to serviceAidl without touching the
 * adapter.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.ForgetPassWordActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.mainmessage.MessageAddressActivity;
import torvafen.android.activity.me.UserMessageTypeDetailActivity;
import torvafen.android.adapter.MainMessageListAdapter;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.UserLoginUtil;

public class MainMessageFragment extends LazyInitFragment implements MainMessageListAdapter.MenuClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private View notLoginView;
    /**
     * Created at the end of onInitView. refreshLoginState and loadMenuList test it for null, so
     * both do nothing until every view reference below has been bound.
     */
    private MainMessageListAdapter adapter;

    public static MainMessageFragment newInstance() {
        return new MainMessageFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_message, container, false);
    }

    @Override
    public final void onInitView(View v) {

        // 控件绑定初始化
        notLoginView = v.findViewById(R.id.mViewNotLogin);
        listView = (ListView) v.findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) v.findViewById(R.id.mPullToRefreshView);
        // Only the header pull is used: loading more at the bottom is turned off, and this
        // fragment is registered so that onHeaderRefresh runs when the user pulls down.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        // 点击联系人列表跳转到通讯录界面
        v.findViewById(R.id.mContactButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contacts screen opens only when checkLogin returns true.
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    MessageAddressActivity.start(getHostActivity());
                }
            }
        });

        // 点击搜索按钮事件定义
        v.findViewById(R.id.mSearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 点击登陆按钮事件定义
        notLoginView.findViewById(R.id.mLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the effects of checkLogin itself are wanted here; its result is discarded.
                UserLoginUtil.checkLogin(getHostActivity());
            }
        });

        // 点击注册按钮事件定义
        notLoginView.findViewById(R.id.mLoginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动注册界面
                ForgetPassWordActivity.launch(getHostActivity(), 1, "");
            }
        });

        // 控件属性初始化
        TextView textView = (TextView) notLoginView.findViewById(R.id.mLoginTipTitle);
        textView.setText("登录后查看您的聊天信息");
        // 设置消息列表Adapter
        adapter = new MainMessageListAdapter(getHostActivity(), this);
        // Assigning the adapter last keeps it null until notLoginView and refreshView are set,
        // which is what the null checks further down rely on.
        listView.setAdapter(adapter);
    }

    /**
     * Exactly one of the list and the not-logged-in panel is left visible, chosen by
     * UserLoginUtil.isLoggedIn(). Nothing happens before onInitView has run.
     */
    private void refreshLoginState() {
        if (adapter != null) {
            if (UserLoginUtil.isLoggedIn()) {
                refreshView.setVisibility(View.VISIBLE);
                notLoginView.setVisibility(View.GONE);
            } else {
                refreshView.setVisibility(View.GONE);
                notLoginView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onLazyLoad() {
        loadMenuList();
    }

    private void loadMenuList() {
        // Visibility is updated before the query, so a login or logout still shows even if the
        // query below throws.
        refreshLoginState();
        try {
            if (adapter != null) {
                // The query result replaces the adapter's items as a whole. Any exception is
                // caught and discarded, so the previous items stay on screen.
                List<MsgMenuItem> menuItems = serviceAidl.queryChatMenuList(false);
                adapter.setItems(menuItems);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void onHeaderRefresh(final PullToRefreshView view) {
        if (serviceAidl != null) {
            try {
                serviceAidl.syncMessageFromServer();
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
        // delay 500 ms
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete();
            }
        }, 500);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // A login reloads only when arg1 is 200. Logout, tab-tip and sync-result messages only
        // change visibility, without a new query. Data-change messages run a full reload.
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                if (msg.arg1 == 200) {
                    loadMenuList();
                }
                break;
            case Msg.BL.BL_LOGOUT_RESULT:
                refreshLoginState();
                break;
            case Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS:
            case Msg.BL.BL_FORGET_PWD_SUCCESS:
            case Msg.BL.BL_MSG_UPDATE:
            case Msg.BL.BL_GROUP_MENU_UPDATE:
            case Msg.BL.BL_CHAT_MENU_UPDATE:
            case Msg.BL.BL_USER_MESSAGE_UPDATE:
            case Msg.BL.BL_CHAT_CLEAR:
                loadMenuList();
                break;
            case Msg.BL.BL_MAIN_TAB_TIP:
            case Msg.BL.SYNC_DATA_RESULT:
                refreshLoginState();
                break;
            case Msg.BL.USER_PROFILE_UPDATE:
                // Patches one entry in place instead of running a new query. The first item that
                // isPeerChat and whose id equals the user id takes the new name and icon, and then
                // the loop stops. For example, a profile update for user 42 renames only the
                // one-to-one chat with id 42; a group entry with id 42 is skipped by the
                // isPeerChat test.
                if (msg.obj != null && adapter != null && msg.obj instanceof SimpleUserModel) {
                    SimpleUserModel userModel = (SimpleUserModel) msg.obj;
                    // 更新对应单聊菜单的名称和头像
                    if (!CheckUtil.isEmpty(adapter.items)) {
                        for (MsgMenuItem item : adapter.items) {
                            if (item.isPeerChat() && item.getId() == userModel.getUserId()) {
                                item.setName(userModel.getUserName());
                                item.setIcon(userModel.getUserPicture());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onMessageClick(MsgMenuItem item) {
        // Five notification-style types open UserMessageTypeDetailActivity and four chat types
        // open ChatActivity, both given the item's id and type. Any other type is ignored.
        switch (item.getTypeEnum()) {
            case REPLY:
            case NOTICE:
            case RECOMMEND:
            case DOLIKE:
            case ATTENTION:
                UserMessageTypeDetailActivity.launch(getHostActivity(), item.getId(), item.getType(), item.getName());
                break;
            case GROUPCHAT:
            case P2PCHAT:
            case CLASSGROUPCHAT:
            case TEACHERGROUPCHAT:
                ChatActivity.start(getHostActivity(), item.getId(), item.getName(), item.getIcon(), item.getType());
                break;
            default:
                //其他类型不做处理
                break;
        }
    }

    @Override
    public final void onDeleteMessage(MsgMenuItem item) {
        if (serviceAidl != null) {
            try {
                serviceAidl.deleteChatMenu(item.getId(), item.getType());
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }

    @Override
    public final void onMarkRead(MsgMenuItem item) {
        if (serviceAidl != null) {
            try {
                serviceAidl.clearChatNotif(item.getId(), item.getType());
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }

    @Override
    public final void onMarkUnread(MsgMenuItem item) {
        if (serviceAidl != null) {
            try {
                serviceAidl.setChatMenuUnRead(item.getId(), item.getType());
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }

    @Override
    public final void onSetTop(MsgMenuItem item) {
        if (serviceAidl != null) {
            try {
                // true pins the entry; onCancelTop passes false to the same call.
                serviceAidl.setChatMenuTop(item.getId(), item.getType(), true);
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }

    @Override
    public final void onCancelTop(MsgMenuItem item) {
        if (serviceAidl != null) {
            try {
                serviceAidl.setChatMenuTop(item.getId(), item.getType(), false);
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }
}
