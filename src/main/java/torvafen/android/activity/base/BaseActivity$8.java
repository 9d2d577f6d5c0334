/*
 * Popup listener that sends choice 1 to the activity's camera capture and choice 2 to its gallery
 * picker; any other position is ignored.
 */
package torvafen.android.activity.base;

import torvafen.android.libary.view.PopupUpSelect;

public class BaseActivity$8 implements PopupUpSelect.PopupSelectListener {
    final BaseActivity activity;
    public BaseActivity$8(final BaseActivity baseActivity) {
        activity = baseActivity;
    }
    @Override
    public final void onSelect(int position) {
        if (position == 1) {
            activity.takePhoto();
        } else if (position == 2) {
            activity.pickImageFromGallery();
        }
    }
}
