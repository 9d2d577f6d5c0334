package torvafen.android.modules;

import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$1 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;
    final long childId;
    final FamilyMergeProfile merg;

    public BLModule$1(BLModule module, long childId, FamilyMergeProfile merg) {
        this.module = module;
        this.childId = childId;
        this.merg = merg;
    }

    /**
     * On success, 3019 is sent with the child id, and all data is reset and synced again when
     * merg.results is true. A failure sends nothing.
     */
    @Override
    public void onHttpResult(boolean succ, String message) {
        if (succ) {
            this.module.sendMessage(3019, Long.valueOf(this.childId));
            if (this.merg.results) {
                this.module.getDataSyncModule().resetAndSyncData();
            }
        }
    }
}
