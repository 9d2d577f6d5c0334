/*
 * Shows a user's followed users and fans as two swipeable tabs, each backed by a fragment that
 * loads its own list. The tabs, pager and titles are built only after the service binds, with the
 * follow and fan counts from the intent formatted into the titles. When the list belongs to the
 * signed-in user, a menu action opens the recommendation screen. On leaving, the activity's
 * creation time is handed to the session manager as the attention time.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.db.dao.UserSessionManager;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.view.tab.TabPageIndicator;

public class UserAttentionActivity extends BaseActivity {
	long userId;
	boolean startWithFans;
	int attentionCount;
	int fansCount;
	TabPageIndicator tabIndicator;

	/**
	 * Packs the id, starting tab and both counts into extras; a request code of -1 is negative, so
	 * the caller gets no onActivityResult for this launch.
	 */
	public static void start(Context context, long userId,
			boolean startWithFans, int attentionNum, int fansNum) {
		UserAttentionActivity_.intent(context).extra("mUserId", userId)
				.extra("startWithFans", startWithFans).extra("mAttentionCount", attentionNum)
				.extra("mFansCount", fansNum).startForResult(-1);
	}

	private PagerAdapter pagerAdapter;
	private List<UserAttentionFragment> fragments;
	private static String[] pageTitles;

	@Override
	protected void onBindService(IServiceAIDL service) {
		super.onBindService(service);
		// Index 0 is the followed-users list and index 1 the fans list; pageTitles follows the
		// same order, and startWithFans relies on it.
		fragments = new ArrayList<UserAttentionFragment>();
		fragments.add(UserAttentionFragment
				.newInstance(true, userId));
		fragments.add(UserAttentionFragment
				.newInstance(false, userId));
		// With attentionCount 12 and fansCount 3, the two formats receive 12 and 3 in that order.
		pageTitles = new String[] {
				getString(R.string.label_attention_format, attentionCount),
				getString(R.string.label_fans_format, fansCount) };
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Two pages beyond the current one covers both tabs, so switching tabs never destroys and
		// reloads either fragment.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (startWithFans) {
			pager.setCurrentItem(1);
		}
	}

	/**
	 * Set when the instance is constructed, so it is the moment the screen opened rather than the
	 * moment it is left.
	 */
	private long createdTime = System.currentTimeMillis();

	@Override
	public void onLeave() {
		UserSessionManager.getInstance().updateAttentionTime(createdTime);
		super.onLeave();
	}

	private static final class TabPagerAdapter extends
			FragmentStatePagerAdapter {

		private List<UserAttentionFragment> fragments;

		public TabPagerAdapter(FragmentManager fm,
				List<UserAttentionFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from the titles array (two entries), so it has to stay the same
			// length as the fragment list that getItem indexes.
			return pageTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UserProfile currentUser = ClassModelDao.getInstance().getCurrentUser();
		// The recommend action appears only when the listed user is the signed-in user; with no
		// current user the menu stays empty.
		if (currentUser != null && userId == currentUser.getId()) {
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.recommend_follow).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 1 is the one added in onCreateOptionsMenu; the event is reported before the
		// recommendation screen opens, and the call still falls through to super.
		if (item.getItemId() == 1) {
			EventReport.trackSimpleEvent(this, "mine_header_recommend_attention");
			UserAttentionRecmActivity_.intent(this).startForResult(-1);
		}
		return super.onOptionsItemSelected(item);
	}
}
