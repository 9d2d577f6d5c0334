package torvafen.android.modules;

import torvafen.android.modules.business.SyncDataCallback;

public class BLModule$10 implements SyncDataCallback {
    final BLModule module;
    final long id;

    public BLModule$10(BLModule module, long id) {
        this.module = module;
        this.id = id;
    }

    /**
     * Switches to the child only after the sync has finished.
     */
    @Override
    public final void onSyncFinished() {
        this.module.switchChild(this.id);
    }
}
