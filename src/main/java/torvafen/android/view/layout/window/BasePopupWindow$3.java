package torvafen.android.view.layout.window;

import android.animation.Animator;

class BasePopupWindow$3 implements Animator.AnimatorListener {
	BasePopupWindow popupWindow;
	public void onAnimationStart(Animator paramAnimator) {
		popupWindow.animating = true;
	}

	public void onAnimationCancel(Animator paramAnimator) {
		popupWindow.animating = false;
	}

	public void onAnimationEnd(Animator paramAnimator) {
		// Runs only when the exit animation completes and skips the controller checks that
		// dismiss() applies.
		popupWindow.popupProxy.dismissDirectly();
		popupWindow.animating = false;
	}

	public void onAnimationRepeat(Animator paramAnimator) {
		
	}

}
