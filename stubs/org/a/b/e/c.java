// Stand-in for a class of an obfuscated outside view-binding library: the current notifier keeps the
// listeners registered while it is current, and tells them when views change.
package org.a.b.e;

import java.util.ArrayList;
import java.util.List;

public class c {
    private static c current;
    private final List<b> listeners = new ArrayList<b>();

    /** Makes notifier current; returns the one it replaces. */
    public static c a(c notifier) {
        c previous = current;
        current = notifier;
        return previous;
    }

    /** Registers listener with the current notifier. */
    public static void a(b listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public void a(a_2 hasViews) {
        for (b listener : listeners) {
            listener.a(hasViews);
        }
    }
}
