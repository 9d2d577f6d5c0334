/*
 * Callback telling listeners whether a floating ad is being shown.
 */
package torvafen.android.model;

public interface OnAdFloatListener {
    void onAdListener(boolean isShow);
}
