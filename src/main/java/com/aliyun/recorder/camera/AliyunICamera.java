package com.aliyun.recorder.camera;

/**
 * 相机功能的抽象
 *
 */
public interface AliyunICamera {
}
