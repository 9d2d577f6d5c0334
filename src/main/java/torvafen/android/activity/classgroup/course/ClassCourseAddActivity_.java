/*
 * Adds view binding and a launch builder to the course-add screen. onCreate makes this instance's
 * notifier the current one, registers itself with it, runs the base onCreate, puts the earlier
 * notifier back and only then sets the layout. Each setContentView overload then fires
 * onViewChanged, which binds courseInput. Because the layout is set after the base onCreate,
 * courseInput is still unbound while that onCreate runs. createBuilder returns a builder that
 * targets this class and can start it with or without a request code.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.view.View;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class ClassCourseAddActivity_ extends ClassCourseAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in onCreate. Each setContentView overload notifies it
     * directly, so views are bound again after every content change.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static ClassCourseAddActivityBuilder createBuilder(Context context) {
        return new ClassCourseAddActivityBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this one so the registration below lands
        // here. The earlier one is kept so it can be put back once the base onCreate has run.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_class_course_add);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only on SDK levels below 5, the first press of the back key (repeat count 0) goes to
        // onBackPressed. The event then reaches the base handler in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public delegate, so this activity can be the HasViews source handed to onViewChanged.
     */
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Cast to EditText. A layout without mEditCustemCourse leaves courseInput null.
        courseInput = ((EditText) hasViews.findViewById(R.id.mEditCustemCourse));
    }

    public static final class ClassCourseAddActivityBuilder
        extends ActivityIntentBuilder<ClassCourseAddActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ClassCourseAddActivityBuilder(Context context) {
            super(context, ClassCourseAddActivity_ .class);
        }

        /**
         * The launch target is picked in this order: the support fragment, then the platform
         * fragment (with the stored options from API 16), then an Activity context through
         * ActivityCompat, and last any other context. That last case uses a plain startActivity
         * without the request code, so no result comes back.
         */
        @Override
        public final void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
