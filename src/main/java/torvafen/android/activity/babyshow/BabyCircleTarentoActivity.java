/*
 * Shows a single circle. The header holds the banner, icon, title and short description from the
 * TopicGroupSimpleDTO in the intent, and below it sit tabs fetched for the group id, each page a
 * BabyCircleTarentoFragment. onPermissionChanged requests the tab list and shows the loading,
 * empty or error state through EmptyLayout. On success it builds a new adapter, binds the
 * indicator and selects the page given by "currentPos". The one menu item opens
 * BabyCircleRuleActivity with the circle's long description.
 */
package torvafen.android.activity.babyshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TopicGroupVipResourceImpl;
import com.torvafen.hedone.model.TabDTO;
import com.torvafen.hedone.model.TopicGroupSimpleDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.view.draglayout.DragTopLayout;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.tab.TabPageIndicator;

/**
 * 每个宝宝圈的具体界面
 */
public class BabyCircleTarentoActivity extends BaseActivity {
    private long groupId;
    private String titleName;
    /**
     * Page to select once the tabs load; defaults to 0. ViewPager clamps a value past the last
     * page to the last page.
     */
    private int currentPos;

    CategoryAdapter categoryAdapter;
    private EmptyLayout emptyLayout;
    View headerView;
    ImageView topicBg;
    RoundedImageView topicPortrait;
    TextView topicTitle;
    TextView topicDesc;
    View topView;
    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    DragTopLayout dragLayout;


    /**
     * Null when the intent has no "topicGroup"; the header fill and the rule menu both check for
     * that.
     */
    TopicGroupSimpleDTO group;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babycircletarento);
        groupId = this.getIntent().getLongExtra("groupId", 0);
        titleName = this.getIntent().getStringExtra("titleName");
        currentPos = this.getIntent().getIntExtra("currentPos", 0);
        group = this.getIntent().getParcelableExtra("topicGroup");
        setTitle(titleName);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        topView = findViewById(R.id.top_view);
        headerView = findViewById(R.id.mCommuntyHeaderView);
        topicPortrait = (RoundedImageView) findViewById(R.id.mTopicPortrait);
        topicBg = (ImageView) findViewById(R.id.mTopicBg);
        topicTitle = (TextView) findViewById(R.id.mTopicTitleName);
        topicDesc = (TextView) findViewById(R.id.mTopicDesc);
        viewPager = (ViewPager) findViewById(R.id.mCircreViewPager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.mCircreTabStrip);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        // Flips the layout's touch mode from its default value.
        dragLayout.touchMode = !dragLayout.touchMode;
        emptyLayout.contentView = dragLayout;
        setTitle(titleName);
        // Without a group, the header keeps the layout's defaults.
        if(group!=null) {
            ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(group.bannerPath), topicBg, R.drawable.bg_topic_default);
            ImageHope.getInstance().display(ImageUtil.toSquareSixUrl(group.iconPath), topicPortrait);
            topicTitle.setText(group.title);
            topicDesc.setText(group.shortDesp);
        }

        topView.setVisibility(View.VISIBLE);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });
        onPermissionChanged();
    }


    private void onPermissionChanged() {
        emptyLayout.showLoading();
        TopicGroupVipResourceImpl.getInstance().getTabList(groupId, new HttpUIExecuter.ExecuteResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isOK, Object object) {
                List<TabDTO> tabs = (List<TabDTO>) object;

                if (isOK) {
                    emptyLayout.showContent();

                    if (CheckUtil.isEmpty(tabs)) {
                        emptyLayout.showEmpty("");
                    } else {

                        // Every successful load builds a new adapter, replacing any earlier one.
                        categoryAdapter = new CategoryAdapter(getSupportFragmentManager(), tabs);
                        viewPager.setAdapter(categoryAdapter);
                        tabIndicator.setViewPager(viewPager);
                        tabIndicator.setVisibility(View.VISIBLE);
                        // The selection is applied only after the adapter is set, because the
                        // pager has no pages to select before that.
                        viewPager.setCurrentItem(currentPos);

                    }
                } else {
                    emptyLayout.showError();
                }
            }
        }, loadingDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is the one onOptionsItemSelected checks for.
        menu.add(Menu.NONE, 1, Menu.NONE, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == 1) {
            startActivity(new Intent(this, BabyCircleRuleActivity.class).putExtra("titleName", titleName).putExtra("ruleDesc", group != null ? group.longDesp : null));
        }
        // Every item, including 1, also goes on to the base handling.
        return super.onOptionsItemSelected(item);
    }


    private class CategoryAdapter extends FragmentStatePagerAdapter {

        private List<TabDTO> tabs;

        public CategoryAdapter(FragmentManager fm, List<TabDTO> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // An empty or null list gives "" as the title.
            return !CheckUtil.isEmpty(tabs) ? tabs.get(position).name : "";
        }

        @Override
        public Fragment getItem(int position) {
            TabDTO tabDTO = tabs.get(position);
            // A null tab yields a null fragment. The id is passed twice, the second time cast to
            // int, which keeps only its low 32 bits.
            Fragment fragment = tabDTO != null ? BabyCircleTarentoFragment.newInstance(groupId, tabDTO.id, (int) tabDTO.id) : null;
            return fragment;
        }

        @Override
        public int getCount() {
            // Read without a null check; this adapter is only built once the tab list is known to
            // be non-empty.
            return tabs.size();
        }
    }
}
