/*
 * Receives the page loading state each time it changes.
 */
package torvafen.android.view.web;

public interface LoadStatusListener {
    void onLoadStatusChanged(LoadStatus loadStatus);
}
