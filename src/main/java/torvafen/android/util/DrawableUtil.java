/*
 * Builds solid rectangle backgrounds, optionally with rounded corners, and pairs two drawables
 * into a pressed/normal state list.
 */
package torvafen.android.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * 创建一个背景
	 * 
	 * @param radius 背景圆角半径，0表示没有圆角
	 * @param bgColor 背景颜色
	 */
	public static GradientDrawable createGradientDrawable(int radius, int bgColor) {
		GradientDrawable gradientDrawable = null;
		// 圆角
		if (radius <= 0) {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(bgColor);
		} else {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setCornerRadius(radius);
			gradientDrawable.setColor(bgColor);
		}
		return gradientDrawable;
	}

	public static StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable pressDrawable) {
		// 创建状态Drawable
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		// Pressed is added first because StateListDrawable uses the first matching entry, and the
		// empty state set matches every state.
		stateDrawable.addState(new int[] {}, normalDrawable);
		return stateDrawable;
	}

	public static int parseColor(String c) {
		// Accepts forms such as "#RRGGBB"; Color.parseColor throws IllegalArgumentException for a
		// string it cannot parse.
		return Color.parseColor(c);
	}
}
