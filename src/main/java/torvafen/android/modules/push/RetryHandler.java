package torvafen.android.modules.push;

import android.os.Handler;

public class RetryHandler {
	public Handler handler = null;
	public volatile int retryCount = 2;
	public Object lock = new Object();

	public RetryHandler(Handler handler) {
		this.handler = handler;
	}

	public final void cancelAll() {
		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs task after retryCount seconds. Each retry doubles that wait, up to five minutes, until
	 * the caller sets it back after a success.
	 */
	public final void postRetry(Runnable task) {
		synchronized (lock) {
			handler.postDelayed(task, retryCount * 1000L);
			retryCount = Math.min(retryCount * 2, 300);
		}
	}
}
