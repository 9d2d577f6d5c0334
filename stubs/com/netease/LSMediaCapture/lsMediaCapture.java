// Stand-in for the NetEase live-push SDK (the SDK, a camera and an RTMP server can't be had):
// it sends nothing, but answers the calls with the SDK's messages on the main thread, in the
// order the SDK gives them: 23 preview started, 41 bad URL, 24 streaming started, 35 statistics,
// 37 screenshot (a blank JPEG of the preview size), 25 streaming stopped.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.netease.LSMediaCapture.view.NeteaseGLSurfaceView;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class lsMediaCapture {
    private final LsMediaCapturePara para;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LSLiveStreamingParaCtx ctx;
    private GPUImageFilter filter;
    private int filterStrength;
    private boolean streaming;
    private boolean mirror;
    private boolean paused;
    private int camera;

    public lsMediaCapture(LsMediaCapturePara para, String url) {
        this.para = para;
        this.url = url;
    }

    private void send(final int type, final Object msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (para.lsMessageHandler != null) {
                    para.lsMessageHandler.handleMessage(type, msg);
                }
            }
        });
    }

    public void startVideoPreviewOpenGL(NeteaseGLSurfaceView view, int cameraPosition) {
        camera = cameraPosition;
        send(23, null);
    }

    public boolean initLiveStream(LSLiveStreamingParaCtx ctx) {
        this.ctx = ctx;
        if (url == null || !url.startsWith("rtmp://")) {
            send(41, null);
            return false;
        }
        return true;
    }

    public void startLiveStreaming() {
        if (ctx == null || streaming) {
            return;
        }
        streaming = true;
        send(24, null);
        Statistics s = new Statistics();
        s.videoSendBitRate = ctx.sLSVideoParaCtx == null ? 0 : ctx.sLSVideoParaCtx.bitrate;
        s.audioSendBitRate = ctx.sLSAudioParaCtx == null ? 0 : ctx.sLSAudioParaCtx.bitrate;
        s.videoSendFrameRate = ctx.sLSVideoParaCtx == null ? 0 : ctx.sLSVideoParaCtx.fps;
        s.totalRealSendBitRate = s.videoSendBitRate + s.audioSendBitRate;
        send(35, s);
    }

    public void stopLiveStreaming() {
        if (streaming) {
            streaming = false;
            send(25, null);
        }
    }

    public void enableScreenShot() {
        if (!streaming) {
            return;
        }
        int w = Math.max(1, para.videoPreviewWidth);
        int h = Math.max(1, para.videoPreviewHeight);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        frame.recycle();
        send(37, out.toByteArray());
    }

    public void switchCamera() {
        camera = camera == 0 ? 1 : 0;
    }

    public void setVideoMirror(boolean on) {
        mirror = on;
    }

    public void setFilterType(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setFilterStrength(int strength) {
        if (filter != null) {
            filterStrength = strength;
        }
    }

    public void backgroundVideoEncode() {
        paused = true;
    }

    public void resumeVideoEncode() {
        paused = false;
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    /** Messages already sent (the stop-finished one) still arrive, as the SDK's do. */
    public void uninitLsMediaCapture(boolean uploadLog) {
        streaming = false;
    }

    public static class LsMediaCapturePara {
        public Context Context;
        public lsMessageHandler lsMessageHandler;
        public int videoPreviewWidth;
        public int videoPreviewHeight;
        public lsLogUtil.LogLevel logLevel;
        public boolean useFilter;
        public boolean uploadLog;
    }

    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;
        public LSQoSParaCtx sLSQoSParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        public class OutputFormatType {
            public int outputFormatType;
        }

        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSQoSParaCtx {
            public int qosType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;

            public class LSVideoCodecType {
                public int videoCODECType;
            }

            public class CameraPosition {
                public int cameraPosition;
            }
        }
    }
}
