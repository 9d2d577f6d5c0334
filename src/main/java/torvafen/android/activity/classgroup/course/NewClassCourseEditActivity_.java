/*
 * Binds the week-course editor and provides its launch builder. Before the base onCreate, onCreate
 * creates the course adapter and reads the week string and schedule detail from the extras, so the
 * base finds them set. It sets no layout itself. When the base sets the layout, the overridden
 * setContentView calls onViewChanged, which binds the course grid and the week-day label.
 * setIntent reads the extras again.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.ClassCourseScheduleDetailResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class NewClassCourseEditActivity_ extends NewClassCourseEditActivity implements HasViews, OnViewChangedListener {
    /**
     * Receives this instance as its listener in onCreate. Each setContentView overload notifies it
     * directly.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
        public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Created ahead of super.onCreate so it is ready when the base needs it.
        this.courseAdapter = NewClassCourseEditActivity_.CourseWeekAdapterBuilder.createBuilder(this);
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
        public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
        public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
        public final void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    /**
     * Returns a new builder on each call, aimed at this class.
     */
    public static NewClassCourseEditActivityBuilder createBuilder(Context context) {
        return new NewClassCourseEditActivityBuilder(context);
    }

    @Override
        public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first back press is routed to onBackPressed. The event then
        // still reaches the base handler.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        courseGridView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mHotListView));
        weekDayText = ((TextView) hasViews.findViewById(R.id.mWeekDay));
        // The base's onCreate, which calls this when it sets the layout, then adds the footer, the
        // adapter and the week's courses.
    }

    /**
     * Each key is read on its own. A missing mWeekString leaves weekString unchanged, a missing
     * mData leaves scheduleDetail unchanged, and no extras at all changes neither.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mWeekString")) {
                this.weekString = extras_.getString("mWeekString");
            }
            if (extras_.containsKey("mData")) {
                // mData must hold a ClassCourseScheduleDetailResponse parcelable, or the cast
                // throws.
                this.scheduleDetail = ((ClassCourseScheduleDetailResponse) extras_.getParcelable("mData"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class NewClassCourseEditActivityBuilder
        extends ActivityIntentBuilder<NewClassCourseEditActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewClassCourseEditActivityBuilder(Context context) {
            super(context, NewClassCourseEditActivity_ .class);
        }

        /**
         * Dispatch order: support fragment, then platform fragment (passing options from API 16),
         * then an Activity context through ActivityCompat. Any other context gets startActivity
         * without the request code, so no result returns.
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

    /**
     * Adapter subclass whose createBuilder calls the private constructor. The context goes to the
     * base adapter and is also kept in its own field.
     */
    public static final class CourseWeekAdapterBuilder
        extends NewClassCourseEditActivity.ClassCourseDataAdapter
    {

        private Context context;

        private CourseWeekAdapterBuilder(Context context) {
            super(context);
            this.context = context;
        }

        public static NewClassCourseEditActivity_.CourseWeekAdapterBuilder createBuilder(Context context) {
            NewClassCourseEditActivity_ .CourseWeekAdapterBuilder builder = new NewClassCourseEditActivity_ .CourseWeekAdapterBuilder(context);
            return builder;
        }

    }

}
