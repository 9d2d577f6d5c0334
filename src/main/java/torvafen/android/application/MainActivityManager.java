package torvafen.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：记录应用中存活的Activity<br>
 */
public class MainActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final MainActivityManager instance = new MainActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MainActivityManager getInstance() {
        return instance;
    }

    public void registerActivity(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
