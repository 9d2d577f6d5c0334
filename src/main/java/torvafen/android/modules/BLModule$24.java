package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$24 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;
    final String action;

    public BLModule$24(BLModule module, String action) {
        this.module = module;
        this.action = action;
    }

    /**
     * On success "accept" sends 4501 and syncs, and any other action sends 4503. A success whose
     * result is not "ok" sends nothing. A failure sends 4504.
     */
    @Override
    public void onHttpResult(boolean succ, String result) {
        if (succ) {
            if ("ok".equals(result)) {
                if ("accept".equals(this.action)) {
                    this.module.sendMessage(4501);
                    this.module.getDataSyncModule().syncData(true, true, null);
                    return;
                }
                this.module.sendMessage(4503);
            }
            return;
        }
        this.module.sendMessage(4504);
    }
}
