/*
 * Adds dependency setup, view wiring and threading to SchoolMasterDashboardFragment. onCreate
 * creates the ActivityHelper and ActivityDataLoader before the parent's onCreate runs, and
 * registers this fragment on its own notifier. onViewCreated fires that notifier, so onViewChanged
 * binds the pager, indicator and functions grid, attaches indexListener to the helper, and binds
 * the loader to the helper. loadSchoolIndex runs the parent's loading code on a background
 * executor. showSchoolIndex posts the parent's display code to the main thread.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.schoolmgmt.SchoolIndex;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandDividerGridView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class SchoolMasterDashboardFragment_ extends SchoolMasterDashboardFragment implements HasViews, OnViewChangedListener {
	private View rootView;
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Tied to the main looper, so posted runnables run on the UI thread whichever thread calls
	 * showSchoolIndex.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// Both are assigned before super.onCreate, so they already exist when the parent's
		// onCreate runs.
		this.activityHelper = ActivityHelper.getInstance(this.getActivity());
		this.dataLoader = new ActivityDataLoader(this.getActivity());
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public View findViewById(int id) {
		return this.rootView == null ? null : this.rootView.findViewById(id);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_schoolmaster_dashboard, container, false);
		}
		return this.rootView;
	}

	public void onDestroyView() {
		this.rootView = null;
		super.onDestroyView();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.viewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	public static SchoolMasterDashboardFragment_.SchoolMasterDashboardBuilder builder() {
		return new SchoolMasterDashboardFragment_.SchoolMasterDashboardBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.pagerContainer = hasViews.findViewById(R.id.mPagerContainer);
		this.dashBoardIndicator = (CircleIndicator) hasViews.findViewById(R.id.mDashBoardIndicator);
		this.dashBoardPager = (FixedSpeedAutoScrollViewPager) hasViews.findViewById(R.id.mDashBoardPager);
		this.functionsGrid = (ExpandDividerGridView) hasViews.findViewById(R.id.mFunctionsGrid);
		// This copies the value indexListener holds right now. The parent must have set it by this
		// point, and later reassignment does not reach the helper.
		this.activityHelper.dataLoadedListener = this.indexListener;
		this.dataLoader.bind(this.activityHelper);
		this.pagerAdapter = new BabyShowDiscoverPagerAdapter<>(this.getHostActivity());
		// The adapter is built over gridItems as the parent holds it at this moment, then attached
		// to the grid.
		this.functionsAdapter = new SchoolMasterDashboardFragment.FunctionsAdapter(this.getHostActivity(), this.gridItems);
		this.functionsGrid.setAdapter(this.functionsAdapter);
	}

	@Override
	public void showSchoolIndex(final SchoolIndex index) {
		// The parent's method always runs later on the main thread, never inline. So callers on a
		// background thread, such as loadSchoolIndex, can safely pass an index here.
		this.handler_.post(new Runnable() {
			public void run() {
				SchoolMasterDashboardFragment_.super.showSchoolIndex(index);
			}
		});
	}

	@Override
	public void loadSchoolIndex(final long userId) {
		// Zero delay, so the task is queued at once. The parent's loadSchoolIndex then runs off
		// the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					SchoolMasterDashboardFragment_.super.loadSchoolIndex(userId);
				} catch (Throwable throwable) {
					// Any Throwable, including errors, is handed to the default uncaught-exception
					// handler rather than being dropped inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
				}

			}
		});
	}

	public static final class SchoolMasterDashboardBuilder extends FragmentBuilder<SchoolMasterDashboardBuilder, SchoolMasterDashboardFragment> {
		public SchoolMasterDashboardBuilder() {
		}

		@Override
		public SchoolMasterDashboardFragment build() {
			SchoolMasterDashboardFragment_ fragment_ = new SchoolMasterDashboardFragment_();
			// args is the builder's Bundle. Callers get this subclass, typed as the parent.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
