// Stand-in for the Aliyun short-video SDK's video quality levels (closed, not served).
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
