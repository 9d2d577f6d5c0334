// Stand-in for jude's SwipeBackHelper (not served), under the short names the app calls:
// a = the activity's page, b = onCreate, c = onPostCreate, d = onDestroy.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static SwipeBackPage a(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            pages.put(activity, page);
        }
        return page;
    }

    public static void b(Activity activity) {
        a(activity);
    }

    public static void c(Activity activity) {
        a(activity).a();
    }

    public static void d(Activity activity) {
        SwipeBackPage page = pages.remove(activity);
        if (page != null) {
            page.a = false;
            page.a();
        }
    }
}
