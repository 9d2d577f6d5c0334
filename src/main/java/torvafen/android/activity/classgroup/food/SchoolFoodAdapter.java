/*
 * Pager adapter with one SchoolFoodFragment per title, each showing the food item whose week name
 * matches its position in DateUtil.weekdayNamesMonday. setFoodItems stores the list and pushes
 * each day's item into the fragments it holds. instantiateItem pushes the items again into
 * whatever fragment the pager actually attaches. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged re-attaches the pages and refreshes them.
 */
package torvafen.android.activity.classgroup.food;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.po.SchoolFoodItem;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;

/**
 * 校园食谱Adapter
 */
public class SchoolFoodAdapter extends FragmentPagerAdapter {
	
	List<Fragment> fragments;
	/**
	 * The titles set the page count, and position i is matched with
	 * DateUtil.weekdayNamesMonday[i], so there can be no more titles than that array holds.
	 */
	String[] weekNames;
	FragmentManager fragmentManager;
	boolean editable;
	
	private List<SchoolFoodItem> foodItems = new ArrayList<SchoolFoodItem>();
	
	public SchoolFoodAdapter(String[] weekName, FragmentManager manage, boolean editable) {
		super(manage);
		this.editable = editable;
		this.weekNames = weekName;
		this.fragmentManager = manage;
		this.fragments = this.createFragments();
	}
	
	/**
	 * items may be null or empty. In that case every page gets a fresh item named for its day.
	 */
	public final void setFoodItems(List<SchoolFoodItem> items) {
		foodItems = items;
		for (int i = 0; i < weekNames.length; i++) {
			SchoolFoodFragment foodFragment = (SchoolFoodFragment)fragments.get(i);
			SchoolFoodItem item = findItemByWeek(items, DateUtil.weekdayNamesMonday[i]);
			if (foodFragment != null) {
				foodFragment.setItem(item);
			} else {
				// A null slot is filled with a new fragment that already carries the item.
				fragments.remove(i);
				fragments.add(i, SchoolFoodFragment.newInstance(item, i, editable));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty list gives a new empty item for the name. A non-empty list with no match
	 * gives null, so that day shows no data.
	 */
	private static SchoolFoodItem findItemByWeek(List<SchoolFoodItem> items, String name) {
		if (!CheckUtil.isEmpty(items)) {
			for (SchoolFoodItem item : items) {
				if (name.equals(item.week)) {
					return item;
				}
			}
			return null;
		}
		return new SchoolFoodItem(name);
	}
	
	final SchoolFoodItem getFoodItem(int week) {
		// If the list has no more entries than week, a placeholder is returned without searching.
		// For example, with 2 items, week 3 yields an empty item.
		if (!CheckUtil.isEmpty(foodItems) && foodItems.size() > week) {
			return findItemByWeek(foodItems, DateUtil.weekdayNamesMonday[week]);
		} else {
			return new SchoolFoodItem(DateUtil.weekdayNamesMonday[week]);
		}
	}
	
	/**
	 * 为每个周名创建Fragment
	 * @return Fragment列表
	 */
	private List<Fragment> createFragments() {
		List<Fragment> list = new ArrayList<Fragment>();
		for (int i = 0; i < weekNames.length; i++) {
			list.add(SchoolFoodFragment.newInstance(null, i, editable));
		}
		return list;
	}
	
	/*
	 * 实例化时刷新Fragment中的数据
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The superclass can return a fragment that the FragmentManager restored by tag rather
		// than the one in the list, so the data is set here as well.
		SchoolFoodFragment fragment = (SchoolFoodFragment) super.instantiateItem(container, position);
		// Items are applied only when the list has more entries than position. For example, with 3
		// items, pages 0 to 2 are refreshed here and pages 3 and above are not.
		if (foodItems != null && foodItems.size() > position) {
			fragment.setItem(findItemByWeek(foodItems, DateUtil.weekdayNamesMonday[position]));
		}
		return fragment;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// Marking every page as changed forces the pager to re-instantiate pages after
		// notifyDataSetChanged, which runs the refresh in instantiateItem.
		return POSITION_NONE;
	}
	
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final int getCount() {
		return weekNames.length;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return weekNames[position];
	}
}
