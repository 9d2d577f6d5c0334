package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$7 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;

    public BLModule$7(BLModule module) {
        this.module = module;
    }

    /**
     * Reports only the outcome, as 3036 with 200 or 400.
     */
    @Override
    public void onHttpResult(boolean succ, String message) {
        if (succ) {
            this.module.sendMessage(3036, 200);
        } else {
            this.module.sendMessage(3036, 400);
        }
    }
}
