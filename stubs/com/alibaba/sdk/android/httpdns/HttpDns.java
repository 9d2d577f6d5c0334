// Stand-in for Aliyun HTTPDNS's entry point (the SDK is not served): hands out the one service.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context ctx, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
