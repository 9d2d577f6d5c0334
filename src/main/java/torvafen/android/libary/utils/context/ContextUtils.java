package torvafen.android.libary.utils.context;

import android.content.Context;

/** Keeps the application context for code that has no context of its own. */
public class ContextUtils {

    public static Context context;

    public static void init(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }
}
