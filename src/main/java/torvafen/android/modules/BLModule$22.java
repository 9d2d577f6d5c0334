package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$22 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;

    public BLModule$22(BLModule module) {
        this.module = module;
    }

    /**
     * Same as the join result, but with no sync.
     */
    @Override
    public void onHttpResult(boolean succ, String message) {
        if (succ) {
            this.module.sendMessage(3053, 200, "√同意加入班级成功");
            return;
        }
        this.module.sendMessage(3053, 400, 0, null);
    }
}
