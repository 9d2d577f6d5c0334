// Stand-in for X5's CookieSyncManager (the X5 SDK is not used here): the platform's cookie store
// syncs by itself, so there is nothing to start.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }
}
