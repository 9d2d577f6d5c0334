package torvafen.android.libary.utils;

import android.os.CountDownTimer;

/**
 * 倒计时管理类
 *
 */
public class TimerCount extends CountDownTimer {

	public OnTimeCountListener listener;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param listener receives the ticks, one per second, and the finish callback.
     */
    public TimerCount(long millisInFuture, OnTimeCountListener listener) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    /**
     * listener must be non-null, or the finish callback throws.
     */
    @Override
	public void onFinish() {
		listener.onPermissionChanged();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// millisUntilFinished is the time remaining, not the time elapsed.
		listener.onTime(millisUntilFinished);
	}

	public interface OnTimeCountListener {
		void onTime(long time);
		void onPermissionChanged();
	}
}
