/*
 * One tab of training listings for a menu id. The first time the fragment becomes visible to the
 * user, loadData fetches the index for menuId and the current location. showIndex fills the list
 * and, when the index has loop pictures, a carousel of them. Pulling down calls onHeaderRefresh,
 * which resets paging and reloads the index. Scrolling to the bottom calls onLoadMore, which
 * fetches the next page from the current item count via loadMore and shows it through showTrains.
 * The carousel's auto-scroll is started in onResume and stopped in onPause.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.childteacher.adapter.TrainAdapter;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.TeacherTrainIndex;
import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public class ChildTeacherTrainListFragment extends BaseFragment
  implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener
{
  private boolean hasMore = true;
  private ViewPagerAdapter loopAdapter;
  View loopContainer;
  FixedSpeedAutoScrollViewPager loopPager;
  View loopLayout;
  String menuId;
  CircleIndicator indicator;
  View noDataView;
  View loadingHint;
  View loadingView;
  TextView countText;
  TextView emptyText;
  HeaderFooterGridView gridView;
  TrainService dataService;
  LoadingDialog helper;
  PullToRefreshView refreshView;
  View nomoreView;
  TrainAdapter trainAdapter;
  /**
   * True until the first load. Later visibility changes do not reload; only pull-to-refresh does.
   */
  private boolean pendingLoad = true;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);

    if ((isVisibleToUser) && (this.pendingLoad))
    {
      this.pendingLoad = false;
      loadData();
      Log.i("TAG", "mMenuId:" + this.menuId + ",开始加载了");
    }
  }

  @Override
  public void onResume()
  {
    // Checked for null, since auto-scroll can only be controlled once the pager is set.
    if (loopPager != null) {
      this.loopPager.startAutoScroll();
    }
    super.onResume();
  }

  @Override
  public void onPause()
  {
    if (loopPager != null) {
      this.loopPager.stopAutoScroll();
    }
    super.onPause();
  }

  void loadData()
  {
    TeacherTrainIndex index = this.dataService.getTrainIndex(this.menuId, LocationUtil.getLatitude(), LocationUtil.getLongitude());

    showIndex(index);
  }

  void showIndex(TeacherTrainIndex index)
  {
    // The pull-to-refresh header is closed even when the index is null, so a failed refresh does
    // not leave the spinner running.
    refreshView.onHeaderRefreshComplete();
    if (index != null) {
      List<TeacherTrainSimpleDTO> myTrainList = index.teacherTrains;
      // The values 0 and 8 are View.VISIBLE and View.GONE. The initial loading hint is removed on
      // the first index that arrives.
      if (this.loadingHint.getVisibility() == 0)
        this.loadingHint.setVisibility(8);
      if (!CheckUtil.isEmpty(myTrainList)) {
        this.trainAdapter.setItems(myTrainList);
        this.emptyText.setVisibility(8);
      }
      else
      {
        // An empty list shows emptyText and clears the adapter's previous data.
        this.trainAdapter.setItems(new ArrayList<TeacherTrainSimpleDTO>());
        this.emptyText.setVisibility(0);
      }

      List<TeacherTrainIndex.DiscoverLoopPicture> loopPictures = index.loopPictures;

      // Without loop pictures, the whole carousel container is hidden and the method returns.
      // Otherwise auto-scroll is stopped while the pager gets a fresh adapter for the new
      // pictures, and is then restarted.
      if ((loopPictures == null) || (loopPictures.size() <= 0)) {
        this.loopContainer.setVisibility(8);
        return;
      }
      this.loopContainer.setVisibility(0);
      loopPager.stopAutoScroll();

      if (!CheckUtil.isEmpty(loopPictures)) {
        ViewUtil.setVisible(loopLayout, true);

        this.loopPager.removeAllViews();
        this.loopAdapter = new ViewPagerAdapter(loopPictures);
        this.loopPager.setAdapter(loopAdapter);
        this.indicator.setViewPager(this.loopPager);
        loopPager.startAutoScroll();
      } else {

        ViewUtil.setVisible(loopLayout, false);
      }
    }
  }

  void loadMore()
  {
    if (this.trainAdapter.isEmpty()) {
      return;
    }
    // The offset is the number of trains already listed, along with the current latitude and
    // longitude. For example, 15 listed trains request the next page from 15.
    showTrains(this.dataService.getMoreTrains(this.menuId, trainAdapter.getCount(), LocationUtil.getLatitude(), LocationUtil.getLongitude()));
  }

  void showTrains(List<TeacherTrainSimpleDTO> trains)
  {
    this.loadingView.setVisibility(View.INVISIBLE);
    if (!CheckUtil.isEmpty(trains)) {
      this.hasMore = true;
      this.nomoreView.setVisibility(View.INVISIBLE);
      this.trainAdapter.appendItems(trains);
    } else {
      // An empty page turns off further loading until a pull-to-refresh resets hasMore.
      this.hasMore = false;
      this.nomoreView.setVisibility(View.VISIBLE);
      this.noDataView.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onHeaderRefresh(PullToRefreshView view) {
    this.hasMore = true;
    this.nomoreView.setVisibility(View.INVISIBLE);
    loadData();
  }

  @Override
  public final void onLoadMore() {
    // No page is requested before the index has filled the list. hasMore is cleared before loading
    // so repeated bottom-scroll callbacks start no second request. showTrains sets it back when a
    // page arrives with items.
    if ((!this.hasMore) || (this.trainAdapter.isEmpty())) {
      return;
    }
    this.hasMore = false;
    this.loadingView.setVisibility(View.VISIBLE);
    this.nomoreView.setVisibility(View.INVISIBLE);
    loadMore();
  }

  /**
   * Builds one full-size ImageView per loop picture. A click opens WebViewActivity on the
   * picture's location if that location is non-empty.
   */
  public class ViewPagerAdapter extends PagerAdapter
  {
    private List<TeacherTrainIndex.DiscoverLoopPicture> pictures;

    public ViewPagerAdapter(List<TeacherTrainIndex.DiscoverLoopPicture> pictures)
    {
      this.pictures = pictures;
    }

    @Override
    public final int getCount()
    {
      // A null picture list counts as zero pages.
      if (this.pictures == null)
        return 0;
      if (this.pictures.size() > 0) {
        return this.pictures.size();
      }
      return 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
      ImageView imageView = new ImageView(ChildTeacherTrainListFragment.this.getActivity());
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      ImageHope.getInstance().display(ImageUtil.to16x9Url(this.pictures.get(position).imageUrl), imageView);
      imageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          String location = pictures.get(position).location;
          if (!CheckUtil.isEmpty((CharSequence) location)) {
            Intent intent = new Intent(ChildTeacherTrainListFragment.this.getActivity(), WebViewActivity.class);
            intent.putExtra("EXTRA_KEY_URL", location);
            ChildTeacherTrainListFragment.this.startActivity(intent);
          }
        }
      });
      container.addView(imageView);
      return imageView;
    }

    @Override
    public final int getItemPosition(Object object) {
      // -2 is PagerAdapter.POSITION_NONE, so on a data-set change every page is treated as gone
      // and rebuilt.
      return -2;
    }
  }
}
