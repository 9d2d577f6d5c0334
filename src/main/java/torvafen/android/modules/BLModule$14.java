package torvafen.android.modules;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$14 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;
    final long id;

    public BLModule$14(BLModule module, long id) {
        this.module = module;
        this.id = id;
    }

    /**
     * The local message is deleted only after the server confirms. 3052 carries the id with 200 or
     * 400.
     */
    @Override
    public void onHttpResult(boolean succ, String result) {
        if (succ) {
            ChatMsgDAO.getSqlManager().deleteById2(Long.valueOf(this.id));
            this.module.sendMessage(3052, 200, 0, Long.valueOf(this.id));
            return;
        }
        this.module.sendMessage(3052, 400, 0, Long.valueOf(this.id));
    }
}
