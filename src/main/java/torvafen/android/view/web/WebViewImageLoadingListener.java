/*
 * Lets a host take over URLs that might ask for an image preview; returning true marks the URL as
 * handled.
 */
package torvafen.android.view.web;

public interface WebViewImageLoadingListener {

    boolean handleImagePreview(String strUrl);
}
