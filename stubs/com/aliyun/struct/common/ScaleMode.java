// Stand-in for the Aliyun short-video SDK's crop scale modes (closed, not served).
package com.aliyun.struct.common;

public enum ScaleMode {
    PS, LB
}
