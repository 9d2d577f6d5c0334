/*
 * Binds PublishChildRecordActivityForTeacher to its layout and its threads. onCreate creates the
 * ActivityHelper and ActivityPresenter and reads mChildId before super.onCreate, then inflates the
 * layout, whose notification runs initViews through onViewChanged. loadData is moved onto
 * BackgroundExecutor, while onChildrenLoaded is posted to the main looper, so loading runs off the
 * UI thread and its result is handled on it. IntentBuilder starts the screen from a fragment or
 * context.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.logic.presenter.ActivityPresenter;
import com.torvafen.http.model.SimpleChildModel;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class PublishChildRecordActivityForTeacher_
    extends PublishChildRecordActivityForTeacher
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the setContentView overloads fire it after each view
     * change.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * Main-looper handler, so posted work runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Helper, presenter and childId are set before super.onCreate, so the superclass onCreate
        // can already use them; the listener is registered on this activity's notifier before the
        // previous notifier is restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        activityHelper = ActivityHelper.create(this);
        activityPresenter = new ActivityPresenter(this);
        readExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating last makes onViewChanged, and so initViews, run after all the fields above are
        // set.
        setContentView(R.layout.activity_publish_child_record_for_teacher);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so initViews runs again on every call.
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static PublishChildRecordActivityForTeacher_ .IntentBuilder intent(Context context) {
        return new PublishChildRecordActivityForTeacher_ .IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key handling for API levels below 5
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Only a first, non-repeating back press on such old platforms goes to onBackPressed;
            // super.onKeyDown still receives the event.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readExtras() {
        // With no extras or no mChildId key, childId keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mChildId")) {
                childId = extras_.getLong("mChildId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so childId follows the new intent.
        readExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All view setup is left to the superclass initViews.
        initViews();
    }


    @Override
    public void onChildrenLoaded(final List<SimpleChildModel> models) {
        // Posted to the main looper, so the superclass handles the loaded children on the UI
        // thread even when called from the background load.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PublishChildRecordActivityForTeacher_.super.onChildrenLoaded(models);
            }

        });
    }


    @Override
    public void loadData() {
        // Returns at once; the superclass loadData runs on BackgroundExecutor, and any Throwable
        // is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", "") {


            @Override
            public void execute() {
                try {
                    PublishChildRecordActivityForTeacher_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<PublishChildRecordActivityForTeacher_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PublishChildRecordActivityForTeacher_ .class);
        }


        @Override
        public void startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context for a
            // result; a plain Context drops the request code, and below API 16 the options are
            // dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
