package torvafen.android.util;

import android.app.Activity;

/** Runs a payment call the server handed out (WeChat Pay or Alipay) through the app's pay routes. */
public final class PayUtils {
    private PayUtils() {
    }

    public interface PayCallback {
        /** The pay service's return address for the order; it ends in "succeed" when paid. */
        void onResult(Object result);

        void onFinished(boolean finished);
    }

    public static void pay(Activity activity, String payInfo, final PayCallback callback) {
        NativeUrlParser.handleUrl(activity, payInfo, new NativeUrlParser.CallbackHandler<Object>() {
            @Override
            public void onResult(Object result) {
                callback.onResult(result);
            }

            @Override
            public void onSuccess(boolean success) {
                callback.onFinished(success);
            }
        });
    }
}
