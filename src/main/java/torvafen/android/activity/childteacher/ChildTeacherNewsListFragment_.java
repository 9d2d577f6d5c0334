package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.ChildTeacherNewsAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.TeacherCollectNews;
import torvafen.android.db.po.childteacher.TeacherNewsIndex;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class ChildTeacherNewsListFragment_ extends ChildTeacherNewsListFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());
  private View rootView;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.create(getActivity());
    this.dataLoader = new DataLoader(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final View findViewById(int id)
  {
    if (this.rootView == null)
      return null;
    return this.rootView.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_choice_information, container, false);
    return this.rootView;
  }

  @Override
  public final void onDestroyView()
  {
    this.rootView = null;
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.annotationHelper.notifyViewChanged(this);
  }

  public static ChildTeacherNewsListFragmentBuilder fragmentBuilder()
  {
    return new ChildTeacherNewsListFragmentBuilder();
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.listView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mListView));
    this.noDataLoadingView = hasViews.findViewById(R.id.mNoDataLoaing);
    this.noDataText = ((TextView)hasViews.findViewById(R.id.mNoDataText));
    this.refreshView = ((PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView));
    this.activityHelper.callback = loadCallback;
    this.dataLoader.setActivityHelper(this.activityHelper);
    this.listView.setEmptyView(View.inflate(activity(), R.layout.view_listview_loading, null));
    this.headerView = View.inflate(activity(), R.layout.header_choice_information, null);
    this.pagerContainer = this.headerView.findViewById(R.id.mPagerContainer);
    this.pager = ((FixedSpeedAutoScrollViewPager)this.headerView.findViewById(R.id.mDashBoardPager));
    this.indicator = ((CircleIndicator)this.headerView.findViewById(R.id.mDashBoardIndicator));
    this.loadMoreView = LayoutInflater.from(activity()).inflate(R.layout.loading_more_layout_transparent, null);
    this.loadingState = this.loadMoreView.findViewById(R.id.loading_state);
    this.nomoreState = this.loadMoreView.findViewById(R.id.nomore_state);
    this.nomoreStateText = ((TextView)this.loadMoreView.findViewById(R.id.nomore_state_text));
    this.nomoreStateText.setText("没有更多资讯了");
    this.loadingState.setVisibility(View.INVISIBLE);
    this.nomoreState.setVisibility(View.INVISIBLE);
    this.newsAdapter = new ChildTeacherNewsAdapter(activity(), this.newsList);
    this.listView.addHeaderView(this.headerView);
    this.listView.addFooterView(this.loadMoreView);
    this.listView.setEnableBottomLoadMore(true);
    this.listView.setLoadMoreListener(this);
    this.refreshView.setOnHeaderRefreshListener(this);
    this.refreshView.setEnablePullLoadMoreDataStatus(false);
    this.listView.setAdapter(this.newsAdapter);
  }

  // The following overrides run the parent implementation on the main thread
  @Override
  public final void showBanners(List<TeacherNewsIndex.DiscoverLoopPicture> banners)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsListFragment_.super.showBanners(banners);
      }
    });
  }

  @Override
  public final void appendNews(List<TeacherCollectNews> newsList)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsListFragment_.super.appendNews(newsList);
      }
    });
  }

  @Override
  public final void showNews(List<TeacherCollectNews> list)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsListFragment_.super.showNews(list);
      }
    });
  }

  // The following overrides run the parent implementation in the background
  @Override
  public final void loadMore()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsListFragment_.super.loadMore();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void refresh()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsListFragment_.super.refresh();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class ChildTeacherNewsListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ChildTeacherNewsListFragmentBuilder, ChildTeacherNewsListFragment>
  {
  }
}
