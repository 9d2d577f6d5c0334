/*
 * Interface with no members; BasePopupWindow implements it as a marker type.
 */
package torvafen.android.view.layout.window;

public interface IBasePop {

}
