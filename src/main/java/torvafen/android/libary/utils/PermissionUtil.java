/*
 * Checks a set of runtime permissions for an activity and reports the outcome through a
 * RequestListener, showing a dialog that leads to system settings when permission is refused. On
 * Android M and later, missing permissions are requested with code 10 and the listener is parked
 * in pendingRequests under the activity's string form. The activity must then pass the result to
 * notifyPermissionResult, and a lifecycle callback drops the parked listener when that activity is
 * destroyed. Below M the permissions are only checked and the listener is called at once.
 */
package torvafen.android.libary.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import torvafen.android.libary.R;
import torvafen.android.libary.view.PromptDialog;

public class PermissionUtil {

    /**
     * Gives the Chinese label used in the settings prompt. Permissions not listed here get a
     * generic message.
     */
    private static final Map<String, String> permissionLabels = new HashMap<String, String>();

    static {
        permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permissionLabels.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        permissionLabels.put(Manifest.permission.CAMERA, "相机");
        permissionLabels.put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        permissionLabels.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        permissionLabels.put(Manifest.permission.READ_CONTACTS, "读取联系人");
        permissionLabels.put(Manifest.permission.READ_PHONE_STATE, "获取设备信息");
        permissionLabels.put(Manifest.permission_group.STORAGE, "读写存储");
    }

    private static String buildRationale(String permission) {
        // For example, CAMERA gives "请到设置->应用权限 中授予本应用使用相机权限".
        return permissionLabels.containsKey(permission)
                ? String.format(Locale.CHINA, "请到设置->应用权限 中授予本应用使用%s权限", permissionLabels.get(permission))
                : "请到设置->应用权限 中授予本应用使用相应权限";
    }

    public interface RequestListener {
        public void onResult(boolean result);
    }

    static void showSettingsDialog(final Activity activity, String title) {
        // A null or empty title shows nothing. Confirming opens the general Settings screen.
        if (!CheckUtil.isEmpty((CharSequence) title)) {
            PromptDialog.showDialog(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                }
            }, null, "提示", title, R.string.setting, R.string.cancel);
        }
    }

    /**
     * One entry per activity key. A second request from the same activity before its result
     * arrives replaces the first listener.
     */
    private static final Map<String, RequestListener> pendingRequests = new ConcurrentHashMap<String, PermissionUtil.RequestListener>();

    public static boolean requestPermissions(final Activity activity, final RequestListener listener, String... permissions) {
        boolean success = false;
        // With a null activity or no permissions, the listener is not called and false is
        // returned.
        if (activity == null || CheckUtil.isEmpty(permissions)) {
            //missing parameters
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> requested = new ArrayList<String>();
                success = true;
                String rationale = null;
                //show only the first permission only, for simplify
                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                    success = success && granted;
                    if (!granted) {
                        requested.add(permission);
                        if (rationale == null) {
                            rationale = buildRationale(permission);
                        }
                    }
                }

                if (!success) {
                    // notifyPermissionResult is the only path in this class that calls the
                    // listener parked below.
                    activity.requestPermissions(requested.toArray(new String[requested.size()]), 10);
                    final String pendingRationale = rationale;
                    // The wrapper shows the settings dialog on refusal and then always forwards
                    // the result to the caller's listener.
                    pendingRequests.put(String.valueOf(activity), new RequestListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (!result) {
                                showSettingsDialog(activity, pendingRationale);
                            }
                            listener.onResult(result);
                        }
                    });
                    // Each pending request registers its own lifecycle callback. When this
                    // activity is destroyed, the callback removes the parked listener and
                    // unregisters itself.
                    activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityDestroyed(Activity destroyed) {
                            if (destroyed == activity) {
                                pendingRequests.remove(String.valueOf(activity));
                                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                            }
                        }

                        @Override
                        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                        }

                        @Override
                        public void onActivityStarted(Activity a) {
                        }

                        @Override
                        public void onActivityResumed(Activity a) {
                        }

                        @Override
                        public void onActivityPaused(Activity a) {
                        }

                        @Override
                        public void onActivityStopped(Activity a) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                        }
                    });
                } else {
                    // When everything is already granted, the listener runs synchronously and true
                    // is returned.
                    listener.onResult(success);
                }
            } else {
                success = true;
                String rationale = null;
                for (String permission : permissions) {
                    boolean granted = activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    success = success && granted;
                    // Once success turns false it stays false, so the rationale comes from the
                    // first refused permission.
                    if (!success && rationale == null) {
                        rationale = buildRationale(permission);
                    }
                }
                if (!success) {
                    // Below M nothing can be requested at runtime, so the dialog and the listener
                    // both run immediately.
                    showSettingsDialog(activity, rationale);
                }
                listener.onResult(success);
            }
        }
        return success;
    }

    public static void notifyPermissionResult(Activity activity, boolean result) {
        String key = String.valueOf(activity);
        // A key with no parked listener is ignored, so a repeated result for the same activity
        // reaches the listener only once.
        if (pendingRequests.containsKey(key)) {
            pendingRequests.get(key).onResult(result);
            pendingRequests.remove(key);
        }
    }
}
