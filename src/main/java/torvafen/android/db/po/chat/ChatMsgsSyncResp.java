/*
 * Chat-message sync response that adds a sync time and a chat message list to the shared paging
 * and sender fields.
 */
package torvafen.android.db.po.chat;

import java.util.List;

import torvafen.android.db.table.ChatMessage;

public class ChatMsgsSyncResp extends MsgsSyncResp {

    public long syncTime;

    public List<ChatMessage> chatMsgs;
}
