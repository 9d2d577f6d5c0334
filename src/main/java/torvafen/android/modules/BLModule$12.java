/*
 * Callable run through ChatMsgDAO's runBatch to save one chat message's current state, most often
 * after it has been marked SEND_FAILURE. It always returns true, so the caller goes on to post the
 * result.
 */
package torvafen.android.modules;

import java.util.concurrent.Callable;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.table.ChatMessage;

class BLModule$12 implements Callable<Boolean> {
    final BLModule module;
    final ChatMessage message;

    BLModule$12(BLModule module, ChatMessage message) {
        this.module = module;
        this.message = message;
    }

    @Override
    public Boolean call() throws Exception {
        ChatMsgDAO.getSqlManager().saveMessage(this.message);
        return Boolean.valueOf(true);
    }
}
