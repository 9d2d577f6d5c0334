/*
 * Base screen with a ViewPager of day tabs and a tab indicator, one page per title, which opens on
 * the page for the current day. Subclasses decide through onPermissionChanged whether the pages
 * can be edited. That answer is read each time setupTabs builds a new adapter.
 */
package torvafen.android.activity.classgroup.food;

import android.os.Message;
import android.support.v4.view.ViewPager;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.view.tab.TabPageIndicator;

/**
 * 校园食谱界面基类
 */
public abstract class SchoolFoodActivityBase extends BaseActivity {
	private TabPageIndicator tabIndicator;
	private ViewPager pager;
	protected SchoolFoodAdapter adapter;

	/**
	 * 设置滑动选项卡
	 */
	@SuppressWarnings("deprecation")
	protected final void setupTabs(String[] titles) {
		// A new adapter is built on every call, so each call asks onPermissionChanged again about
		// editability.
		adapter = new SchoolFoodAdapter(titles, getSupportFragmentManager(), onPermissionChanged());
		// The views are looked up only on the first call and are reused after that.
		if (pager == null) {
			pager = (ViewPager)findViewById(R.id.pager_curriculum);
			tabIndicator = (TabPageIndicator)findViewById(R.id.indicator_curriculum);
		}
		// Keeping every page alive means swiping never destroys a day's fragment or its data.
		pager.setOffscreenPageLimit(titles.length);
		pager.setAdapter(adapter);
		tabIndicator.setViewPager(pager);
		adapter.notifyDataSetChanged();
		tabIndicator.populateTabs();
		
		//自动切换到今天
		int index = DateUtil.getTodayWeekday() - 2;
		if (index > (adapter.weekNames.length - 1) || index < 0) {
			index = 0;
		}
		pager.setCurrentItem(index);
	}
	
	/**
	 * 处理系统消息事件
	 * @param message 消息对象
	 */
	@Override
	protected final void onMessageReceived(Message message) {
		super.onMessageReceived(message);
	}
	
	/**
	 * Its result becomes the adapter's editable flag and is passed to every page fragment.
	 */
	public abstract boolean onPermissionChanged();
}
