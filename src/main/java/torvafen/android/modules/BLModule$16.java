package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;

public class BLModule$16 implements HttpUIExecuter.ExecuteResultListener {
    final BLModule module;

    public BLModule$16(BLModule module) {
        this.module = module;
    }

    /**
     * A result of "ok" counts as success even when the flag is false. obj must be a String or
     * null.
     */
    @Override
    public void onHttpResult(boolean isSuccess, Object obj) {
        String result = (String) obj;
        if (isSuccess || "ok".equals(result)) {
            this.module.sendMessage(3032, 200);
        } else {
            this.module.sendMessage(3032, 400);
        }
    }
}
