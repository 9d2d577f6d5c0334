/*
 * Empty marker interface shared by the web hosts and the attacher.
 */
package torvafen.android.view.web;

public interface IWebView {

}
