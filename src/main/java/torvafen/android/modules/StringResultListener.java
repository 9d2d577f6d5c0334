/*
 * Generic HTTP callback for string responses. On success it parses the text into clazz when one is
 * given and sends the result with arg1 200; on failure it sends arg1 400 with no object.
 */
package torvafen.android.modules;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 字符串结果的通用回调处理，可指定 Class 解析结果
 */
class StringResultListener implements HttpUIExecuter.ExecuteResultListener {
    /**
     * Package-private fields with no constructor to set them; the caller must fill them, and
     * module must be non-null, before the callback runs.
     */
    BaseModule module;
    Class clazz;
    int what;

    @Override
    public void onHttpResult(boolean success, Object result) {
        String responseText = (String) result;
        Object responseObj = null;
        if (success) {
            if (clazz != null) {
                responseObj = JsonUtil.toObject(responseText, clazz);
            }
            module.sendMessage(what, 200, 0, responseObj);
        } else {
            module.sendMessage(what, 400, 0, null);
        }
    }
}
