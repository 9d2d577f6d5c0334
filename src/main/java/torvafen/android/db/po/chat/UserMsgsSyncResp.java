/*
 * User-message sync response that adds a sync time and a user message list to the shared paging
 * and sender fields.
 */
package torvafen.android.db.po.chat;

import java.util.List;

import torvafen.android.db.table.UserMessage;

public class UserMsgsSyncResp extends MsgsSyncResp {

    public long syncTime;

    public List<UserMessage> userMsgs;
}
