/*
 * Base for message sync responses: a hasMore flag, the sending users and menu items, extended by
 * the chat and user message response types.
 */
package torvafen.android.db.po.chat;

import java.util.List;

import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SimpleUserModel;

public class MsgsSyncResp {

    public boolean hasMore;

    public List<SimpleUserModel> senders;

    public List<MsgMenuItem> menuItems;
}
