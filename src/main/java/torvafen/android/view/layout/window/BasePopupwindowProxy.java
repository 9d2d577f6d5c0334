/*
 * PopupWindow that shows either below its anchor or at window coordinates, and whose normal
 * dismiss is gated by an IPopupController; dismissDirectly skips that gate.
 */
package torvafen.android.view.layout.window;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupwindowProxy extends PopupWindow {
	private IPopupController controller;
	private boolean wrapContentHeight;
	private boolean useLocationInWindow;

	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		if (useLocationInWindow && anchor != null) {
			int[] arrayOfInt = new int[2];
			anchor.getLocationInWindow(arrayOfInt);
			// Shows on the decor view at x 0, just under the anchor, and ignores xoff, yoff and
			// gravity; an anchor at window y 200 with height 48 gives y 248. The anchor's context
			// must be an Activity.
			super.showAtLocation(((Activity) anchor.getContext()).getWindow()
					.getDecorView(), 0, 0, arrayOfInt[1] + anchor.getHeight());
		} else {
			if (wrapContentHeight)
				setHeight(-2);
			super.showAsDropDown(anchor, xoff, yoff, gravity);
		}
	}

	public void dismiss() {
		// With no controller set, the popup never closes this way; only dismissDirectly closes it
		// then.
		if ((controller != null) && (controller.canDismiss())
				&& (controller.isPopupReady())) {
			super.dismiss();
		}
	}

	final void dismissDirectly() {
		super.dismiss();
	}

}
