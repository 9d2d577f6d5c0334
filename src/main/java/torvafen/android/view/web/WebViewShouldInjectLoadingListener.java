/*
 * Lets a host claim a navigation URL before the attacher's own loading; returning true consumes
 * it.
 */
package torvafen.android.view.web;

public interface WebViewShouldInjectLoadingListener {
    boolean interceptUrl(String url);
}
