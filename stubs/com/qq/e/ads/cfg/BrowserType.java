// Stand-in for Tencent GDT ads' browser choice (the ad SDK is not served).
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
