/*
 * Adds dependency setup, view wiring and threading to TeacherDashboardFragment, and works like the
 * school-master variant. onCreate prepares the ActivityHelper and ActivityDataLoader before the
 * parent's onCreate runs. onViewCreated fires the fragment's own notifier, so onViewChanged binds
 * the pager, indicator and functions grid, sets indexListener on the helper, and binds the loader.
 * loadTeacherIndex moves the parent's loading code onto a background executor. showTeacherIndex
 * moves the parent's display code back onto the main thread.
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
import torvafen.android.db.po.schoolmgmt.TeacherIndex;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandDividerGridView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class TeacherDashboardFragment_ extends TeacherDashboardFragment implements HasViews, OnViewChangedListener {
	private View rootView;
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so every post from showTeacherIndex runs on the UI thread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// Created before super.onCreate, so the parent's onCreate finds both already set.
		this.activityHelper = ActivityHelper.getInstance(this.getActivity());
		this.dataLoader = new ActivityDataLoader(this.getActivity());
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Returns null whenever rootView is not set, that is before onCreateView or after
	 * onDestroyView.
	 */
	public View findViewById(int id) {
		return this.rootView == null ? null : this.rootView.findViewById(id);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (this.rootView == null) {
			// Used only when the parent's onCreateView returns null.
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

	public static TeacherDashboardFragment_.TeacherDashboardBuilder builder() {
		return new TeacherDashboardFragment_.TeacherDashboardBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.dashBoardIndicator = (CircleIndicator) hasViews.findViewById(R.id.mDashBoardIndicator);
		this.dashBoardPager = (FixedSpeedAutoScrollViewPager) hasViews.findViewById(R.id.mDashBoardPager);
		this.pagerContainer = hasViews.findViewById(R.id.mPagerContainer);
		this.functionsGrid = (ExpandDividerGridView) hasViews.findViewById(R.id.mFunctionsGrid);
		// The listener reference is copied now. If indexListener changes later, the helper keeps
		// the old one.
		this.activityHelper.dataLoadedListener = this.indexListener;
		this.dataLoader.bind(this.activityHelper);
		this.pagerAdapter = new BabyShowDiscoverPagerAdapter<>(this.getHostActivity());
		// The adapter wraps gridItems as the parent currently holds it.
		this.functionsAdapter = new TeacherDashboardFragment.FunctionsAdapter(this.getHostActivity(), this.gridItems);
		this.functionsGrid.setAdapter(this.functionsAdapter);
	}

	@Override
	public void showTeacherIndex(final TeacherIndex index) {
		// Always deferred to the main thread, even when called from the main thread, so the
		// parent's display code never runs on a background thread.
		this.handler_.post(new Runnable() {
			public void run() {
				TeacherDashboardFragment_.super.showTeacherIndex(index);
			}
		});
	}

	@Override
	public void loadTeacherIndex(final long userId) {
		// Queued with zero delay. The parent's loadTeacherIndex then runs on an executor thread
		// instead of the caller's.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					TeacherDashboardFragment_.super.loadTeacherIndex(userId);
				} catch (Throwable throwable) {
					// A failure inside the task goes to the default uncaught-exception handler
					// instead of vanishing in the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
				}

			}
		});
	}

	public static final class TeacherDashboardBuilder extends FragmentBuilder<TeacherDashboardFragment_.TeacherDashboardBuilder, TeacherDashboardFragment> {
		public TeacherDashboardBuilder() {
		}

		@Override
		public TeacherDashboardFragment build() {
			TeacherDashboardFragment_ fragment_ = new TeacherDashboardFragment_();
			// The builder's args Bundle becomes the new fragment's arguments.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
