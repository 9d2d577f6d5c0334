/*
 * Eager singleton that holds at most one pending share callback and one pending auth callback in
 * public fields. A caller sets a field before starting a request, and the matching notify method
 * later passes the result on and then clears the field. Each callback therefore fires at most
 * once, and a result that arrives with no callback set is dropped.
 */
package torvafen.android.libary.utils.thirdpartshare;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXShareManager {
    private static WXShareManager instance = new WXShareManager();

    public static WXShareManager getInstance() {
        return instance;
    }

    private WXShareManager() {
    }

    public ShareCallback shareCallback;
    public OnAuthCallback authCallback;

    public interface ShareCallback {
        void onShareResult(boolean success);
    }

    public interface OnAuthCallback {
        void onAuthResult(BaseResp response);
    }

    public final void notifyShareResult(boolean success) {
        if (shareCallback != null) {
            shareCallback.onShareResult(success);
            // Cleared after the call, so a second result for the same request reaches nobody.
            shareCallback = null;
        }
    }

    public final void notifyAuthResult(BaseResp resp) {
        if (authCallback != null) {
            authCallback.onAuthResult(resp);
            authCallback = null;
        }
    }
}
