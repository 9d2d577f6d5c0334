/*
 * Reports whether an AbsListView sits at its top, treating a null or childless list as being at
 * the top.
 */
package torvafen.android.view.draglayout;

import android.widget.AbsListView;

public class AttachUtil {

    /**
     * 方法说明:判断 AbsListView 是否处于顶部状态
     */
    public static boolean isAtTop(AbsListView target) {
        return target == null || target.getChildCount() <= 0
                || (target.getFirstVisiblePosition() == 0 && target.getChildAt(0).getTop() >= 0);
    }
}
