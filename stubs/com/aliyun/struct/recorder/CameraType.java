// Stand-in for the Aliyun short-video SDK's camera choice (closed, not served).
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
