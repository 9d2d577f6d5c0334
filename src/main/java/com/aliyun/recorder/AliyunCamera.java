/*
 * Wraps a CameraProxy for the recorder: flash settings and frame callbacks go straight to the
 * proxy, while native-ready, texture-id and picture callbacks go to camView when it exists and are
 * otherwise kept in fields. The flash mode is also stored as a code from 0 to 3, so getFlashType
 * can report it without asking the proxy.
 */
package com.aliyun.recorder;

import android.opengl.GLSurfaceView;

import com.aliyun.recorder.camera.AliyunICamera;
import com.aliyun.struct.recorder.FlashType;
import com.qu.preview.CamView;
import com.qu.preview.CameraProxy;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnNativeReady;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

class AliyunCamera implements AliyunICamera {
    CameraProxy cameraProxy;
    OnNativeReady nativeReadyCallback;
    OnPictureCallBack pictureCallback;
    OnTextureIdCallBack textureIdCallback;
    GLSurfaceView glSurfaceView;
    CamView camView;

    int previewWidth;
    int previewHeight;

    int flashMode;
    int cameraIndex;

    /**
     * The proxy exists from construction, so the flash and frame methods can be called at once.
     */
    AliyunCamera() {
        cameraProxy = new CameraProxy();
    }

    /**
     * The stored code changes before the proxy is asked, even when the proxy returns false; a null
     * type throws at the switch.
     */
    public final boolean setFlashMode(FlashType type) {

        switch (type) {
            case OFF:
                flashMode = 0;
                break;
            case AUTO:
                flashMode = 1;
                break;
            case ON:
                flashMode = 2;
                break;
            case TORCH:
                flashMode = 3;
                break;
            default:
                break;
        }
        return cameraProxy.setFlashMode(type.toString());
    }

    /**
     * Without a camView the callback is only held in a field; an existing camView gets it
     * directly, and the texture-id and picture setters follow the same rule.
     */
    public final void setOnNativeReady(OnNativeReady callBack) {
        if (camView != null) {
            camView.setOnNativeReadyListener(callBack);
        } else {
            nativeReadyCallback = callBack;
        }
    }

    public final void setOnFrameCallBack(OnFrameCallBack callBack) {
        cameraProxy.setOnFrameCallBack(callBack);
    }

    public final void setOnFrameCallBackInternal(CameraProxy.OnFrameCallBackInternal callBack) {
        cameraProxy.setOnFrameCallBackInternal(callBack);
    }

    public final void setOnTextureIdCallback(OnTextureIdCallBack callBack) {
        if (camView != null) {
            camView.setOnTextureIdCallback(callBack);
        } else {
            textureIdCallback = callBack;
        }
    }

    public final void setOnPictureCallBack(OnPictureCallBack cb) {
        if (camView == null) {
            pictureCallback = cb;
        } else {
            camView.setOnPictureCallBack(cb);
        }
    }


    /**
     * Maps the stored code back: 0 OFF, 1 AUTO, 2 ON, 3 TORCH; the default code 0 and any unknown
     * code give OFF.
     */
    final FlashType getFlashType() {
        FlashType type = FlashType.OFF;
        switch (flashMode) {
            case 0:
                type = FlashType.OFF;
                break;
            case 1:
                type = FlashType.AUTO;
                break;
            case 2:
                type = FlashType.ON;
                break;
            case 3:
                type = FlashType.TORCH;
                break;
            default:
                break;
        }
        return type;
    }
}
