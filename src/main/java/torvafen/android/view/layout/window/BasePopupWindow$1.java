/*
 * Click listener that closes its popup through BasePopupWindow.dismissPopup, so the controller
 * checks still apply.
 */
package torvafen.android.view.layout.window;

import android.view.View;

class BasePopupWindow$1  implements View.OnClickListener {

	BasePopupWindow popupWindow;

	public void onClick(View v) {
		popupWindow.dismissPopup();
	}

}
