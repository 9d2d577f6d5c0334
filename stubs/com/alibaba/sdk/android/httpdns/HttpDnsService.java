// Stand-in for Aliyun HTTPDNS's resolver (the SDK and its servers are not available): it resolves
// no host to an IP, so callers keep the host name as it is.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {
    private DegradationFilter filter;
    private int timeout;

    public void setLogEnabled(boolean enabled) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setDegradationFilter(DegradationFilter filter) {
        this.filter = filter;
    }

    public void setTimeoutInterval(int millis) {
        timeout = millis;
    }

    /** No HTTPDNS server: null, the caller then uses the host itself. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
