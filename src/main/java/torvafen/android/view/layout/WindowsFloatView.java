package torvafen.android.view.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shared state for the single guide popup. `showGuide` fills it, and the click and dismiss
 * listeners read it. Each `getInstance` call binds it to the `Activity` passed in.
 */
public class WindowsFloatView {
    public static WindowsFloatView instance;
    public PopupWindow popupWindow;
    View contentView;
    ImageView imageView;
    String prefKey;
    int[] pics;
    int picIndex = 0;
    Activity activity;

    private WindowsFloatView(Activity activity) {
        this.activity = activity;
    }

    public static WindowsFloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new WindowsFloatView(activity);
        } else {
            instance.activity = activity;
        }

        return instance;
    }
}
