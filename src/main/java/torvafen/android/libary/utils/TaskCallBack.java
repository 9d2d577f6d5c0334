/*
 * Callback interface whose single method receives a string named url.
 */
package torvafen.android.libary.utils;

public interface TaskCallBack {
    void onResult(String url);
}
