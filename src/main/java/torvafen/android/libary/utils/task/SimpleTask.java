package torvafen.android.libary.utils.task;

/**
 * Does no background work and always reports success.
 */
public class SimpleTask<T> extends BaseTask {
	@Override
	protected Object doInBackground(Object[] arg0) {
		return succeed();
	}

	protected Boolean succeed() {
		return true;
	}
}
