/*
 * The three loading states a web page goes through.
 */
package torvafen.android.view.web;

public enum LoadStatus {
    /**
     * Set by loadPage before each load.
     */
    LOADING,
    /**
     * Set by onReceivedError, and kept until the next loadPage.
     */
    FAILED,
    SUCCEED
}
