/*
 * A RelativeLayout that inflates the training tabs layout into itself and, from getClassify,
 * fetches the training menus and builds one pager page per menu. showMenus creates a
 * MenuPagerAdapter whose pages are ChildTeacherTrainListFragment_ instances, each given its menu's
 * code as the mMenuId argument. It then binds the CategoryTabStrip to the pager, so tab titles are
 * the menu names. dataService, fragmentManager and viewPager must be assigned before getClassify
 * or showMenus runs.
 */
package torvafen.android.activity.childteacher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.view.tab.trip.CategoryTabStrip;

public class ChildTeacherTrainVpView extends RelativeLayout
{
  Button myTrainButton;
  TrainService dataService;
  LoadingDialog helper;
  View noDataView;
  ImageView moreCityView;
  View dataView;
  Button chatButton;
  CategoryTabStrip tabStrip;
  FragmentManager fragmentManager;
  List<TeacherTrainMenu> menus;
  ViewPager viewPager;
  private MenuPagerAdapter adapter;
  int selectedPosition = 0;

  public ChildTeacherTrainVpView(Context context) {
    super(context);
    initViews();
  }

  public ChildTeacherTrainVpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_teacher_train, this, true);
  }

  /**
   * showMenus is a normal virtual call, so a subclass override decides which thread runs it.
   */
  void getClassify() {
    this.menus = this.dataService.getTrainMenus();
    showMenus(this.menus);
  }

  void showMenus(List<TeacherTrainMenu> menus)
  {
    // The no-data view is always hidden here. With null or empty menus, the data view and pager
    // are left as they were.
    this.noDataView.setVisibility(8);
    if ((menus != null) && (menus.size() > 0)) {
      this.dataView.setVisibility(0);
      this.adapter = new MenuPagerAdapter(this.fragmentManager, menus);
      this.viewPager.setAdapter(this.adapter);
      this.tabStrip = ((CategoryTabStrip)findViewById(R.id.mTrainIndicator));
      this.tabStrip.setViewPager(this.viewPager);
    }
  }

  public void setSelectPosition(int position)
  {
    this.viewPager.setCurrentItem(position);
  }

  private static final class MenuPagerAdapter extends CachedFragmentPagerAdapter
  {
    private List<TeacherTrainMenu> menus;

    public MenuPagerAdapter(FragmentManager fm, List<TeacherTrainMenu> menus)
    {
      super(fm);
      this.menus = menus;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
      return this.menus.get(position).name;
    }

    @Override
    public final Fragment getItem(int position) {
      String code = this.menus.get(position).code;
      return ChildTeacherTrainListFragment_.builder().arg("mMenuId", code).build();
    }

    @Override
    public final int getCount() {
      return this.menus.size();
    }
  }
}
