/*
 * Builds the child-teacher news list fragment. It inflates the list layout if the parent supplies
 * none. Once the view exists it binds the list, empty-state and pull-to-refresh views and
 * assembles the banner header, load-more footer and adapter before handing over to afterViews().
 * The rootView field ties lookups to the current view hierarchy, and onViewCreated fires the
 * notifier whose onViewChanged does the binding. Loading methods run the parent's code on a
 * background executor, and display methods are posted to the main looper, so banners and news
 * reach the views on the UI thread.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.InformationAdapter;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.http.model.TeacherNewsDTO;
import com.torvafen.hedone.model.AdRoute;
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
  /**
   * Set in onCreateView and cleared in onDestroyView; findViewById answers null while it is unset.
   */
  private View rootView;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity() is available here because onCreate follows attachment; the helper and loader
    // exist before the parent's onCreate runs.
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
    // The parent's view is used when it returns one; only a null result makes this class inflate
    // its own layout.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_choice_information, container, false);
    return this.rootView;
  }

  @Override
  public final void onDestroyView()
  {
    // Clearing first means lookups from here on return null instead of reaching views of the
    // destroyed hierarchy.
    this.rootView = null;
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView has set rootView, so the lookups in onViewChanged can find their
    // views.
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
    // The helper is given the parent's loadingDialog before the data loader receives that helper.
    this.activityHelper.loadingDialog = loadingDialog;
    this.dataLoader.setHelper(this.activityHelper);
    this.listView.setEmptyView(View.inflate(getHostActivity(), R.layout.view_listview_loading, null));
    this.headerView = View.inflate(getHostActivity(), R.layout.header_choice_information, null);
    this.bannerContainer = this.headerView.findViewById(R.id.mPagerContainer);
    this.bannerPager = ((FixedSpeedAutoScrollViewPager)this.headerView.findViewById(R.id.mDashBoardPager));
    this.bannerIndicator = ((CircleIndicator)this.headerView.findViewById(R.id.mDashBoardIndicator));
    this.loadingMoreView = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout_transparent, null);
    this.loadingStateView = this.loadingMoreView.findViewById(R.id.loading_state);
    this.noMoreView = this.loadingMoreView.findViewById(R.id.nomore_state);
    this.noMoreText = ((TextView)this.loadingMoreView.findViewById(R.id.nomore_state_text));
    this.noMoreText.setText("没有更多资讯了");
    // Both footer states start invisible rather than gone, so the footer keeps its space while
    // neither is shown.
    this.loadingStateView.setVisibility(View.INVISIBLE);
    this.noMoreView.setVisibility(View.INVISIBLE);
    this.adapter = new InformationAdapter(getHostActivity(), this.news);
    this.listView.addHeaderView(this.headerView);
    this.listView.addFooterView(this.loadingMoreView);
    // Bottom loading goes through the grid, whose load-more listener is this fragment. The pull
    // view is used for header refresh and has its pull load-more status disabled.
    this.listView.setEnableBottomLoadMore(true);
    this.listView.setLoadMoreListener(this);
    this.refreshView.setOnHeaderRefreshListener(this);
    this.refreshView.setEnablePullLoadMoreDataStatus(false);
    this.listView.setAdapter(this.adapter);
    // the base's no-data view, banner size and first load
    afterViews();
  }

  // The following overrides run the parent implementation on the main thread
  @Override
  public final void showBanners(List<AdRoute> banners)
  {
    // Posting lets this be called from any thread, including the background tasks below; the
    // parent's showBanners then runs on the UI thread.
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
  public final void appendNews(List<TeacherNewsDTO> news)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsListFragment_.super.appendNews(news);
      }
    });
  }

  @Override
  public final void showNews(List<TeacherNewsDTO> list)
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
    // The parent's loadMore runs on the executor's thread; this method returns before it has run.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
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
          // Failures go to the default uncaught exception handler so they are reported rather than
          // lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void refresh()
  {
    // The parent's refresh runs off the UI thread; the posted show and append methods are how its
    // results can reach the views.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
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
    @Override
    public ChildTeacherNewsListFragment build()
    {
      // The builder creates this subclass, so a fragment it returns gets the view binding and
      // threading above. Arguments gathered in the builder are attached before it is returned.
      ChildTeacherNewsListFragment_ fragment = new ChildTeacherNewsListFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
