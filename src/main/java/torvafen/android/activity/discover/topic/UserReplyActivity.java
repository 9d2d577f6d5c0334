/*
 * Shows the replies of the user passed in as an extra, in two tabs backed by UserReplyFragment.
 * The first tab has isTopic false under the tab_name_babyshow title, the second has isTopic true
 * under topic_title. All setup waits for onServiceReady, which builds the fragments, fills the tab
 * titles, wires the pager and sets the window title. ReplyPagerAdapter reads its titles and page
 * count from the static tabTitles, so that array is filled before the adapter is set on the pager.
 */
package torvafen.android.activity.discover.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.view.tab.TabPageIndicator;

@EActivity
public class UserReplyActivity extends BaseActivity {

    @ViewById
    TabPageIndicator tabIndicator;

    @Extra
    UserProfile userProfile;

    private List<Fragment> fragments;
    private PagerAdapter pagerAdapter;

    /**
     * Static, so one array is shared by every instance of this activity, and each onServiceReady
     * overwrites it.
     */
    private static String[] tabTitles;

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        if (userProfile == null) {
            finish();
        } else {
            fragments = new ArrayList<Fragment>();
            // Order matters: position 0 must be the isTopic false fragment to match the first
            // title in tabTitles.
            fragments.add(UserReplyFragment.newInstance(userProfile, false));
            fragments.add(UserReplyFragment.newInstance(userProfile, true));
            tabTitles = new String[] { getString(R.string.tab_name_babyshow),
                    getString(R.string.topic_title) };
            pagerAdapter = new ReplyPagerAdapter(getSupportFragmentManager(), fragments);
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            // With two pages, a limit of 2 keeps both fragments alive, so neither page is
            // destroyed when the user switches tabs.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(pager);
            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageSelected(int arg0) {

                }

                @Override
                public final void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public final void onPageScrollStateChanged(int arg0) {
                }
            });

            // The profile's display name is used unless a user is logged in and their id equals
            // the shown profile's id, in which case the title says "我".
            UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
            if (currentUser == null || userProfile == null
                    || currentUser.getId() != userProfile.getId()) {
                setTitle(getString(R.string.user_reply_label, userProfile.getDisplayName()));
            } else {
                setTitle(getString(R.string.user_reply_label, "我"));
            }
        }
    }

    /**
     * 回复分页适配器
     *
     */
    private static final class ReplyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public ReplyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles come from the shared static array, indexed by pager position.
            return tabTitles[position];
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            // The page count is the number of titles, so getItem needs a fragment for each title.
            return tabTitles.length;
        }
    }
}
