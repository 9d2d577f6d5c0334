package torvafen.android.libary.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Data a screen keeps between visits, as text (JSON), under the screen's own name. */
public class DataCache {
    private final SharedPreferences preferences;
    private final String key;

    public DataCache(Context context) {
        preferences = context.getSharedPreferences("DataCache", Context.MODE_PRIVATE);
        key = context.getClass().getName();
    }

    /** The kept text, or null when nothing is kept. */
    public String read() {
        return preferences.getString(key, null);
    }
}
