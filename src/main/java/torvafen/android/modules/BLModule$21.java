package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$21 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;

    public BLModule$21(BLModule module) {
        this.module = module;
    }

    /**
     * Success starts a full sync, then sends 3053 with a tip text. Failure sends 3053 with 400 and
     * no tip.
     */
    @Override
    public void onHttpResult(boolean succ, String message) {
        if (succ) {
            this.module.getDataSyncModule().syncData(true, true, null);
            this.module.sendMessage(3053, 200, "√申请加入幼儿园成功");
            return;
        }
        this.module.sendMessage(3053, 400, 0, null);
    }
}
