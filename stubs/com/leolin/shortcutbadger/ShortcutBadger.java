// Stand-in for the renamed ShortcutBadger the app imports: a(context) clears the launcher badge
// through the served me.leolin ShortcutBadger.
package com.leolin.shortcutbadger;

import android.content.Context;

public class ShortcutBadger {
    public static boolean a(Context context) {
        return me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
    }
}
