// Stand-in for Aliyun HTTPDNS's DegradationFilter (the SDK is not served): asked whether a host skips HTTPDNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
