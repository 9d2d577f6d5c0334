// Stand-in for the Weibo SDK's constants (the SDK is not served).
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static final String ACTION_WEIBO_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
