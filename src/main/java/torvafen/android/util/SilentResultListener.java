/*
 * Implements the HTTP result listener; when a callback is set it only boxes the success flag, and
 * otherwise it returns without acting.
 */
package torvafen.android.util;

import torvafen.android.libary.types.HttpUIExecuter;

final class SilentResultListener implements HttpUIExecuter.ExecuteResultListener {
    /**回调函数*/
    ViewActionUtils.OnCallback<?, ?> callback;
    @Override
    public void onHttpResult(boolean success, Object t) {
        if (callback != null) {
            Boolean.valueOf(success);
        }
    }
}
