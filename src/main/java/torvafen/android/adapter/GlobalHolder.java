package torvafen.android.adapter;

import android.view.View;

/**
 * Finds a child of an adapter's item view, typed as the caller needs it.
 */
public final class GlobalHolder {

    private GlobalHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }
}
