/*
 * Base for popups that wrap a BasePopupwindowProxy and keep a mask view behind them. A requested
 * close goes through dismissPopup, which makes the mask transparent and then asks the proxy, whose
 * dismiss closes only when the controller allows it. ExitAnimatorListener instead closes the proxy
 * directly when an exit animation ends, and keeps the shared animating flag set while that
 * animation runs.
 */
package torvafen.android.view.layout.window;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import torvafen.android.activity.R;
import android.animation.Animator;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener, IBasePop,
        IPopupController {
    protected Activity activity;
    BasePopupwindowProxy popupProxy;
    private View maskView;
    /**
     * Set at the start of an exit animation and cleared when it ends or is cancelled; written by
     * the listeners.
     */
    boolean animating;
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener{
    }
    public interface OnBeforeShowCallback{
    }

    public final void dismissPopup() {
        maskView.setBackgroundColor(activity.getResources()
                .getColor(R.color.transparent));
        // The mask is already transparent before this call, so it stays clear even if closing
        // fails and only a log line is written.
        try {
            popupProxy.dismiss();
        } catch (Exception e) {
            Log.e("BasePopupWindow", "dismiss error");
        }
    }

    static class ExitAnimatorListener implements Animator.AnimatorListener {
        BasePopupWindow popupWindow;
        public void onAnimationStart(Animator animator) {
            popupWindow.animating = true;
        }

        public void onAnimationCancel(Animator animator) {
            popupWindow.animating = false;
        }

        public void onAnimationEnd(Animator animator) {
            popupWindow.popupProxy.dismissDirectly();
            popupWindow.animating = false;
        }

        public void onAnimationRepeat(Animator animator) {

        }

    }
}
