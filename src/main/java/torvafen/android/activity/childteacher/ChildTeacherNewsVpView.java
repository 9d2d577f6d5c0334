/*
 * Compound view that inflates an EmptyLayout around a ViewPager and a category tab strip.
 * getClassify fetches the news menu list. showMenus then shows the empty state, or builds one
 * ChildTeacherNewsListFragment page per menu, titled by the menu's name. A failed fetch shows the
 * error state, and its reload action shows loading and fetches again. The host must set
 * fragmentManager before a successful response arrives, since the pager adapter is built from it.
 */
package torvafen.android.activity.childteacher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvafen.http.api.TeacherNewsResource;
import com.torvafen.http.api.TeacherNewsMenuListHandler;
import com.torvafen.http.model.TeacherNewsMenuDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.tab.trip.CategoryTabStrip;

/**
 * 育儿名师-新闻资讯视图
 */
public class ChildTeacherNewsVpView extends LinearLayout {
    EmptyLayout emptyLayout;
    ViewPager viewPager;

    ShowsCategoryAdapter categoryAdapter;

    FragmentManager fragmentManager;
    ActivityHelper helper;
    DataLoader dataLoader;

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated content becomes this view's child and the returned
        // rootView is this view.
        View rootView = inflater.inflate(R.layout.fragment_child_teacher_information, this, true);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.mEmptyLayout);
        View mainView = rootView.findViewById(R.id.mViewRoot);
        // contentView is set so EmptyLayout has the main view to swap with its loading, empty and
        // error states.
        emptyLayout.contentView = mainView;
        viewPager = (ViewPager) rootView.findViewById(R.id.mInfosViewPager);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                // Loading is shown before the same fetch that onCreate-time callers start, so a
                // retry goes through the same getClassify path.
                emptyLayout.showLoading();
                getClassify();
            }
        });
    }
    /**
     * Both constructors call initView, so the child views exist whether this view is made from XML
     * or in code.
     */
    public ChildTeacherNewsVpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChildTeacherNewsVpView(Context context) {
        super(context);
        initView();
    }

    void getClassify() {
        // 拿分类
        TeacherNewsResource resource = TeacherNewsResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // On failure the cast result is not read; only success reaches showMenus.
                List<TeacherNewsMenuDTO> dtos = (List<TeacherNewsMenuDTO>) result;
                if (success) {
                    // A successful but null or empty menu list ends in the empty state, not the
                    // error state.
                    showMenus(dtos);
                } else {
                    emptyLayout.showError();
                }
            }
        };
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/teacher/news/menu", query)),
                new TeacherNewsMenuListHandler(resource, listener));
    }

    /** Shows the menus as the pager's pages, or the empty view when there are none. */
    void showMenus(List<TeacherNewsMenuDTO> dtos) {
        if (CheckUtil.isEmpty(dtos)) {
            emptyLayout.showEmpty("没有加载到数据哦");
        } else {
            emptyLayout.showContent();
            // Each successful load builds a new adapter on the fragmentManager field.
            categoryAdapter = new ShowsCategoryAdapter(fragmentManager, dtos);
            viewPager.setAdapter(categoryAdapter);
            // The tab strip is found and bound to the pager again on each successful load.
            CategoryTabStrip indicatorView = (CategoryTabStrip) findViewById(R.id.mInfosIndicator);
            indicatorView.setViewPager(viewPager);
        }
    }

    /**
     * Static, so the adapter holds no reference to the enclosing view.
     */
    private static class ShowsCategoryAdapter extends CachedFragmentPagerAdapter {
        private List<TeacherNewsMenuDTO> menus;

        /**
         * ViewPager适配器
         * 
         * @param fm
         */
        public ShowsCategoryAdapter(FragmentManager fm, List<TeacherNewsMenuDTO> menus) {
            super(fm);
            this.menus = menus;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The page title is the name of the menu at the same position, so tabs and pages
            // follow the menu order.
            return menus.get(position).name;
        }

        @Override
        public final Fragment getItem(int position) {
            // categoryId is set before the fragment is returned, so its first refresh already asks
            // for the right category.
            ChildTeacherNewsListFragment fragment = new ChildTeacherNewsListFragment();
            fragment.categoryId = menus.get(position).id;
            return fragment;
        }

        @Override
        public final int getCount() {
            // The page count is the size of the menu list passed in at construction.
            return menus.size();
        }
    }
}
