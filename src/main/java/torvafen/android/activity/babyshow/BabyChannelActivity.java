/*
 * Shows child-record channels as tabs over a ViewPager, one BabyChannelFragment per channel, with
 * an EmptyLayout covering the loading, error and empty states. launch passes a channel id, and
 * onCreate stores it. onPermissionChanged fetches the channel list, then builds or refreshes
 * ShowsCategoryAdapter, binds the tab strip and jumps to the page whose id matches the stored one.
 * The EmptyLayout reload callback runs the same fetch again. The options menu opens topic review,
 * or a publish screen chosen by app version.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvafen.hedone.api.ChildRecordChannelResourceImpl;
import com.torvafen.hedone.model.ChildRecordChannelDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.tab.trip.CategoryTabStrip;

/**
 * 宝宝秀分类
 */
public class BabyChannelActivity extends BaseActivity {

    private CategoryTabStrip tabStrip;
    private ViewPager viewPager;
    private ShowsCategoryAdapter categoryAdapter;
    /**
     * Channel to open first. onCreate reads it with a default of 0, and 0 skips the selection loop
     * in onPermissionChanged.
     */
    long channelId;
    EmptyLayout emptyLayout;

    public static void launch(Context context, String channelName, long channelId) {
        Intent baby = new Intent(context, BabyChannelActivity.class);
        baby.putExtra("titleName", channelName);
        baby.putExtra("", channelId);
        context.startActivity(baby);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baby_channel);
        String channelName = this.getIntent().getStringExtra("titleName");
        channelId = this.getIntent().getLongExtra("", 0);
        setTitle("");

        tabStrip = (CategoryTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        View suppose = findViewById(R.id.mBabyLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // EmptyLayout switches this view on and off as it moves between content and its loading,
        // error and empty states, so it is set before the first showLoading call.
        emptyLayout.contentView = suppose;

        // First fetch; the reload callback below repeats it after an error.
        onPermissionChanged();

        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });

    }

    private void onPermissionChanged() {
        emptyLayout.showLoading();
        ChildRecordChannelResourceImpl.getInstance().getChildRecordChannel(new HttpUIExecuter.ExecuteResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isOK, Object object) {
                // The cast runs before isOK is checked, but the list is only used on the success
                // path.
                List<ChildRecordChannelDTO> channels = (List<ChildRecordChannelDTO>) object;
                if (isOK) {
                    // showContent comes before the empty check, so an empty list still replaces
                    // the loading state, here with the empty state.
                    emptyLayout.showContent();

                    if (CheckUtil.isEmpty(channels)) {
                        emptyLayout.showEmpty("");
                    } else {
                        // The first success creates the adapter and binds the strip. Later reloads
                        // reuse the adapter through modelChange and rebind the strip so the tab
                        // titles follow the new list.
                        if (categoryAdapter == null) {
                            categoryAdapter = new ShowsCategoryAdapter(getSupportFragmentManager(), channels);
                            viewPager.setAdapter(categoryAdapter);
                            tabStrip.setViewPager(viewPager);
                        } else {
                            categoryAdapter.modelChange(channels);
                            tabStrip.setViewPager(viewPager);
                        }

                        // Linear search by id. For example, channels with ids 5, 9 and 12 and a
                        // channelId of 9 select page 1. With no match, the pager keeps its current
                        // page.
                        if (channelId != 0) {
                            for (int i = 0; i < channels.size(); i++) {
                                if (channels.get(i).id == channelId) {
                                    viewPager.setCurrentItem(i);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared before inflating because this runs on every menu preparation, and items would
        // otherwise be added again each time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_examine_wawaxiu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_item_join_examine_wawaxiu) {
            ExamineTopicActivity.start(BabyChannelActivity.this);
        } else if (item.getItemId() == R.id.action_item_to_publish) {
            // Parent builds publish through the parent record screen; all other builds use the
            // teacher sender.
            if (VersionDefine.isParentVersion()) {
                PublishChildRecordActivityForParent.start(BabyChannelActivity.this);
            } else {
                TeacherShowSenderActivity.start(BabyChannelActivity.this);
            }
        }

        return true;
    }

    private class ShowsCategoryAdapter extends FragmentStatePagerAdapter {

        /**
         * Backs the titles, the page count and the pages; modelChange replaces it as a whole.
         */
        List<ChildRecordChannelDTO> channels;

        public ShowsCategoryAdapter(FragmentManager fm, List<ChildRecordChannelDTO> channels) {
            super(fm);
            this.channels = channels;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only for a page with no live fragment, so each
            // such page gets a new fragment bound to its channel id.
            BabyChannelFragment fragment = BabyChannelFragment.newInstance(channels.get(position).id);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return channels == null ? 0 : channels.size();
        }

        /**
         * Swaps in the new list, then visits every position through instantiateItem, which returns
         * the page's existing fragment or creates one. Each fragment's already loaded pictures are
         * pushed back into its grid adapter. Fragments with no adapter or no pictures yet are
         * skipped, and notifyDataSetChanged makes the pager recount pages and titles.
         */
        public void modelChange(List<ChildRecordChannelDTO> mChannels) {

            this.channels = mChannels;

            if (!CheckUtil.isEmpty(mChannels)) {
                for (int i = 0; i < mChannels.size(); i++) {

                    BabyChannelFragment fragment = (BabyChannelFragment) instantiateItem(viewPager, i);

                    if (fragment.adapter != null && !CheckUtil.isEmpty(fragment.pictures)) {
                        fragment.adapter.setItems(fragment.pictures);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

}
