package torvafen.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.ChildBabyShowFragment;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.fragment.FamilyGroupFragment;
import torvafen.android.fragment.MainMessageFragment;
import torvafen.android.fragment.MeFragment;
import torvafen.android.fragment.ReadingMainFragment;
import torvafen.android.fragment.TeacherVersionMainFragment;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.util.MainIndexKeeper;
import torvafen.android.view.tab.TabViewPager;

/**
 * 首页的adapter
 *
 */
public class MainFragmentAdapter {

    /**
     * 关联的viewPager
     */
    private TabViewPager tabViewPager;
    public Context context;
    private FragmentManager fragmentManager;
    /**
     * @breif 底部标签栏
     */
    private TabHost tabHost;

    private String selectedTabId;
    /**
     * @breif 集合，用于存储TabView对应的标签名
     */
    public List<TabTitle> tabTitles = new ArrayList<TabTitle>();
    /**
     * @breif fragment集合，一个Fragment对应一个标签页
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * @breif 登录结果
     */
    public LoginResult loginResult;

    /**
     * 根据标签id设置当前页
     */
    public final void selectTab(String tabIndexId) {
        // A null id is ignored.
        if (tabIndexId != null) {
            // If the tabs are not built yet, the id is only stored here. setupTabs applies it once
            // the titles and fragments exist.
            if (!CheckUtil.isEmpty(tabTitles)) {
                int tabPosition = -1;
                for (TabTitle tabTitle : this.tabTitles) {
                    if (tabTitle.id.equals(tabIndexId)) {
                        tabPosition = this.tabTitles.indexOf(tabTitle);
                        break;
                    }
                }
                // Only an id that matches a title is persisted. An unknown id still runs the loop
                // below, leaving every tab unselected, and the pager falls back to page 0.
                if (tabPosition != -1) {
                    MainIndexKeeper.setIndex(tabIndexId);
                }
                // 设置选中与未选中的显示状态
                for (Iterator<Map.Entry<String, ViewHolder>> it = viewHolders.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, ViewHolder> temp = it.next();
                    if (temp.getKey().equals(tabIndexId)) {
                        temp.getValue().normalLayout.setAlpha(0.0f);
                        temp.getValue().selectedLayout.setAlpha(1.0f);
                    } else {
                        temp.getValue().normalLayout.setAlpha(1.0f);
                        temp.getValue().selectedLayout.setAlpha(0.0f);
                    }
                }

                try {
                    // Moving the pager fires onPageSelected, which calls tabHost.setCurrentTab.
                    // That call may fire onTabChanged and re-enter selectTab. The cycle stops
                    // because TabHost ignores a switch to the tab already current.
                    tabViewPager.setCurrentItem(tabPosition == -1 ? 0 : tabPosition, false);
                } catch (Exception e) {
                    Log.e("UI", "Exception while set viewpager item", e);
                }
            } else {
                this.selectedTabId = tabIndexId;
            }
        }
    }


    public MainFragmentAdapter(FragmentManager fragmentManager,
                               Context context, TabViewPager viewPager, TabHost tabHost, TabHost.OnTabChangeListener onTabChangeListener) {
        this.context = context;

        this.fragmentManager = fragmentManager;
        this.tabViewPager = viewPager;
        this.tabHost = tabHost;
        this.onTabChangeListener = onTabChangeListener;

        // Keeps up to four pages on either side alive. With six tabs, from the first page pages 1
        // to 4 stay and only page 5 can be destroyed and rebuilt by the state adapter. From the
        // middle, every page stays.
        this.tabViewPager.setOffscreenPageLimit(4);
    }

    /**
     * 按标签id创建对应的fragment并初始化标签栏
     */
    public final void buildTabFragmentsForPublishPathStaff() {
        // There is one fragment per title, in the same order, so pager position i always matches
        // tab i. An id outside the six known ones adds null at its position, which keeps the
        // indices aligned.
        List<Fragment> tmpfragments = new ArrayList<Fragment>();
        for (TabTitle tabTitle : tabTitles) {
            String tabId = tabTitle.id;

            Fragment tmpFragment = null;
            if ("POSITION_CLASS_GROUP".equals(tabId)) {
                tmpFragment = TeacherVersionMainFragment.newInstance();
            } else if ("POSITION_FAMILY_GROUP".equals(tabId)) {
                tmpFragment = FamilyGroupFragment.newInstance();
            } else if ("POSITION_PICTURE".equals(tabId)) {
                tmpFragment = ReadingMainFragment.newInstance();
            } else if ("POSITION_MESSAGE".equals(tabId)) {
                tmpFragment = MainMessageFragment.newInstance();
            } else if ("POSITION_DISCOVER".equals(tabId)) {
                tmpFragment = new ChildBabyShowFragment();
            } else if ("POSITION_ME".equals(tabId)) {
                tmpFragment = MeFragment.newInstance();
            }

            tmpfragments.add(tmpFragment);
        }
        this.fragments = tmpfragments;
        setupTabs();
    }

