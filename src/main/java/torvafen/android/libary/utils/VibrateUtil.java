package torvafen.android.libary.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 短振动提示
 */
public class VibrateUtil {

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }
}
