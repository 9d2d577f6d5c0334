/*
 * Keeps a weak reference to one current Activity, and opens the main or login screen with a URL
 * attached as an extra.
 */
package torvafen.android.util;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;

/**
 * 持有当前的Activity，并根据登录状态跳转到主界面或登录界面
 */
public class SchemeParserHolder {
    /**
     * Weak so the holder does not keep an Activity alive; null when nothing is set or after
     * release.
     */
    private static WeakReference<Activity> activityRef = null;

    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<Activity>(activity);
        }
    }

    /**
     * 释放Activity，内部判断是否传入持有的Activity，是的话才可以释放
     * 
     * @param activity
     */
    public static void releaseActivity(Activity activity) {
        // Clears when nothing live is held or the given Activity is the held one; releasing a
        // different Activity leaves the reference in place.
        if (!SchemeParserHolder.hasActivity() || activityRef.get() == activity) {
            activityRef = null;
        }
    }

    /**
     * 是否有持有的Activity
     */
    public static boolean hasActivity() {
        return activityRef != null && activityRef.get() != null;
    }

    public static void startWithUrl(Activity activity, String url) {
        Intent intent = null;
        // 已登录
        if (UserLoginUtil.isLoggedIn()) {
            // 直接跳主界面
            intent = Intents.getMainIntent();
        } else {
            // For a user who is not logged in, the version check decides between the main and the
            // login screen.
            if (VersionDefine.isParentVersion()) {
                intent = Intents.getMainIntent();
            } else {
                intent = Intents.getLoginIntent();
            }
        }
        // The URL rides along under the same extra key whichever screen is chosen.
        intent.putExtra("wwxiu_url", url);
        activity.startActivity(intent);
    }

}
