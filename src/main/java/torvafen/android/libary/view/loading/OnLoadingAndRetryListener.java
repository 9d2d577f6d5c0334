package torvafen.android.libary.view.loading;

/**
 * Callbacks of LoadingAndRetryManager: onRetry runs when the retry view is tapped; the texts
 * replace the default texts of the retry and empty views when not null.
 */
public abstract class OnLoadingAndRetryListener {

	public abstract void onRetry();

	public String getRetryText() {
		return null;
	}

	public String getEmptyText() {
		return null;
	}
}
