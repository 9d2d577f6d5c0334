/*
 * Shows a tab that, once lazily loaded, fills a view pager with four pages under a category tab
 * strip and asks the ad service for one bottom banner message. onInitView finds the views and
 * routes clicks here, and onLazyLoad relies on those views when it builds the pages and fetches
 * the ad. The ad callback slides the banner in, later slides its text away, and then pulses the
 * icon with createMessageAnimation. onResume and setUserVisibleHint restart that pulse while the
 * icon is visible. A second group of fields, initData and the refresh listeners drive a sticky-nav
 * layout with its own tab indicator, banner pager and refresh button.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.melnykov.fab.FloatingActionButton;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.http.model.DiscoverLoopPicture;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.activity.discover.questionandanswer.FastAskActivity;
import torvafen.android.activity.discover.questionandanswer.RecommendFragmentent;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.PublishWindow;
import torvafen.android.view.StickyNavLayout;
import torvafen.android.view.tab.TabPageIndicator;
import torvafen.android.view.tab.trip.CategoryTabStrip;

public class ChildBabyShowFragment extends LazyInitFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    ImageView backView;
    ImageView searchBtn;
    ImageView publishBtn;
    View stickyTopView;
    View pagerContainer;
    CategoryTabStrip tabStrip;
    ViewPager viewPager;
    HeaderFooterGridView listView;
    ImageView messageTipImg;
    TextView messageTipTv;
    LinearLayout bottomMessageLay;
    /**
     * Route of the ad last shown in the banner, set in the ad callback and handed to
     * NativeUrlParser when the banner is tapped.
     */
    String route;
    /**
     * Preference key under which the server's "when" value is kept between fetches; it joins a
     * fixed prefix with USER_ATTENTION_AD.x, the same type value passed to fetchAppAd.
     */
    static final String adPositionKey = "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x;
    /**
     * Copied from the "isShowTitle" argument in onLazyLoad; it stays false when the fragment has
     * no arguments.
     */
    boolean showTitle;

    /**
     * Pages for the category pager, rebuilt on each onLazyLoad call.
     */
    private List<Fragment> fragments;
    /**
     * Pager adapter shared by onLazyLoad and initData; once it exists, onLazyLoad only swaps its
     * data instead of setting it on the pager again.
     */
    private ShowsCategoryAdapter adapter;

    // The older sticky-nav tab that ChildBabyShowFragment_ binds: its views, pages and refresh state.
    LinearLayout searchLayout;
    LinearLayout customView;
    LinearLayout addBabyLayout;
    LinearLayout recordLayout;
    LinearLayout headerLayout;
    RelativeLayout titleLayout;
    View topView;
    CircleIndicator dashIndicator;
    FixedSpeedAutoScrollViewPager dashPager;
    TabPageIndicator tabIndicator;
    FloatingActionButton actionButton;
    PullToRefreshView refreshView;
    StickyNavLayout stickyNavLayout;
    BabyShowDiscoverPagerAdapter<DiscoverLoopPicture> pagerAdapter;
    /**
     * Starts empty so that code reading it before initData sees an empty list rather than null.
     */
    List<ChildProfile> children = new ArrayList<ChildProfile>();
    List<Fragment> pageFragments;
    /**
     * Set back to true by refreshCallback once a page reports that its refresh has ended.
     */
    boolean refreshEnabled = true;
    Animation refreshAnimation;
    /** Ends a refresh: the button stops spinning and may be tapped again. */
    final ChildBabyShowListener refreshCallback = new ChildBabyShowListener() {
        @Override
        public void onRefreshFinished() {
            refreshEnabled = true;
            actionButton.clearAnimation();
            customView.setVisibility(View.GONE);
            refreshView.onHeaderRefreshComplete();
        }
    };
    /** The refresh button shows only while the tab row sticks at the top. */
    final StickyNavLayout.OnStickStateChangeListener stickStateListener = new StickyNavLayout.OnStickStateChangeListener() {
        @Override
        public void onStickStateChanged(boolean stuck) {
            if (stuck) {
                actionButton.show();
            } else {
                actionButton.hide();
            }
        }
    };

    /** Told by a show page when its load or refresh has ended. */
    public interface ChildBabyShowListener {
        void onRefreshFinished();
    }

    /**
     * Stores the flag under "isShowTitle", the key onLazyLoad reads, so the value lives in the
     * fragment's arguments and survives recreation by the framework.
     */
    public static ChildBabyShowFragment newInstance(boolean showTitle) {
        ChildBabyShowFragment fragment = new ChildBabyShowFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_childbabyshow, container, false);
    }

    @Override
    protected void onLazyLoad() {
        // 获取参数
        Bundle args = getArguments();
        if (args != null) {
            showTitle = args.getBoolean("isShowTitle");
        }
        // Titles must stay in the same order and count as the pages, since the adapter takes its
        // page count from titles and indexes fragments by position.
        fragments = new ArrayList<Fragment>();
        fragments.add(BabyRecommendFragment.newInstance());
        fragments.add(MallFragment.newInstance());
        fragments.add(BabyshowFragment.newInstance());
        fragments.add(RecommendFragmentent.newInstance());
        String[] titles = { "推荐", "商城", "娃娃秀", "问答" };

        // First call creates the adapter and ties the tab strip to the pager; later calls reuse
        // it, and setData notifies the pager of the new pages.
        if (adapter == null) {
            adapter = new ShowsCategoryAdapter(getChildFragmentManager(), fragments, titles);

            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        } else {
            adapter.setData(fragments, titles);
        }
        
        // The last "when" value saved by the callback below is sent back with the request.
        long when = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        // Arguments are the ad type, 0, the OS type value c, then 2 for builds that are not the
        // parent version and 1 for the parent version, and the saved "when" value.
        AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.USER_ATTENTION_AD.x,
                0, AdActionType.OsType.ANDROID.c, !VersionDefine.isParentVersion() ? 2 : 1, when,
                new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean success, Object object) {
                        // The cast runs before the success check; a null result is caught by the
                        // test on the next line.
                        AppAdResponse res = (AppAdResponse)object;
                        if (success && res != null) {
                            // Only a positive value is saved, so a reply with zero keeps the
                            // earlier stored value for the next fetch.
                            if (res.when > 0l) {
                                SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, res.when);
                            }
                            // Only the first ad of the list is shown; a successful reply with an
                            // empty list hides the banner, while a failed reply leaves it as it
                            // was.
                            if (!CheckUtil.isEmpty(res.ads)) {
                                AdRoute ad = res.ads.get(0);
                                ImageHope.getInstance().displayWithPlaceholderOptions(
                                        ImageUtil.toSquareSixUrl(ad.picture), messageTipImg,
                                        R.drawable.babyshow_bottom_message_icon);
                                messageTipTv.setText(ad.displayText);
                                route = ad.route;
                                bottomMessageLay.setVisibility(View.VISIBLE);
                                messageTipTv.setVisibility(View.VISIBLE);
                                // The banner slides in from the right over 1000 ms, starting one
                                // display width to the right: on a 1080-pixel-wide display it
                                // begins 1080 pixels right of its place and ends at 0. Fill-after
                                // keeps it in its final place.
                                AnimationSet bottomMessageAnimation = new AnimationSet(false);
                                Display defaultDisplay = getHostActivity().getWindowManager().getDefaultDisplay();
                                TranslateAnimation bottomMessageAnim = new TranslateAnimation(defaultDisplay.getWidth(), 0, 0,
                                        0);
                                bottomMessageAnimation.addAnimation(bottomMessageAnim);
                                bottomMessageAnim.setDuration(1000);
                                bottomMessageAnim.setFillAfter(true);
                                bottomMessageAnim.isFillEnabled();
                                bottomMessageAnim.setZAdjustment(0);
                                bottomMessageAnim.setDetachWallpaper(true);
                                bottomMessageAnim.setRepeatMode(Animation.REVERSE);
                                bottomMessageAnim.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                    // When the slide-in ends, a Handler created on the animation's
                                    // thread waits 5000 ms and then runs the text-exit step.
                                    public void onAnimationEnd(Animation animation) {
                                        new Handler().postDelayed((new Runnable() {
                                            @Override
                                            public void run() {
                                                messageTipTv.clearAnimation();
                                                AnimationSet animationSet = new AnimationSet(false);
                                                // Deltas are relative to the view's own position, so
                                                // with left 100 and right 400 the text starts 100
                                                // pixels right of its place and moves to 400 pixels
                                                // right over 500 ms.
                                                TranslateAnimation textAnim = new TranslateAnimation(messageTipTv.getLeft(), messageTipTv.getRight(), 0, 0);
                                                animationSet.addAnimation(textAnim);
                                                textAnim.setDuration(500);
                                                textAnim.setFillAfter(false);
                                                textAnim.isFillEnabled();
                                                textAnim.setZAdjustment(0);
                                                textAnim.setDetachWallpaper(true);
                                                textAnim.setRepeatMode(Animation.REVERSE);
                                                textAnim.setAnimationListener(new Animation.AnimationListener() {
                                                    public void onAnimationStart(Animation animation) {
                                                    }
                                                    public void onAnimationRepeat(Animation animation) {
                                                    }
                                                    // After the text leaves, it is hidden for good and
                                                    // the icon begins its repeated pulse.
                                                    public void onAnimationEnd(Animation animation) {
                                                        messageTipTv.setVisibility(View.GONE);
                                                        messageTipImg.clearAnimation();
                                                        messageTipImg.startAnimation(createMessageAnimation());
                                                    }
                                                });
                                                messageTipTv.startAnimation(animationSet);
                                            }
                                        }),5000);
                                    }
                                });
                                bottomMessageLay.startAnimation(bottomMessageAnimation);
                            } else {
                                // A successful reply carrying no ads removes the banner from the
                                // layout.
                                bottomMessageLay.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onInitView(View view) {
        // Click handling for search, publish and the banner comes back to onClick, which tells the
        // views apart by id.
        backView = (ImageView) view.findViewById(R.id.mBabyShowBack);
        stickyTopView = view.findViewById(R.id.id_stickynavlayout_topview);
        pagerContainer = view.findViewById(R.id.mPagerContainer);
        tabStrip = (CategoryTabStrip) view.findViewById(R.id.mViewPagerIndicator);
        viewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        bottomMessageLay = (LinearLayout) view.findViewById(R.id.mBottomMessageLay);
        messageTipImg = (ImageView) view.findViewById(R.id.mMessageTipImg);
        messageTipTv = (TextView) view.findViewById(R.id.mMessageTipTv);
        searchBtn = (ImageView) view.findViewById(R.id.mSearchBtn);
        publishBtn = (ImageView) view.findViewById(R.id.mPublishBtn);
        searchBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        bottomMessageLay.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers onResume running before onInitView has found the views; clearing
        // first makes the new pulse replace any one still running.
        if (messageTipImg != null && messageTipImg.getVisibility() == View.VISIBLE) {
            messageTipImg.clearAnimation();
            messageTipImg.startAnimation(createMessageAnimation());
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && messageTipImg != null && messageTipImg.getVisibility() == View.VISIBLE) {
            messageTipImg.clearAnimation();
            messageTipImg.startAnimation(createMessageAnimation());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Built on the first publish tap and reused for later taps.
     */
    PublishWindow publishWindow;

    /** Fills the older tab: the children, the chosen/all/stars/topics pages under the tab row, and the banner pager. */
    void initData() {
        children = LoginResultDAO.getInstance().getChildren();
        pageFragments = new ArrayList<Fragment>();
        pageFragments.add(ChoiceShowFragment.newInstance());
        pageFragments.add(BabyShowDataFragment.newInstance(0, null, 0L, false, true));
        pageFragments.add(BabyShowRankFragment.newInstance());
        pageFragments.add(BabyShowTopicFragment.newInstance());
        String[] titles = { getString(R.string.recommend), getString(R.string.all_show), getString(R.string.show_stars), getString(R.string.show_topic) };
        // Overwrites the shared adapter field, so a later onLazyLoad would call setData on this
        // adapter instead of creating its own.
        adapter = new ShowsCategoryAdapter(getChildFragmentManager(), pageFragments, titles);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        // The banner pager is bound only if pagerAdapter has already been set when initData runs.
        if (pagerAdapter != null) {
            dashPager.setAdapter(pagerAdapter);
            dashIndicator.setViewPager(dashPager);
        }
    }

    /** A pull on the older tab refreshes its current page as the refresh button does. */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actionButton.performClick();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity, search opens the search screen, publish shows the
        // action popup, and a banner tap slides the banner out and opens its route.
        if (v.getId() == R.id.mBabyShowBack) {
            getHostActivity().finish();
        } else if (v.getId() == R.id.mSearchBtn) {
            Intent searchIntent = new Intent(getHostActivity(), SearchBabyShowActivity.class);
            startActivity(searchIntent);
        } else if (v.getId() == R.id.mPublishBtn) {
            // The popup is created with the teacher-version flag and sized once through init. Each
            // action checks that the host activity is still there, starts its screen, and only
            // then dismisses the popup.
            if (publishWindow == null) {
                publishWindow = new PublishWindow(getHostActivity(), new PublishWindow.OnItemOnClickListener() {

                    @Override
                    public void onActionSelected(PublishWindow.ActionType action) {
                        // The switch has no default, so any other action leaves the popup open.
                        switch (action) {
                            case ASK:
                                if (getHostActivity() != null) {
                                    Intent intent = new Intent(getHostActivity(), FastAskActivity.class);
                                    startActivity(intent);
                                    publishWindow.dismiss();
                                }
                                break;
                            case RECORD:
                                if (getHostActivity() != null) {
                                    PublishChildRecordActivityForParent.start(getHostActivity());
                                    publishWindow.dismiss();
                                }
                                break;
                            case IDEA:
                                if (getHostActivity() != null) {
                                    Intent intentTopic = new Intent(getHostActivity(), TopicSenderActivity.class);
                                    getHostActivity().startActivity(intentTopic);
                                    publishWindow.dismiss();
                                }
                                break;
                            case MY_PHOTOS:
                                if (getHostActivity() != null) {
                                    Intent sendMyPhotosIntent = new Intent(getHostActivity(), TeacherShowSenderActivity.class);
                                    getHostActivity().startActivity(sendMyPhotosIntent);
                                    publishWindow.dismiss();
                                }
                                break;
                        }
                    }
                }, VersionDefine.isTeacherVersion());
                // 按屏幕尺寸设置弹窗大小
                publishWindow.init();
            }
            publishWindow.show(v);
        } else if (v.getId() == R.id.mBottomMessageLay) {
            // Any slide still running is cleared before the banner slides right by one display
            // width over 1000 ms; it is removed from the layout when the slide ends.
            bottomMessageLay.clearAnimation();
            AnimationSet bottomMessageAnimation = new AnimationSet(false);
            Display defaultDisplay = getHostActivity().getWindowManager().getDefaultDisplay();
            TranslateAnimation bottomMessageAnim = new TranslateAnimation(0, defaultDisplay.getWidth(), 0, 0);
            bottomMessageAnimation.addAnimation(bottomMessageAnim);
            bottomMessageAnim.setDuration(1000);
            bottomMessageAnim.setFillAfter(false);
            bottomMessageAnim.isFillEnabled();
            bottomMessageAnim.setZAdjustment(0);
            bottomMessageAnim.setDetachWallpaper(true);
            bottomMessageAnim.setRepeatMode(Animation.REVERSE);
            bottomMessageAnim.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomMessageLay.setVisibility(View.GONE);
                }
            });
            bottomMessageLay.startAnimation(bottomMessageAnimation);
            // The route is opened right away, while the slide-out is still running.
            NativeUrlParser.handleUrl((Context) getHostActivity(), route, (NativeUrlParser.CallbackHandler) null);
        }
    }

    /**
     * Static, so it keeps no reference to the enclosing fragment. The page count comes from titles
     * and the pages from fragments, so the two must have the same length, or getItem will be asked
     * for a position the list does not have.
     */
    private static class ShowsCategoryAdapter extends CachedFragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private String[] titles;

        public ShowsCategoryAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.setData(fragments, titles);
        }

        /**
         * Keeps the given list and array themselves rather than copies, and notifies the pager so
         * it reads the new count and titles.
         */
        public void setData(List<Fragment> fragments, String[] titles) {
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With no titles the pager gets an empty title here and a count of zero from getCount.
            return titles == null ? "" : titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }
    }
    
    /**
     * Each call returns a fresh pulse for the icon: a repeat count of 4 plays the resource
     * animation five times, restarting from the start each time. Fill-after holds the last frame
     * until onAnimationEnd clears the animation, which puts the icon back in its resting state.
     */
    final Animation createMessageAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.anim_recomend_message);
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                messageTipImg.clearAnimation();
            }
        });
        return animation;
    }
}