    /**
     * 按登录结果重建标签页：家长版为家庭圈，老师版为班级圈
     */
    public final void updateData(LoginResult loginResult) {
        this.loginResult = loginResult;
        List<TabTitle> titles = new ArrayList<TabTitle>();
        if (VersionDefine.isParentVersion()) {
            titles.add(new TabTitle("家庭", "POSITION_FAMILY_GROUP"));
        } else {
            titles.add(new TabTitle("班级", "POSITION_CLASS_GROUP"));
        }
        titles.add(new TabTitle("阅读", "POSITION_PICTURE"));
        titles.add(new TabTitle("消息", "POSITION_MESSAGE"));
        titles.add(new TabTitle("发现", "POSITION_DISCOVER"));
        titles.add(new TabTitle("我", "POSITION_ME"));
        this.tabTitles = titles;
        buildTabFragmentsForPublishPathStaff();
    }

    private TabHost.OnTabChangeListener onTabChangeListener = null;

    /**
     * 主页标签菜单项设置
     */
    private void setupTabs() {
        // On a rebuild the old tabs are cleared. On the first build, setup() must run before
        // addTab can be used.
        if (tabHost.getTabWidget() != null && tabHost.getTabWidget().getTabCount() > 0)
            tabHost.clearAllTabs();
        else
            tabHost.setup();

        // Holders are keyed by tab id and rebuilt with the tabs, so badges always target the
        // current indicator views.
        viewHolders.clear();

        for (TabTitle tabTitle : this.tabTitles) {
            // The tab tag is the title id, so onTabChanged receives the same id that selectTab
            // matches titles and holders against.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(tabTitle.id));
            String labelStr = tabTitle.label;
            String labelId = tabTitle.id;
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.main_tabwidget_layout, null);
            TextView normalTV = (TextView) v.findViewById(R.id.normalTV);
            TextView selectedTV = (TextView) v.findViewById(R.id.selectedTV);

            normalTV.setText(labelStr);
            selectedTV.setText(labelStr);

            ImageView imageNormal = (ImageView) v.findViewById(R.id.normalImg);
            ImageView imageSelected = (ImageView) v.findViewById(R.id.selectedImage);

            if ("POSITION_CLASS_GROUP".equals(labelId)) {
                imageNormal.setImageResource(R.drawable.tab_classgroup);
                imageSelected.setImageResource(R.drawable.tab_classgroup_selected);
            } else if ("POSITION_FAMILY_GROUP".equals(labelId)) {
                // The family group tab shares the class group icons.
                imageNormal.setImageResource(R.drawable.tab_classgroup);
                imageSelected.setImageResource(R.drawable.tab_classgroup_selected);
            } else if ("POSITION_PICTURE".equals(labelId)) {
                imageNormal.setImageResource(R.drawable.main_bottom_picturebook_normal);
                imageSelected.setImageResource(R.drawable.main_bottom_picturebook_selected);
            } else if ("POSITION_DISCOVER".equals(labelId)) {
                imageNormal.setImageResource(R.drawable.tab_wawaxiu_normal);
                imageSelected.setImageResource(R.drawable.tab_wawaxiu_checked);
            } else if ("POSITION_MESSAGE".equals(labelId)) {
                imageNormal.setImageResource(R.drawable.tab_message);
                imageSelected.setImageResource(R.drawable.tab_message_selected);
            } else if ("POSITION_ME".equals(labelId)) {
                imageNormal.setImageResource(R.drawable.tab_setting);
                imageSelected.setImageResource(R.drawable.tab_setting_selected);
            }

            View normalLayout = v.findViewById(R.id.normalLayout);
            // Both layouts are stacked in the indicator. Selection only swaps their alpha, and
            // every tab starts out unselected.
            normalLayout.setAlpha(1.0f);
            View selectedLayout = v.findViewById(R.id.selectedLayout);

            /*消息数量提醒*/
            TextView tvMsgTip = (TextView) v.findViewById(R.id.text_msg_tip);
            ImageView imgMsgTip = (ImageView) v.findViewById(R.id.empty_msg_tip);

            selectedLayout.setAlpha(0.0f);

            ViewHolder holder = new ViewHolder(normalLayout, selectedLayout, tvMsgTip, imgMsgTip);
            viewHolders.put(labelId, holder);

            // All tabs share the empty tabcontent view, which is hidden on every change because
            // the pager shows the pages.
            tabSpec.setIndicator(v).setContent(android.R.id.tabcontent);
            tabHost.addTab(tabSpec);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                selectTab(tabId);
                tabHost.getTabContentView().setVisibility(View.GONE);
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChanged(tabId);
                }
            }
        });

        // 实例化自定义pagerAdapter
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(fragmentManager,
                this.tabTitles, this.fragments, tabViewPager);

        tabViewPager.setAdapter(pagerAdapter);

        // 滑动viewPager时同步切换TabView
        tabViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Works only because titles, tabs and fragments share one order.
                tabHost.setCurrentTab(position);
            }

            @Override
            public final void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public final void onPageScrollStateChanged(int arg0) {
            }
        });
        // 没有指定标签时按版本选择默认标签
        if (CheckUtil.isEmpty((CharSequence) this.selectedTabId)) {
            if (VersionDefine.isParentVersion()) {
                selectTab("POSITION_DISCOVER");
            } else {
                selectTab("POSITION_CLASS_GROUP");
            }
        } else {
            selectTab(this.selectedTabId);
        }
    }

    public static class TabTitle {
        public TabTitle(String label, String id) {
            this.label = label;
            this.id = id;
        }

        public String label;
        public String id;
    }

    /**
     * 主页ViewPager的adapter
     *
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        // 获取fragment使用
        private List<Fragment> fragments = new ArrayList<Fragment>();
        // 获取viewPager页面对应的标签名
        private List<TabTitle> tabTitles = new ArrayList<TabTitle>();
        // 用于记录已创建的fragment
        protected TabViewPager viewPager;

        public ViewPagerAdapter(FragmentManager fm,
                                List<TabTitle> tabTitles, List<Fragment> fragments,
                                TabViewPager viewPager) {
            super(fm);
            this.tabTitles = tabTitles;
            this.fragments = fragments;
            this.viewPager = viewPager;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.tabTitles.get(position).label;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public final Fragment getItem(int position) {
            if (fragments == null)
                return null;
            else {
                // Records each fragment the pager creates, by position, in the pager's tagMap.
                viewPager.tagMap.put(position, fragments.get(position));
                return fragments.get(position);
            }
        }

        /**
         * 获取底部tab个数
         */
        @Override
        public final int getCount() {
            // A null list means zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * @breif 用于主页面底部tab布局
     */
    private static class ViewHolder {
        public ViewHolder(View normalLayout, View selectedLayout,
                          TextView msgTipText, ImageView emptyMsgTip) {
            this.normalLayout = normalLayout;
            this.selectedLayout = selectedLayout;
            this.msgTipText = msgTipText;
            this.emptyMsgTip = emptyMsgTip;
            // Both tips start hidden until setBadgeCount shows one.
            msgTipText.setVisibility(View.GONE);
            emptyMsgTip.setVisibility(View.GONE);
        }

        public View normalLayout;
        public View selectedLayout;

        /*消息数量提醒*/
        public TextView msgTipText;
        public ImageView emptyMsgTip;
    }

    private Map<String, ViewHolder> viewHolders = new HashMap<String, ViewHolder>();

    /**
     * 显示消息数量
     *
     * @param noticeId
     * @param msgs
     */
    public final void setBadgeCount(String noticeId, int msgs) {
        // 消息数量状态，0表示隐藏，>0表示消息数量，Integer.Max表示空消息提醒
        if (viewHolders.containsKey(noticeId)) {
            ViewHolder holder = viewHolders.get(noticeId);
            // Both tips are hidden first. A count of zero or less therefore shows nothing, and
            // switching between count and empty tip leaves no stale view. Ids without a tab are
            // skipped entirely.
            holder.msgTipText.setVisibility(View.GONE);
            holder.emptyMsgTip.setVisibility(View.GONE);

            // 具体展示消息数量
            if (msgs == Integer.MAX_VALUE) {
                holder.emptyMsgTip.setVisibility(View.VISIBLE);
            } else if (msgs > 0) {
                holder.msgTipText.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42".
                if (msgs > 99) {
                    holder.msgTipText.setText("99+");
                } else {
                    holder.msgTipText.setText(String.valueOf(msgs));
                }
            }
        }
    }

}
