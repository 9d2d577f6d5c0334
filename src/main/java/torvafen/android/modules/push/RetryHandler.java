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
}
