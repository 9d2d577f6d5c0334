/*
 * Wires the course-view list screen. Before the base onCreate runs, it creates the list adapter
 * and the data loader and reads the course id from the launch extras, so the base onCreate sees
 * all three. The layout is set only after the base onCreate and the notifier swap are done. Each
 * setContentView overload then calls onViewChanged, which binds the pull-to-refresh view and the
 * grid and then calls initViews. setIntent reads the extras again, so courseId follows the newest
 * intent.
 */
package torvafen.android.activity.classgroup.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class ClassCourseViewActivity_
    extends ClassCourseViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Both objects are built here, ahead of super.onCreate, so the base class can use them
        // from its first line.
        this.listAdapter = ClassCourseViewActivity_.CourseViewListAdapterBuilder.createBuilder(this);
        dataLoader = ClassCourseViewActivity_.CourseViewDataLoaderBuilder.createBuilder(this);
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Setting the layout here fires onViewChanged, so initViews runs after the base onCreate,
        // not inside it.
        setContentView(R.layout.activity_data_list_white);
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
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        refreshView = ((PullToRefreshView) hasViews.findViewById(R.id.mPullToRefreshView));
        gridView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mGridView));
        // initViews runs only after both fields are bound, and it runs again on any later
        // setContentView call.
        initViews();
    }

    /**
     * courseId changes only when the extras hold mCourseId. With no extras, or no such key, it
     * stays as it was.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mCourseId")) {
                this.courseId = extras_.getLong("mCourseId");
            }
        }
    }

    /**
     * Replacing the intent reads the extras again, so courseId matches what getIntent now returns.
     */
    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Subclass of the base data loader. Its static createBuilder wraps the private constructor,
     * which passes the context to the base constructor and keeps it in its own field.
     */
    public static final class CourseViewDataLoaderBuilder
        extends ClassCourseViewActivity.CourseViewDataLoader
    {

        private Context context;

        private CourseViewDataLoaderBuilder(Context context) {
            super(context);
            this.context = context;
        }

        public static ClassCourseViewActivity_.CourseViewDataLoaderBuilder createBuilder(Context context) {
            ClassCourseViewActivity_ .CourseViewDataLoaderBuilder builder = new ClassCourseViewActivity_ .CourseViewDataLoaderBuilder(context);
            return builder;
        }

    }

    /**
     * Same pattern for the list adapter: createBuilder calls the private constructor, which hands
     * the context to the base adapter.
     */
    public static final class CourseViewListAdapterBuilder
        extends ClassCourseViewActivity.CourseViewListAdapter
    {

        private Context context;

        private CourseViewListAdapterBuilder(Context context) {
            super(context);
            this.context = context;
        }

        public static ClassCourseViewActivity_.CourseViewListAdapterBuilder createBuilder(Context context) {
            ClassCourseViewActivity_ .CourseViewListAdapterBuilder builder = new ClassCourseViewActivity_ .CourseViewListAdapterBuilder(context);
            return builder;
        }

    }

}
