/*
 * Wires the trial-class settings screen to its base activity. The helper, presenter and loader are
 * created before the base onCreate runs. Setting the layout afterwards makes the notifier call
 * onViewChanged, which binds the views, attaches the helpers and starts the first settings load.
 * The three loading methods run the base implementation on a BackgroundExecutor thread. The three
 * result callbacks post the base implementation to the main looper, so loaders can report from any
 * thread while views are only touched on the UI thread.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.data.loader.ClassSettingLoader;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.po.schoolmgmt.RecruitClass;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class TrialClassSettingActivity_ extends TrialClassSettingActivity
implements HasViews, OnViewChangedListener {
    /**
     * Collects the view listeners registered during onCreate; each setContentView overload fires
     * it, so onViewChanged runs only once a layout exists.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the callback overrides below can hop back to the UI thread from
     * whatever thread a loader reports on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewBinder the current notifier, so the registration below and any made while the
        // base onCreate runs go to it. The previous notifier is restored once the base onCreate
        // returns.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        // These three are created before the base onCreate so the base can already use them. They
        // are attached to the helper only later, in onViewChanged, once the loading view is known.
        this.activityHelper = ActivityHelper.create(this);
        this.activityPresenter_ = new ActivityPresenter(this);
        this.dataLoader = new ClassSettingLoader(this);
        TrialClassSettingActivity_.super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Setting the layout last fires viewBinder and so calls onViewChanged; every view field
        // stays null until this line has run.
        this.setContentView(R.layout.activity_trial_class);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so replacing the layout reruns onViewChanged
        // in full, including its initial settings load.
        this.viewBinder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewBinder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewBinder.notifyViewChanged((HasViews)this);
    }

    public static IntentBuilder createIntent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first, non-repeated press of key code 4 is routed to
        // onBackPressed before the default key handling runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // currentBind is null-checked below, but settingGroup is used without a check, so the
        // layout must contain mRadioGroupSetting or binding throws a NullPointerException.
        this.bindedClassName = (TextView)hasViews.findViewById(R.id.mBindedClassName);
        this.currentBind = hasViews.findViewById(R.id.mCurrentBind);
        this.settingGroup = (RadioGroup)hasViews.findViewById(R.id.mRadioGroupSetting);
        this.closeButton = (RadioButton)hasViews.findViewById(R.id.mRadioButtonClose);
        this.openButton = (RadioButton)hasViews.findViewById(R.id.mRadioButtonOpen);
        if (this.currentBind != null) {
            this.currentBind.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    TrialClassSettingActivity_ activity = TrialClassSettingActivity_.this;
                    // Without a bound class the class list is fetched first
                    if (activity.recruitClass == null) {
                        activity.loader.show();
                        activity.refreshClass();
                    } else {
                        // An already bound class is re-delivered through the same main-thread
                        // callback that a fresh load would use.
                        activity.onRecruitClassLoaded(activity.recruitClass);
                    }
                }
            });
        }
        // The loading view is set on the helper before the loader and presenter are attached, so
        // both are attached to a helper that already holds it.
        this.activityHelper.loadingView = this.loader;
        this.dataLoader.attach(this.activityHelper);
        this.activityPresenter_.attach(this.activityHelper);
        // Any change of the checked radio button shows the loader and runs refreshSettings on a
        // background thread.
        this.settingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TrialClassSettingActivity_.this.loader.show();
                TrialClassSettingActivity_.this.refreshSettings();
            }
        });
        // Starts the first settings load with the loader showing. loadSettings returns at once,
        // because it only queues the base method on the executor.
        this.loader.show();
        this.loadSettings();
    }

    @Override
    public void onRecruitClassLoaded(RecruitClass recruitClass) {
        // The call is always posted rather than made directly, so the base handler runs on the
        // main thread; even a call from the main thread is queued behind the current message.
        mainHandler.post((Runnable) new Runnable() {
            @Override
            public void run() {
                TrialClassSettingActivity_.super.onRecruitClassLoaded(recruitClass);
            }
        });
    }

    @Override
    public void onRecruitClassUpdated(RecruitClass recruitClass) {
        mainHandler.post((Runnable) new Runnable() {
            @Override
            public void run() {
                TrialClassSettingActivity_.super.onRecruitClassUpdated(recruitClass);
            }
        });
    }

    @Override
    public void onClassListLoaded(List<SimpleClassModel> list) {
        mainHandler.post((Runnable) new Runnable() {
            @Override
            public void run() {
                TrialClassSettingActivity_.super.onClassListLoaded(list);
            }
        });
    }

    @Override
    public void refreshClass() {
        // Runs the base refreshClass off the calling thread. Any Throwable is handed to the
        // default uncaught exception handler, so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", ""){

            @Override
            public void execute() {
                try {
                    TrialClassSettingActivity_.super.refreshClass();
                    return;
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
            }
        });
    }

    @Override
    public void refreshSettings() {
        // Same pattern as refreshClass, used both by radio-group changes and by nothing else shown
        // here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", ""){

            @Override
            public void execute() {
                try {
                    TrialClassSettingActivity_.super.refreshSettings();
                    return;
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        // Same background pattern; called once from onViewChanged for the initial load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", ""){

            @Override
            public void execute() {
                try {
                    TrialClassSettingActivity_.super.loadSettings();
                    return;
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity; createIntent is the entry point.
     */
    public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TrialClassSettingActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, then platform fragment, then
            // an Activity context, then a plain Context.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
                return;
            }
            if (this.fragment != null) {
                // Launch options are passed only on SDK 16 and above, where the three-argument
                // fragment overload exists.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    return;
                }
                this.fragment.startActivityForResult(this.intent, requestCode);
                return;
            }
            // An Activity context receives the result through ActivityCompat. A plain Context
            // cannot receive results, so the last two branches just start the activity and
            // requestCode goes unused.
            if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
                return;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
                return;
            }
            this.context.startActivity(this.intent);
        }
    }

}
