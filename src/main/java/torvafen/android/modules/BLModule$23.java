package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$23 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;
    final String action;

    public BLModule$23(BLModule module, String action) {
        this.module = module;
        this.action = action;
    }

    /**
     * An unknown action gives an empty tip. The sync at the end runs after both success and
     * failure.
     */
    @Override
    public void onHttpResult(boolean succ, String message) {
        String tip = "";
        if (succ) {
            if ("remove".equals(this.action)) {
                tip = "√移出班级成功";
            } else if ("reject".equals(this.action)) {
                tip = "拒绝加入班级成功";
            } else if ("cancel".equals(this.action)) {
                tip = "取消加入班级成功";
            } else if ("quit".equals(this.action)) {
                tip = "退出班级成功";
            }
            this.module.sendMessage(3053, 200, tip);
        } else {
            this.module.sendMessage(3053, 400, 0, null);
        }
        this.module.getDataSyncModule().syncData(true, false, null);
    }
}
