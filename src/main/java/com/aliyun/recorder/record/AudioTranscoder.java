/*
 * Transcodes a time range of an mp3 file into dstPath with the native transcoder and blocks the
 * caller until that job ends. transcodeAudio probes the input with NativeParser, configures and
 * starts the shared NativeTranscode, then waits on a fresh CountDownLatch. The error and exit
 * callbacks release that latch after posting to the main looper. The temp directory read in the
 * constructor is passed to init as the working folder.
 */
package com.aliyun.recorder.record;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;
import com.duanqu.transcode.NativeTranscode;
import com.struct.NativeStruct;

import java.util.concurrent.CountDownLatch;

public class AudioTranscoder {

    private String tempDir;

    public NativeTranscode transcoder = new NativeTranscode();

    /**
     * 提供一个handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CountDownLatch latch;

    public AudioTranscoder() {
        tempDir = FileUtils.getTempDirectoryPath();
    }

    /**
     * 仅转码mp3音频，转码整体采用阻塞模式，直到转码结束或出错才返回
     *
     * @param audioPath
     * @return
     */
    public final boolean transcodeAudio(final String audioPath, final String dstPath, final long start, final long duration) {
        // A new latch is made per call, and both callbacks count it down on the main thread, so
        // the caller must not be the main thread, which is blocked in await.
        latch = new CountDownLatch(1);
        final NativeParser parser = new NativeParser();
        parser.init(audioPath);
        // Only input whose parser value equals "mp3" is transcoded; any other input is released
        // and reported as false.
        String type = parser.getValue(16);
        if (type.equals("mp3")) {
            parser.release();
            parser.dispose();
            transcoder.setExtraParam(NativeStruct.QuRecorderKey.VideoCodecIdKey.q, NativeStruct.QuVideoCodecIdValue.AlivcH264Codec.d);
            transcoder.setExtraParam(NativeStruct.QuRecorderKey.AudioCodecIdKey.q, NativeStruct.QuAudioCodecIdValue.HardwareAAC.d);
            // Start and end are scaled by 1000; start 2000 with duration 3000 gives 2,000,000 and
            // 5,000,000.
            transcoder.setElementParam(audioPath, start * 1000, (start + duration) * 1000, 0, 0, 0, 0, 0, 0);
            transcoder.init(0, 1, 0, 0, dstPath, tempDir);
            transcoder.setCallback(new NativeTranscode.TranscodeCallback() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onError(int code) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            transcoder.release();
                            latch.countDown();
                        }
                    });
                }

                @Override
                public void onPartComplete(int indx) {

                }

                @Override
                public void onExit(long i) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            transcoder.release();
                            latch.countDown();
                        }
                    });
                }
            });
            transcoder.start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // true comes back after either callback has fired, onError included, or after an
            // interrupt.
            return true;
        } else {
            parser.release();
            parser.dispose();
            return false;
        }
    }
}
