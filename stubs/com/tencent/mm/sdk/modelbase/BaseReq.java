// Stand-in for the WeChat SDK's request base (the old com.tencent.mm.sdk SDK is not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** 1 sign-in, 2 share, 5 pay. */
    public abstract int getType();
}
