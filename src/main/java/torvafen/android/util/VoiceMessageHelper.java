/*
 * Drives a press-and-hold voice recorder on a chat button: a touch-down starts recording into an
 * .amr file in a cache folder, moving above the button switches the hint to cancel, and release
 * either sends the file with its duration or deletes it. The state field gates the gesture, so
 * only a down while idle starts recording, and move, up and cancel are handled only while
 * recording. A shared Handler runs delayed tasks that switch the hint to the recording view and
 * refresh the volume image every 200 ms until stopRecording removes them. chatLineListener hears
 * onVoiceStart when a press begins and onVoiceStop whenever recording stops.
 */
package torvafen.android.util;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.StorageUtils;

import java.io.File;
import java.util.UUID;

import torvafen.android.activity.R;
import torvafen.android.adapter.ChatLineAdapter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * 处理录音消息的帮助类
 */
public class VoiceMessageHelper implements View.OnTouchListener {

    private Activity activity;
    /**
     * 发送语音回调
     */
    private SendVoiceListener sendVoiceListener;
    /**
     * ChatLineListener
     */
    private ChatLineAdapter.ChatLineListener chatLineListener;
    /**
     * 录音按钮
     */
    private TextView pressButton;
    /**
     * 录音提示
     */
    private View cancelHint, recordingHint, loadingHint, tooShortHint;
    /**
     * 录音提示容器
     */
    private ViewGroup hintContainer;
    /**
     * 声音大小提示
     */
    private ImageView volumeImage;
    /**
     * 录音状态
     */
    private int state = 1;
    /**
     * 可以发送录音，文本
     */
    public boolean enabled = false;
    /**
     * 录音取消距离 (px)
     */
    private int cancelDistance;
    /**
     * All delayed tasks below are posted here and cleared together in stopRecording; it is bound
     * to the thread that builds the helper.
     */
    Handler handler = new Handler();

