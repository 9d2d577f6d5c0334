package torvafen.android.view.layout.window;

import android.view.animation.Animation;

class BasePopupWindow$4 implements Animation.AnimationListener {
	 BasePopupWindow popupWindow;
	
	public void onAnimationStart(Animation animation) {
		popupWindow.animating = true;
	}

	/**
	 * Works like BasePopupWindow.ExitAnimatorListener for view animations: closes directly once the
	 * animation ends.
	 */
	public void onAnimationEnd(Animation animation) {
		popupWindow.popupProxy.dismissDirectly();
		popupWindow.animating = false;
		
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

}
