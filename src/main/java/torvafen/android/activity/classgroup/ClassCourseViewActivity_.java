/*
 * Subclass that wires up ClassCourseViewActivity. It creates the CourseLoader and ApiClient
 * instances and calls initViews once the layout is set. It also routes loadMoment to a background
 * executor and showMoment to the main thread. onCreate fills both dependencies before the parent's
 * onCreate and before setContentView, so initViews, which runs from onViewChanged, finds them set.
 * The nested IntentBuilder starts the screen from a Context or from either kind of fragment.
 */
package torvafen.android.activity.classgroup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.libary.util.http.RequestFactory;
import torvafen.android.rest.api.CourseLoaderImpl;

public final class ClassCourseViewActivity_
    extends ClassCourseViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * The handler is bound to the main Looper at construction, so anything posted from a
     * background thread runs on the UI thread.
     */
    private Handler mainHandler;

    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This call fires notifyViewChanged, which reaches onViewChanged and through it initViews.
        setContentView(R.layout.activity_class_course);
    }

    private void initInjections(Bundle savedInstanceState) {
        // Both objects must exist before initViews runs, because initViews passes dataService to
        // momentApi.
        momentApi = new CourseLoaderImpl(this);
        dataService = RequestFactory.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static ClassCourseViewActivity_.IntentBuilder intent(Context context) {
        return new ClassCourseViewActivity_.IntentBuilder(context);
    }

    public static ClassCourseViewActivity_.IntentBuilder intent(Fragment fragment) {
        return new ClassCourseViewActivity_.IntentBuilder(fragment);
    }

    /**
     * This is named supportIntent rather than being an intent overload, so callers holding a
     * support fragment must use this name.
     */
    public static ClassCourseViewActivity_.IntentBuilder supportIntent(android.support.v4.app.Fragment supportFragment) {
        return new ClassCourseViewActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first, non-repeated back press is turned into onBackPressed; the key
        // event is still passed to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // This runs after every setContentView call, so replacing the content view runs initViews
        // again and sets fresh week-button listeners.
        initViews();
    }

    @Override
    public void showMoment(final ClassMoment item) {
        // The call is always posted, even from the main thread, so the parent's showMoment runs on
        // a later loop pass and never inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ClassCourseViewActivity_.super.showMoment(item);
            }
        });
    }

    @Override
    public void loadMoment() {
        // The parent's network call runs through BackgroundExecutor with zero delay, keeping it
        // off the UI thread; its result comes back through showMoment's post.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                ClassCourseViewActivity_.super.loadMoment();
            }
        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ClassCourseViewActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClassCourseViewActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClassCourseViewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ClassCourseViewActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Launch order matches the other builders, but the fallback defers to
         * ActivityIntentBuilder.startForResult instead of casting the context here.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
