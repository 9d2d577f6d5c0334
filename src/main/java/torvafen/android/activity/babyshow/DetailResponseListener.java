/*
 * Forwards a successful, non-null detail response to the fragment's callback field, read at the
 * moment the result arrives, and does nothing on failure, a null result or a null callback.
 */
package torvafen.android.activity.babyshow;

import com.torvafen.hedone.model.WaWaShowDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;

final class DetailResponseListener implements HttpUIExecuter.ExecuteResultListener {

    final BabyShowDetailFragment fragment;

    DetailResponseListener(BabyShowDetailFragment captured) {
        fragment = captured;
    }

    @Override
    public void onHttpResult(boolean isSuccess, Object result) {
        WaWaShowDetailResponse response = (WaWaShowDetailResponse) result;
        if (isSuccess && response != null) {
            if (fragment.callback != null) {
                fragment.callback.onResult(response);
            }
        }
    }
}
