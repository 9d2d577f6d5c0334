/*
 * Result listener for the WeChat bind request sent by WechatAuthCallback. On success it starts a
 * data sync with arguments true and false, then posts BL_WEICHAT_BIND_SUCCESS with 200. On failure
 * it posts the same message with 400.
 */
package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;

class BLModule$6 implements HttpUIExecuter.HttpExecuteResult {
    final BLModule module;

    BLModule$6(BLModule module) {
        this.module = module;
    }

    @Override
    public void onHttpResult(boolean succ, String message) {
        if (!succ) {
            this.module.sendMessage(Msg.BL.BL_WEICHAT_BIND_SUCCESS, 400);
        } else {
            this.module.getDataSyncModule().syncData(true, false, null);
            this.module.sendMessage(Msg.BL.BL_WEICHAT_BIND_SUCCESS, 200);
        }
    }
}
