/*
 * Callback interface notified when a floating ad has finished.
 */
package torvafen.android.model;

public interface IFloatAdPriority {
    void onFloatAdFinish();
}
