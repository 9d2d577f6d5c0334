package torvafen.android.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.hedone.model.GroupDTO;

import java.util.List;

import torvafen.android.activity.babyshow.BabyCircleActivity;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.AdActionType;

/**
 * The older discover tab: a banner pager of the show ads and the titles of the first two topic
 * groups, which open those groups; a pull reloads both.
 */
public class DiscoverFragment extends BaseFragment {
    FixedSpeedAutoScrollViewPager mDiscoverPager;
    CircleIndicator mDiscoverIndicator;
    View mDiscoverPagerContainer;
    GridView mGridFunctionsView;
    LinearLayout mListfunctionsContainer;
    View mBabyshowIcon;
    ImageView mBabyshowImage1;
    ImageView mBabyshowImage2;
    ImageView mBabyshowImage3;
    ImageView mBabyshowImage4;
    View mTopicTitleLayout;
    View mTopicTopLayout;
    View mTopicBottomLayout;
    TextView mTopicTitleTop;
    TextView mTopicTitleBottom;
    PullToRefreshScrollView mPullToRefreshView;
    BabyShufflePager mShufflePager;
    List<GroupDTO> mTopicGroups;

    void initView() {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        loadData();
    }

    void loadData() {
        AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.WAWA_SHOW.x, 0L, AdActionType.OsType.ANDROID.c,
                VersionDefine.isParentVersion() ? 1 : 2, 0L, new HttpUIExecuter.ExecuteResultListener<AppAdResponse>() {
                    @Override
                    public void onHttpResult(boolean success, AppAdResponse response) {
                        mPullToRefreshView.onRefreshComplete();
                        boolean shown = success && response != null && !CheckUtil.isEmpty(response.ads);
                        ViewUtil.setVisible(mDiscoverPagerContainer, shown);
                        if (shown) {
                            if (mShufflePager == null) {
                                mShufflePager = new BabyShufflePager(getHostActivity());
                            }
                            mDiscoverPager.stopAutoScroll();
                            mShufflePager.setRoutes(response.ads);
                            mDiscoverPager.setAdapter(mShufflePager);
                            mDiscoverIndicator.setViewPager(mDiscoverPager);
                            mDiscoverPager.startAutoScroll();
                        }
                    }
                });
        TopicGroupResourceImpl.getInstance().getTopicGroupListV54(new HttpUIExecuter.ExecuteResultListener<List<GroupDTO>>() {
            @Override
            public void onHttpResult(boolean success, List<GroupDTO> groups) {
                if (success && groups != null) {
                    mTopicGroups = groups;
                    ViewUtil.setVisible(mTopicTopLayout, groups.size() > 0);
                    ViewUtil.setVisible(mTopicBottomLayout, groups.size() > 1);
                    mTopicTitleTop.setText(groups.size() > 0 ? groups.get(0).title : "");
                    mTopicTitleBottom.setText(groups.size() > 1 ? groups.get(1).title : "");
                }
            }
        });
    }

    /** The topic header opens the list of all topic groups. */
    void mTopicTitleLayout() {
        BabyCircleActivity.start(getHostActivity());
    }

    void mTopicTopLayout() {
        openTopicGroup(0);
    }

    void mTopicBottomLayout() {
        openTopicGroup(1);
    }

    private void openTopicGroup(int index) {
        if (mTopicGroups != null && mTopicGroups.size() > index) {
            NativeUrlParser.handleUrl(getHostActivity(), mTopicGroups.get(index).route, null);
        }
    }
}
