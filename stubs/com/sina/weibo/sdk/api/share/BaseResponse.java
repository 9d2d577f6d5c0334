// Stand-in for the Weibo SDK's answer (the SDK is not served).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
