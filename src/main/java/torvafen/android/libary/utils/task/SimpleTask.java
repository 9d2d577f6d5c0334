package torvafen.android.libary.utils.task;

/**
 * Does no background work and always reports success.
 */
public class SimpleTask<T> extends BaseTask {
	@Override
	public Object doInBackground(Object[] arg0) {
		return succeed();
	}

	public Boolean succeed() {
		return true;
	}
}
