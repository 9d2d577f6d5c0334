/*
 * Hosts the baby-show category tabs: a pager of fragments with a tab indicator on top. Once the
 * view and service are ready, it reads the current class's school id, builds the fragment list and
 * the matching title array, then wires adapter, pager and indicator in that order. The titles are
 * kept in a static field that the adapter copies in its constructor, so initStaticData must run
 * before the adapter is created.
 */
package torvafen.android.activity.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDataFragment;
import torvafen.android.activity.babyshow.BabyShowRankFragment;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.Uris;
import torvafen.android.view.tab.TabPageIndicator;

public class BabyShowActivity extends BaseActivity {
	private static String[] mPageTitles;
	private PagerAdapter mShowsCategoryAdapter;
	private List<Fragment> mFragments;
	private TabPageIndicator mPageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs_category);
	}

	@Override
	protected void onViewAndServiceReady(IServiceAIDL service) {
		super.onViewAndServiceReady(service);
		// Stays 0 when no current class is found, which drops the school page.
		long schoolId = 0;
		SimpleClassModel currentClass = LoginResultDAO.getInstance().getClassModel(Uris.getCurrentClass());
		if (currentClass != null) {
			schoolId = currentClass.getSchoolId();
		}

		initStaticData(schoolId);
		mShowsCategoryAdapter = new ShowsCategoryAdapter(getSupportFragmentManager(), mFragments);
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 5 keeps every page alive, since there are at most five tabs.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(mShowsCategoryAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(mViewPager);
	}

	/**
	 * Page count comes from the title array, so it relies on titles and fragments having the same
	 * length.
	 */
	private static class ShowsCategoryAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private String[] titles;

		public ShowsCategoryAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.titles = mPageTitles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}

	private void initStaticData(long schoolId) {
		mFragments = new ArrayList<Fragment>();
		mFragments.add(BabyShowDataFragment.newInstance(0, null, 0L, true, true));
		mFragments.add(BabyShowDataFragment.newInstance(0, null, 0L, false, true));
		mFragments.add(BabyShowRankFragment.newInstance());
		mFragments.add(BabyShowTopicFragment.newInstance());

		// With a school id the school page is inserted at index 2, shifting rank and topic to 3
		// and 4; e.g. schoolId 7 gives five pages, schoolId 0 gives four.
		if (schoolId > 0) {
			mFragments.add(2, BabyShowDataFragment.newInstance(schoolId, null, 0L, false, true));
			mPageTitles = new String[] { getString(R.string.recommend), getString(R.string.all_show), getString(R.string.my_school_show),
					getString(R.string.show_stars), getString(R.string.show_topic) };
		} else {
			mPageTitles = new String[] { getString(R.string.recommend), getString(R.string.all_show), getString(R.string.show_stars),
					getString(R.string.show_topic) };
		}
	}
}
