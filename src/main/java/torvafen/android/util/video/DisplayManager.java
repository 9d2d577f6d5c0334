/*
 * Measures the screen width with the best display API for the running SDK level, and reads the
 * system display density and scaled density once when the class loads.
 */
package torvafen.android.util.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕管理
 * 
 */
public class DisplayManager {

	private static class SetLayerTypeWrapper {
    }

	/**
	 * Overwritten on every call to getScreenWidth, so it always holds the width from the latest
	 * measurement.
	 */
	private static int cachedWidth;

	/**
	 * 获取屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		Display dispaly = ((WindowManager) context
				.getSystemService("window")).getDefaultDisplay();
		// API 17 and above use getRealSize, which includes system decor. Levels 13 to 16 use
		// getSize. Older levels fall back to getWidth.
		if (Build.VERSION.SDK_INT >= 17) {
			Point pointSize = new Point();
			dispaly.getRealSize(pointSize);
			cachedWidth = pointSize.x;
		} else if (Build.VERSION.SDK_INT >= 13) {
			Point pointSize = new Point();
			dispaly.getSize(pointSize);
			cachedWidth = pointSize.x;
		} else {
			cachedWidth = dispaly.getWidth();
		}
		return cachedWidth;
	}

    /**
     * Read from system-wide resources rather than from a context, and fixed once the class has
     * loaded.
     */
    public final static float density = Resources.getSystem().getDisplayMetrics().density;
    //缩放密度
    public final static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    /**
     * Evaluated once at class load. It is true only when the build fingerprint contains both
     * "Sony" and "C1504".
     */
    private static boolean isSonyC1504 = android.os.Build.FINGERPRINT.contains("Sony") && android.os.Build.FINGERPRINT.contains("C1504");
    private static Boolean cachedFlagOne = null;
    private static Boolean cachedFlagTwo = null;

}
