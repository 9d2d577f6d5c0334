package com.fenletro.app.zxing.decoding;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.view.MipcaCaptureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import torvafen.android.libary.R;

/**
 * Runs the scan loop for MipcaCaptureView: asks the decode thread to decode a frame, tries again
 * a second later when nothing was found, and hands a found code to the view as "result_string".
 */
public final class CaptureActivityHandler extends Handler {
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final MipcaCaptureView captureView;
    public final DecodeThread decodeThread;
    public State state = State.SUCCESS;

    public CaptureActivityHandler(MipcaCaptureView captureView, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureView = captureView;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (state != State.PREVIEW) {
            return;
        } else if (message.what == DECODE_SUCCEEDED) {
            state = State.SUCCESS;
            captureView.setResult(new Intent().putExtra("result_string", ((Result) message.obj).getText()));
        } else if (message.what == DECODE_FAILED) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PREVIEW) {
                        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                    }
                }
            }, 1000);
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }
}
