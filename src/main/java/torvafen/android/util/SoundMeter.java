/*
 * Records microphone audio to an AMR-NB file, reports the recorder's amplitude as a level, and
 * reads the length of an audio file through a MediaPlayer. mRecorder is non-null exactly while a
 * recording is running; startRecording sets it and stopRecording releases it. stopRecording also
 * calls stopPlaying, so one call ends recording and playback.
 */
package torvafen.android.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PromptDialog;

public class SoundMeter {
    private MediaRecorder mRecorder = null;
    public MediaPlayer mediaPlayer;
    public Context context;

    public SoundMeter(Context context) {
        this.context = context;
    }

    public final boolean startRecording(String strFileName) {

        boolean r = true;
        // Recording needs mounted external storage; otherwise a toast is shown and false returned
        // with no recorder created.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            AlertUtil.showToast("未找到外置存储设备；在无外置存储设备时，您无法使用语音、拍照、录制视频、保存照片等功能");
            return false;
        }

        // If a recording is already running, the call returns true without starting a new one, and
        // strFileName is ignored.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            try {
                // The setup calls follow MediaRecorder's required order: source, then output
                // format, then encoder, then output file, then prepare before start.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // 8000 Hz mono is the sample rate and channel count AMR-NB works with.
                mRecorder.setAudioSamplingRate(8000);
                mRecorder.setAudioChannels(1);
                mRecorder.setOutputFile(strFileName);
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                Log.e("UI", "init recorder failed", e);
                r = false;
                // Releasing and nulling the recorder lets a later call try again from scratch.
                mRecorder.release();
                mRecorder = null;
                Activity activity = (Activity) context;
                if (activity != null) {
                    PromptDialog.showSimpleConfirm(activity.getFragmentManager(), "提示", "录音失败，娃娃录音权限可能被禁用或者其他原因");
                }
            }
        }
        return r;
    }

    public final void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop can throw, for instance when no audio was captured yet; it is only logged
                // so release below still runs.
                mRecorder.stop();
            } catch (Exception e) {
                Log.e("UI", "Exception while SoundMeter->stop", e);
            }

            mRecorder.release();
            mRecorder = null;
        }
        stopPlaying();
    }

    /**
     * 获取本地音频文件时长（秒）
     */
    public final int getAudioDuration(String path) {
        // Each call releases and replaces mediaPlayer. The result is whole seconds, truncated (2999 ms gives
        // 2), and 0 on any failure.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            int result = mediaPlayer.getDuration();
            duration = result / 1000;
            mediaPlayer.stop();
        } catch (Exception e) {
            Log.e("AudioRecord", "播放失败" + e.getMessage());
        }
        return duration;
    }

    public final void stopPlaying() {
        // Acts only while playing; a player that is prepared but not playing, like the one
        // getAudioDuration leaves, is kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final double getNoiseLevel() {
        if (mRecorder != null) {
            // getMaxAmplitude gives the peak since the last call, 0 to 32767, so the level runs
            // from 0 to about 12.1; a peak of 13500 gives 5.0.
            return mRecorder.getMaxAmplitude() / 2700.0;
        } else {
            return 0;
        }
    }
}