    /**
     * 声音大小设置
     */
    Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            // The noise level is truncated to an int: 0 to 5 pick amp1 to amp6, and anything else,
            // such as 6 or a negative value, picks amp7; for example 3.7 becomes 3 and shows amp4.
            double amplitude = soundMeter.getNoiseLevel();
            switch ((int) amplitude) {
                case 0:
                    volumeImage.setImageResource(R.drawable.amp1);
                    break;
                case 1:
                    volumeImage.setImageResource(R.drawable.amp2);
                    break;
                case 2:
                    volumeImage.setImageResource(R.drawable.amp3);
                    break;
                case 3:
                    volumeImage.setImageResource(R.drawable.amp4);
                    break;
                case 4:
                    volumeImage.setImageResource(R.drawable.amp5);
                    break;
                case 5:
                    volumeImage.setImageResource(R.drawable.amp6);
                    break;
                default:
                    volumeImage.setImageResource(R.drawable.amp7);
                    break;
            }
            // Reposts itself, so the image keeps refreshing every 200 ms until stopRecording
            // removes this callback.
            handler.postDelayed(volumeRunnable, 200);
        }
    };
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 300 ms after a successful start, switching the hint from loading to recording
            // and then starting the volume loop.
            updateStatus(RcdStatus.RECORDING);

            handler.postDelayed(volumeRunnable, 200);
        }
    };
    /**
     * Set on each touch-down to a fresh file name; sending and deleting both use it, so it must be
     * set before deleteRecordFile runs.
     */
    private String recordPath;
    public SoundMeter soundMeter; // 录音类对象;
    private File cacheDir; // 录音文件缓存

    public VoiceMessageHelper() {
    }

    /**
     * 录音实例化
     *
     * @param activity
     * @param hintContainer
     */
    public VoiceMessageHelper(Activity activity, ViewGroup hintContainer, TextView pressButton,
            SendVoiceListener sendVoiceListener, ChatLineAdapter.ChatLineListener chatLineListener) {
        this.activity = activity;
        this.pressButton = pressButton;
        this.sendVoiceListener = sendVoiceListener;
        this.chatLineListener = chatLineListener;
        this.hintContainer = hintContainer;
        cancelHint = hintContainer.findViewById(R.id.voice_rcd_hint_cancel);
        recordingHint = hintContainer.findViewById(R.id.voice_rcd_hint_rcding);
        loadingHint = hintContainer.findViewById(R.id.voice_rcd_hint_loading);
        tooShortHint = hintContainer.findViewById(R.id.voice_rcd_hint_tooshort);
        volumeImage = (ImageView) hintContainer.findViewById(R.id.volume);
        // event.getY() in onTouch is measured from the button's top edge, so the finger counts as
        // slid out once it is more than this distance above the button.
        cancelDistance = DeviceUtil.dpToPx(activity, 60.0F);
        soundMeter = new SoundMeter(activity);
        // If no cache directory is returned, cacheDir stays null and every touch only shows the
        // no-SD-card toast; if the voice_cache subfolder cannot be made, files go straight into
        // the cache directory.
        File dir = StorageUtils.getCacheDirectory(activity);
        if (dir != null) {
            cacheDir = new File(dir, "voice_cache");
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdir()) {
                    cacheDir = dir;
                }
            }
        }
        pressButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Checked on every event; returning false leaves the touch unconsumed.
        if (cacheDir == null || !cacheDir.exists()) { // 没有SDCard
            AlertUtil.showToast(R.string.sdcard_not_found);
            return false;
        }

        // enabled starts false and is public, so touches are ignored until the owner turns it on.
        if (!enabled) { // 不可用
            return false;
        }

        // state is 1 when idle and 2 while recording; a down during recording, or a move, up or
        // cancel while idle, falls through to return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && state == 1) {
            // When requestPermissions returns false the press is consumed without recording; the
            // callback is empty, so the user must press again once permissions are granted.
            if (!PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
                @Override
                public void onResult(boolean success) {
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO))
                return true;

            chatLineListener.onVoiceStart();
            updateStatus(RcdStatus.LOADING);
            // 保存路径
            recordPath = cacheDir + "/" + UUID.randomUUID().toString() + ".amr";
            // On a failed start, cancelRecording resets the button, calls onVoiceStop to match the
            // onVoiceStart above and deletes any partial file; state stays 1.
            if (!soundMeter.startRecording(recordPath)) {
                cancelRecording();
                return true;
            }

            pressButton.setPressed(true);
            pressButton.setText(R.string.release_end);
            hintContainer.setVisibility(View.VISIBLE);

            // The loading hint shows for 300 ms before startRunnable switches to recording; state
            // becomes 2 only after recording has begun.
            handler.postDelayed(startRunnable, 300);
            state = 2;
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE && state == 2) {
            if (event.getY() < -cancelDistance) { // 手指滑出记录
                updateStatus(RcdStatus.TIP_CANCEL);
                pressButton.setText(R.string.voice_cancel_free);
            } else {
                updateStatus(RcdStatus.RECORDING);
                pressButton.setText(R.string.release_end);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && state == 2) {
            // Releasing while slid out discards the recording without sending it.
            if (event.getY() < -cancelDistance) { // 手指滑出记录
                stopRecording();
                deleteRecordFile();
                return true;
            }

            // The duration is read before stopRecording; zero or a negative value counts as too
            // short, so the file is deleted instead of sent.
            int duration = soundMeter.getAudioDuration(recordPath);
            boolean tooShort = duration <= 0;
            stopRecording();
            resetState();
            if (!tooShort) {
                sendVoiceListener.onVoiceSent(recordPath, duration);
            } else {
                deleteRecordFile();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && state == 2) {
            // A system cancel stops and deletes the recording just as a slid-out release does.
            cancelRecording();
            return true;
        }

        return false;
    }

    /**
     * 取消录制
     */
    private void cancelRecording() {
        stopRecording();
        deleteRecordFile();
    }

    /**
     * 删除录音文件
     */
    private void deleteRecordFile() {
        // recordPath is only set by a touch-down, so this is reached only after one has happened
        // in this helper.
        File file = new File(recordPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 重置
     */
    private void resetState() {
        state = 1;
        hintContainer.setVisibility(View.GONE);
        pressButton.setPressed(false);
        pressButton.setText(R.string.press_talk);
    }

    /**
     * 更新提示
     *
     * @param status
     */
    final void updateStatus(RcdStatus status) {
        // Shows only the hint that matches status and hides the other three; NONE hides all four.
        ViewUtil.setVisible(loadingHint, status == RcdStatus.LOADING);
        ViewUtil.setVisible(recordingHint, status == RcdStatus.RECORDING);
        ViewUtil.setVisible(cancelHint, status == RcdStatus.TIP_CANCEL);
        ViewUtil.setVisible(tooShortHint, status == RcdStatus.TOO_SHORT);
    }

    /**
     * 录音停止
     */
    private void stopRecording() {
        resetState();
        // Removing all three callbacks keeps a pending start switch or volume refresh from
        // changing the hint after recording ends; the image is then reset to amp1 for the next
        // press.
        handler.removeCallbacks(stopRunnable);
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(volumeRunnable);
        soundMeter.stopRecording();
        volumeImage.setImageResource(R.drawable.amp1);
        chatLineListener.onVoiceStop();
    }

    // 声音录制完成
    public interface SendVoiceListener {
        void onVoiceSent(String recordPath, int duration);
    }

    public enum RcdStatus {
        RECORDING, TIP_CANCEL, LOADING, TOO_SHORT, NONE,
    }

}
