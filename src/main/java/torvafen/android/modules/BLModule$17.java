package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.JsonUtil;

public class BLModule$17 implements HttpUIExecuter.ExecuteResultListener {
    final BLModule module;

    public BLModule$17(BLModule module) {
        this.module = module;
    }

    /**
     * On failure the body is parsed as a RestMessage. It is null when the body cannot be parsed.
     */
    @Override
    public void onHttpResult(boolean isSuccess, Object obj) {
        String result = (String) obj;
        if (isSuccess) {
            this.module.sendMessage(3001, 200, null);
            return;
        }
        this.module.sendMessage(3001, 400, (RestMessage) JsonUtil.toObject(result, RestMessage.class));
    }
}
