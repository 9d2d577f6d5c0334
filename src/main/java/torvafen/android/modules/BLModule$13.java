package torvafen.android.modules;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$13 implements HttpUIExecuter.HttpExecuteResult {
    final long msgId;
    final BLModule module;

    public BLModule$13(BLModule module, long msgId) {
        this.module = module;
        this.msgId = msgId;
    }

    /**
     * On success the stored message is marked revoked, and its menu item preview is updated with
     * the revoked display text. 3044 is sent with 200 even when the message is not stored locally,
     * and with 400 on failure.
     */
    @Override
    public void onHttpResult(boolean succeed, String message) {
        if (succeed) {
            ChatMessage chatMessage = (ChatMessage) ChatMsgDAO.getSqlManager().getById(Long.valueOf(this.msgId));
            if (chatMessage != null) {
                ChatMsgDAO dao = ChatMsgDAO.getSqlManager();
                chatMessage.setMessageRevoked(true);
                dao.saveMessageStatus(chatMessage);
                String displayText = ChatMsgDAO.buildDisplayText(chatMessage);
                MsgMenuItemDAO.getSqlManager().confirmSent(chatMessage.getId(), chatMessage.getMsgType(), chatMessage
                        .getMenuId(), displayText, chatMessage.getUpdateTime(), true);
            }
            this.module.sendMessage(3044, 200, 0, Long.valueOf(this.msgId));
            return;
        }
        this.module.sendMessage(3044, 400, 0, Long.valueOf(this.msgId));
    }
}
