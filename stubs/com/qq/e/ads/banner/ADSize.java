// Stand-in for Tencent GDT ads' banner size (the ad SDK is not served).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
