package torvafen.android.modules;

import java.util.concurrent.Callable;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.UserMessageDAO;

/**
 * Clears unread state in three places for one menu and child. The parameter order differs between
 * the constructor and the calls below.
 */
public class BLModule$20 implements Callable<Boolean> {
    final BLModule module;
    final long childId;
    final int menuId;

    public BLModule$20(BLModule module, int menuId, long childId) {
        this.module = module;
        this.menuId = menuId;
        this.childId = childId;
    }

    @Override
    public Boolean call() throws Exception {
        MsgMenuItemDAO.getSqlManager().clearUnread(this.menuId, this.childId);
        UserMessageDAO.getSqlManager().markAllReaded(this.childId, this.menuId);
        ChatMsgDAO.getSqlManager().markReadMessages(this.childId, this.menuId);
        return Boolean.valueOf(true);
    }
}
