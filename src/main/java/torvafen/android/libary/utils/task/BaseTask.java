package torvafen.android.libary.utils.task;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. doInBackground returns a Boolean; onPostExecute hands it to
 * onResultReceived, which passes it to the listener with taskResult as attach.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {
    protected OnTaskResultListener onTaskResultListener;
    protected OnTaskProgressListener progressListener;
    /** Handed to the listener as attach. */
    protected Object taskResult;
    protected String description;

    public void setOnTaskResultListener(OnTaskResultListener listener) {
        this.onTaskResultListener = listener;
    }

    public void setProgressListener(OnTaskProgressListener listener) {
        this.progressListener = listener;
    }

    protected void setErrorMessage(String message) {
        this.description = message;
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultReceived(result instanceof Boolean ? (Boolean) result : Boolean.FALSE);
    }

    protected void onResultReceived(Boolean result) {
        if (onTaskResultListener != null) {
            onTaskResultListener.onResult(result != null && result, description, taskResult);
        }
    }
}
