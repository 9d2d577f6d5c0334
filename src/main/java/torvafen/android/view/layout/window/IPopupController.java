/*
 * Two checks that BasePopupwindowProxy.dismiss needs both true before it closes.
 */
package torvafen.android.view.layout.window;

public abstract interface IPopupController {
	public abstract boolean canDismiss();
	public abstract boolean isPopupReady();
}
