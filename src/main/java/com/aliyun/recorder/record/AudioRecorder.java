/*
 * Captures microphone audio as 16-bit mono PCM at 44100 Hz on a worker thread and feeds each
 * filled buffer, with a timestamp, into a NativeAudio sink under that sink's sound id.
 * RecordThread owns the AudioRecord for its whole run. It opens the recorder and reports onStart
 * or onError, then loops while the shared volatile recording flag stays set. At the end it
 * releases the recorder and may report onStop. setNativeAudio supplies both the sink and soundId,
 * and stopRecording ends the loop from another thread.
 */
package com.aliyun.recorder.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duanqu.qupai.audio.NativeAudio;

/**
 * 抽象音频录制类
 *
 */
public class AudioRecorder {
    /**
     * 音频录制线程
     */
    public RecordThread recordThread;

    /**
     * 音频录制回调
     */
    public AudioCallback callback;

    /**
     * 音频录制状态
     */
    public volatile boolean recording = false;

    /**
     * 需要回调的音频Id
     */
    public int soundId = 0;

    /**
     * Buffer byte array
     */
    public byte[] buffer;

    /**
     * 录制buffer 大小
     */
    public int bufferSize;

    /**
     * Native Audio API
     */
    private NativeAudio nativeAudio;

    /**
     * Audio 录制接口
     */
    private AudioRecord audioRecord;

    /**
     * 当录制被停止的时候，是否触发回调的状态
     */
    private boolean stopNotify;

    /**
     * 提供一个handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // region Audio 相关代码

    /**
     * 采集音频数据并写入 NativeAudio 的线程
     */
    public class RecordThread extends Thread {
        public long startTime;

        private boolean recordReady = true;

        private RecordThread() {
        }

        // 供外部创建录制线程
        public RecordThread(byte marker) {
            this();
        }

        @Override
        public void run() {

                try {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            44100, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize);

                    audioRecord.startRecording();
                } catch (Exception e) {
                    // A failed open or start leaves recordReady false, which skips the read loop
                    // and turns the start report into onError.
                    recordReady = false;
                }

            // Start or error is reported only while startTime is still zero.
            if (startTime == 0 && getCallback(AudioRecorder.this) != null) {
                if (recordReady) {
                    getCallback(AudioRecorder.this).onStart();
                } else {
                    getCallback(AudioRecorder.this).onError();
                }
            }


            while (recording && recordReady) {
                int len = 0;
                try {
                    // Reads up to bufferSize bytes, so buffer must be at least that long; an
                    // exception leaves len at 0 and the loop simply polls again.
                    len = audioRecord.read(buffer, 0, bufferSize);
                } catch ( Exception e ){
                }
                if (len > 0) {
                    // Microseconds since startTime; for example, 2,500,000,000 ns elapsed gives
                    // 2,500,000.
                    long presentationTimeUs = (System.nanoTime() - startTime)/1000;
                    if (null != nativeAudio) {
                        // len is in bytes, and each 16-bit mono sample takes two bytes, so 4096
                        // bytes pass 2048 samples.
                        nativeAudio.addSound(soundId, len, len/2, buffer, presentationTimeUs);
                    }
                }
            }
            // 关闭录制资源
            try {
                // Teardown runs whether the loop ended by stopRecording or by a failed open; each
                // step swallows its own exception, so release is still attempted after a failed
                // stop.
                audioRecord.stop();
            } catch ( Exception e ){
            }
            try {
                audioRecord.release();
            } catch ( Exception e ){
            }
            audioRecord = null;

            // onStop fires only when the last stopRecording call asked for it.
            if (getCallback(AudioRecorder.this) != null && stopNotify) {
                Log.e("AliyunMediaRecorder", "onStop");
                getCallback(AudioRecorder.this).onStop();
            }
            startTime = 0;
        }
    }



    public interface AudioCallback {
        void onStart();
        void onStop();
        void onError();

        /**
         * 进度回调
         * @param mills
         */
        void onProgress(long mills);
    }

    /**
     * 设置Native audio
     * @param nativeAudio
     */
    public final void setNativeAudio(NativeAudio nativeAudio) {
        this.nativeAudio = nativeAudio;
        // With a null sink, soundId keeps its old value and the thread skips addSound.
        if (null != this.nativeAudio) {
            soundId = this.nativeAudio.getSoundId();
        }
    }

    public static AudioCallback getCallback(AudioRecorder recorder) {
        return recorder.callback;
    }

    /**
     * 结束录制线程
     *
     * @param notifyFlag 是否回调
     */
    public final void stopRecording(boolean notifyFlag) {
        // stopNotify is written before the volatile recording flag, so the thread sees the new
        // notify value once it sees recording false.
        this.stopNotify = notifyFlag;
        recording = false;
    }

    // endregion Audio 相关代码
}
