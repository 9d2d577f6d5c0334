package torvafen.android.libary.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import torvafen.android.libary.utils.task.BaseTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;

/**
 * Finds out whether the app runs in the foreground; the listener gets the answer as attach.
 */
public class AndroidTaskUtil extends BaseTask {
    private final Context context;

    public AndroidTaskUtil(Context context, OnTaskResultListener listener) {
        this.context = context.getApplicationContext();
        setOnTaskResultListener(listener);
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean foreground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                }
            }
        }
        taskResult = foreground;
        return true;
    }
}
