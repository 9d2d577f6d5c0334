/*
 * When the guide popup closes, dismisses it and clears the shared popup reference, so the non-null
 * check in showGuide no longer blocks new guides.
 */
package torvafen.android.view.layout;

import android.widget.PopupWindow;

class GuideDismissListener implements PopupWindow.OnDismissListener {

    final WindowsFloatView wmfv;

    GuideDismissListener(WindowsFloatView wmfv) {
        this.wmfv = wmfv;
    }

    @Override
    public void onDismiss() {
        // 引导图不再显示
        wmfv.popupWindow.dismiss();
        wmfv.popupWindow = null;
    }
}
