/*
 * Lists the peer-to-peer chats from the chat menu list held by the bound service and lets the user
 * open or delete them. refreshList asks the service for the menu list, keeps only entries whose
 * isPeerChat is true, and swaps the fresh list into the adapter. It runs when the service connects
 * and on each BL_MSG_UPDATE or BL_GROUP_MENU_UPDATE message. A tap opens ChatActivity for that
 * chat, a long press offers a single delete action, and the action-bar item opens the class member
 * list for starting a new chat.
 */
package torvafen.android.activity.classgroup;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersForPeerActivity;
import torvafen.android.adapter.PeerChatAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * 私聊 菜单
 *
 */
public class PeerChatActivity extends BaseActivity {
    private ListView listView;
    private PeerChatAdapter adapter;
    /**
     * Replaced by a new list on every refresh, with the adapter's own reference updated to match.
     */
    private List<MsgMenuItem> menus = new ArrayList<MsgMenuItem>();

    /**
     * Clears the chat's notifications before removing its menu entry, both as P2P chats; a
     * RemoteException skips the refresh and is ignored.
     */
    private void deleteChat(long chatId) {
        try {
            serviceAidl.clearChatNotif(chatId, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
            serviceAidl.deleteChatMenu(chatId, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
            refreshList();
        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peer_chat);

        listView = (ListView) findViewById(R.id.listview);
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        adapter = new PeerChatAdapter(this, menus);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    final MsgMenuItem chat = (MsgMenuItem)adapter.getItem(position);
                    // The popup has one entry and onSelect ignores itemId, so choosing it always
                    // deletes the long-pressed chat; the chat name is passed as the last argument.
                    new PopupUpSelect(PeerChatActivity.this, new String[]{ getString(R.string.list_action_delete)+"::1" }, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onSelect(int itemId) {
                            deleteChat(chat.getId());
                        }
                    }, chat.getName());
                }
                // Returning true consumes the long press, so the click listener does not also open
                // the chat.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) return;

                MsgMenuItem chat = (MsgMenuItem)adapter.getItem(position);

                EventReport.trackSimpleEvent(PeerChatActivity.this, "classgroup_pirvatechat_message");
                // The chat is opened by id, with the name, icon and type taken from the same menu
                // entry.
                ChatActivity.start(PeerChatActivity.this, chat.getId(), chat.getName(), chat.getIcon(), chat.getType());
            }
        });
    }

    @Override
    protected final void onServiceConnected(IServiceAIDL aidl) {
        // refreshList calls serviceAidl, so the list is first loaded once the service has connected rather
        // than in onCreate.
        refreshList();
    }

    final void refreshList() {
        try {
            // Any exception, including one from the service call, leaves the adapter showing the
            // previous list.
            menus = new ArrayList<MsgMenuItem>();
            for (MsgMenuItem m : serviceAidl.queryChatMenuList(false)) {
                if (m.isPeerChat()) menus.add(m);
            }
            PeerChatAdapter adapter = this.adapter;
            adapter.menus = menus;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onHandleMessage(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_MSG_UPDATE:
            case Msg.BL.BL_GROUP_MENU_UPDATE:
                // 刷新列表
                refreshList();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so onOptionsItemSelected recognises it by comparing
        // titles.
        menu.add(R.string.button_peer_chat).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getResources().getString(R.string.button_peer_chat).equals(item.getTitle())) {
            ClassMembersForPeerActivity.launchForChat(PeerChatActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }
}
