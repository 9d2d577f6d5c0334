/*
 * Sets up the training list fragment. onCreate reads the menu id argument, creates the loading
 * dialog and data loader and registers for view callbacks. onCreateView keeps the root view, and
 * onViewCreated triggers onViewChanged, which binds the refresh view and grid, adds a carousel
 * header and a loading/no-more footer, and attaches the adapter and listeners. loadData and
 * loadMore run their base versions on a background thread, while showTrains and showIndex are
 * posted to the main looper. rootView is the root for findViewById lookups and is cleared in
 * onDestroyView.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.TrainAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.TeacherTrainIndex;
import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class ChildTeacherTrainListFragment_ extends ChildTeacherTrainListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private Handler handler;
    private View rootView;

    public ChildTeacherTrainListFragment_()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // menuId is overwritten only when the key is present; with no arguments or no key it keeps
        // its existing value.
        if (args != null && args.containsKey("mMenuId"))
            menuId = args.getString("mMenuId");
        // Both objects are built from getActivity(), so the fragment is already attached when
        // onCreate runs.
        helper = new LoadingDialog(getActivity());
        dataService = new DataLoader(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int i)
    {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // never reach stale views.
        if (rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // A view returned by the base wins. fragment_train is inflated only when the base returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_train, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so the destroyed hierarchy is no longer reachable through
        // findViewById.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // rootView is already set by onCreateView at this point, so the lookups in onViewChanged
        // succeed.
        viewNotifier.notifyViewChanged(this);
    }

    public static TrainListFragmentBuilder builder()
    {
        return new TrainListFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        refreshView = (PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView);
        loadingHint = hasViews.findViewById(R.id.mNoDataLoaing);
        gridView = (HeaderFooterGridView)hasViews.findViewById(R.id.mListView);
        emptyText = (TextView)hasViews.findViewById(R.id.mNoDataText);
        dataService.setLoadingDialog(helper);
        // The carousel header is inflated apart from the fragment layout and starts GONE (8),
        // taking no space in the grid.
        loopContainer = View.inflate(getActivity(), R.layout.header_choice_information, null);
        loopContainer.setVisibility(8);
        loopLayout = loopContainer.findViewById(R.id.mPagerContainer);
        loopPager = (FixedSpeedAutoScrollViewPager)loopContainer.findViewById(R.id.mDashBoardPager);
        indicator = (CircleIndicator)loopContainer.findViewById(R.id.mDashBoardIndicator);
        // The footer is its own inflated view, so its children are looked up inside it rather than
        // through rootView.
        noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout_transparent, null);
        loadingView = noDataView.findViewById(R.id.loading_state);
        nomoreView = noDataView.findViewById(R.id.nomore_state);
        countText = (TextView)noDataView.findViewById(R.id.nomore_state_text);
        // Sets the text that the no-more footer state displays.
        countText.setText("\u6CA1\u6709\u66F4\u591A\u57F9\u8BAD\u4E86");
        // Both footer states start INVISIBLE (4): the footer keeps its height but shows nothing.
        loadingView.setVisibility(4);
        nomoreView.setVisibility(4);
        trainAdapter = new TrainAdapter(getActivity());
        gridView.addHeaderView(loopContainer);
        gridView.addFooterView(noDataView);
        // The grid handles bottom load-more with this fragment as its listener, while the refresh
        // view handles only pull-down refresh because its own pull-load-more is turned off.
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        gridView.setAdapter(trainAdapter);
    }

    // UI updates are delivered on the main thread
    @Override
    public void showTrains(final List<TeacherTrainSimpleDTO> trains)
    {
        handler.post(new Runnable() {

            @Override
            public final void run()
            {
                // super reaches the base body; calling showTrains here would post again without
                // end.
                ChildTeacherTrainListFragment_.super.showTrains(trains);
            }
        });
    }

    @Override
    public void showIndex(final TeacherTrainIndex index)
    {
        handler.post(new Runnable() {

            @Override
            public final void run()
            {
                // Posted through the same main-looper handler as showTrains, so the two run in the
                // order they were called.
                ChildTeacherTrainListFragment_.super.showIndex(index);
            }
        });
    }

    // Loading runs on a background thread
    @Override
    public void loadMore()
    {
        // The base loadMore runs off the UI thread, and each call queues a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public final void execute()
            {
                try
                {
                    ChildTeacherTrainListFragment_.super.loadMore();
                    return;
                }
                catch(Throwable throwable)
                {
                    // A throwable goes to the default uncaught handler so a failed load is
                    // reported and not swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void loadData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public final void execute()
            {
                try
                {
                    // Runs the base loadData on the background executor, the same way loadMore
                    // does.
                    ChildTeacherTrainListFragment_.super.loadData();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    public static final class TrainListFragmentBuilder
        extends FragmentBuilder<TrainListFragmentBuilder, ChildTeacherTrainListFragment>
    {
        @Override
        public ChildTeacherTrainListFragment build()
        {
            // Creates this subclass rather than the base so that argument reading, view binding
            // and thread hand-off above apply; args supplies mMenuId to onCreate.
            ChildTeacherTrainListFragment_ fragment = new ChildTeacherTrainListFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
