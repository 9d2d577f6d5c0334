package torvafen.android.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvafen.http.model.TopicMenuDTO;

import java.util.List;

import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.discover.TopicCustemListFragment_;
import torvafen.android.data.remote.TopicAdapter;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.view.tab.trip.CategoryTabStrip;

/**
 * The topic tab: the user's joined topic menus as tabs over a pager of their post lists. The
 * menus load on a background thread; a failed load shows the retry view.
 */
public class TopicFragment extends BaseFragment {
    ImageView mMoreCity;
    ImageView mSearchBtn;
    LinearLayout urlLoadError;
    ViewPager mInfosViewPager;
    CategoryTabStrip mInfosIndicator;
    ActivityHelper shownToast;
    TopicAdapter mAdapterPrty;
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** The pager page to show once the menus are loaded. */
    int currentIndex;
    /** The menu the picker asked to show; its page becomes the current one. */
    long shownMenuId;
    List<TopicMenuDTO> menuList;

    public void loadData() {
        showMenus(mAdapterPrty.getJoinedMenus());
    }

    public void showMenus(final List<TopicMenuDTO> menus) {
        urlLoadError.setVisibility(menus == null ? View.VISIBLE : View.GONE);
        if (menus == null) {
            return;
        }
        menuList = menus;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).id == shownMenuId) {
                currentIndex = i;
            }
        }
        mInfosViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TopicCustemListFragment_.builder().arg("mTopicMenuDTO", (Parcelable) menus.get(position)).build();
            }

            @Override
            public int getCount() {
                return menus.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return menus.get(position).name;
            }
        });
        mInfosIndicator.setViewPager(mInfosViewPager);
        if (currentIndex < menus.size()) {
            mInfosViewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    protected void handleMessage(Message message) {
        // 3306: the menu picker saved the menus; obj is the id of the menu to show
        if (message.what == 3306) {
            shownMenuId = (Long) message.obj;
            loadData();
        }
    }
}
