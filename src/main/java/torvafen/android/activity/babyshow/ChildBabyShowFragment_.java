/*
 * Connects the baby-show fragment to its layout. It inflates a default layout when the superclass
 * gives no view, looks up each child view once the view exists, attaches click handlers, and sets
 * visibility by app version and login state. onCreate makes this instance's notifier current while
 * init_ registers the fragment and reads the isShowTitle argument. onViewCreated then fires that
 * notifier, which calls onViewChanged. The floating action button reloads whichever page fragment
 * the view pager shows, and that page reports completion through the shared refresh callback.
 */
package torvafen.android.activity.babyshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnykov.fab.FloatingActionButton;
import com.torvafen.http.model.DiscoverLoopPicture;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.view.StickyNavLayout;
import torvafen.android.view.tab.TabPageIndicator;

public final class ChildBabyShowFragment_ extends ChildBabyShowFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so that the registration in init_ lands here; onViewCreated
     * fires it later for this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, cleared in onDestroyView; findViewById searches only inside it.
     */
    private View rootView;

    public ChildBabyShowFragment_()
    {
    }

    /**
     * Runs from onCreate while this fragment's notifier is current. showTitle keeps its superclass
     * value unless the arguments contain isShowTitle.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("isShowTitle"))
        {
            super.showTitle = bundle.getBoolean("isShowTitle");
        }
    }

    /**
     * Entry point for creating the fragment with an arguments bundle, which build attaches to the
     * new instance.
     */
    public static ChildBabyShowFragment_.FragmentBuilder_ builder()
    {
        return new ChildBabyShowFragment_.FragmentBuilder_();
    }

    @Override
    public View findViewById(int i)
    {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if (rootView == null)
        {
            return null;
        } else
        {
            return rootView.findViewById(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // The superclass may supply its own view; only when it returns null is the default layout
        // inflated, with attachToRoot false so the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_childbabyshow, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Order matters: the registration inside init_ goes to whichever notifier is current, so
        // this instance's notifier is swapped in first. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView()
    {
        // Dropping the reference releases the old hierarchy and makes findViewById return null
        // until the next onCreateView.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires after the superclass setup, so onViewChanged binds fields against the fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Binds each layout field by id; an id missing from the layout leaves its field null,
        // which the click-listener blocks below tolerate.
        searchLayout = (LinearLayout)hasViews.findViewById(R.id.mCaptureChildSearch);
        dashIndicator = (CircleIndicator)hasViews.findViewById(R.id.mDashBoardIndicator);
        backView = (ImageView)hasViews.findViewById(R.id.mBabyShowBack);
        customView = (LinearLayout)hasViews.findViewById(R.id.mCustemView);
        addBabyLayout = (LinearLayout)hasViews.findViewById(R.id.mChildBHAddBabyLay);
        listView = (HeaderFooterGridView)hasViews.findViewById(R.id.mListView);
        recordLayout = (LinearLayout)hasViews.findViewById(R.id.mCaptureChildRecord);
        tabIndicator = (TabPageIndicator)hasViews.findViewById(R.id.id_stickynavlayout_indicator);
        topView = hasViews.findViewById(R.id.id_stickynavlayout_topview);
        actionButton = (FloatingActionButton)hasViews.findViewById(R.id.mActionButton);
        dashPager = (FixedSpeedAutoScrollViewPager)hasViews.findViewById(R.id.mDashBoardPager);
        refreshView = (PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView);
        headerLayout = (LinearLayout)hasViews.findViewById(R.id.mChildHeaderBHlv);
        stickyNavLayout = (StickyNavLayout)hasViews.findViewById(R.id.mFloatTabLayout);
        titleLayout = (RelativeLayout)hasViews.findViewById(R.id.mTitleLayout);
        pagerContainer = hasViews.findViewById(R.id.mPagerContainer);
        viewPager = (ViewPager)hasViews.findViewById(R.id.id_stickynavlayout_viewpager);
        if (searchLayout != null)
        {
            searchLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChildBabyShowFragment fragment = ChildBabyShowFragment_.this;
                    EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_featured_search", "OK");
                    // The request code -1 is negative, so Android starts the search screen without
                    // delivering a result back.
                    SearchBabyShowActivity_.intent(fragment.getHostActivity()).startForResult(-1);
                }

            });
        }
        if (recordLayout != null)
        {
            recordLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChildBabyShowFragment fragment = ChildBabyShowFragment_.this;
                    EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_publish_from_featuredrightbutton", "OK");
                    // Publishing needs a logged-in user and at least one child; with an empty
                    // children list a toast is shown instead of the publish screen.
                    if (UserLoginUtil.checkLogin(fragment.getHostActivity()))
                    {
                        if (fragment.children.size() > 0)
                        {
                            fragment.startActivity(new Intent(fragment.getHostActivity(), PublishChildRecordActivityForParent.class));
                        } else
                        {
                            AlertUtil.showToast("\u60a8\u8fd8\u6ca1\u6709\u521b\u5efa\u5b69\u5b50");
                        }
                    }
                }

            });
        }
        if (addBabyLayout != null)
        {
            addBabyLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChildBabyShowFragment fragment = ChildBabyShowFragment_.this;
                    EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_featureed_addchild", "OK");
                    fragment.startActivity(new Intent(fragment.getHostActivity(), CreateChildActivity.class));
                }

            });
        }
        if (actionButton != null)
        {
            actionButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChildBabyShowFragment fragment = ChildBabyShowFragment_.this;
                    // Ignored while refreshEnabled is false or when there are no page fragments;
                    // clearing the flag first makes repeated taps do nothing until it is set
                    // again.
                    if (fragment.refreshEnabled && !CheckUtil.isEmpty(fragment.pageFragments))
                    {
                        fragment.refreshEnabled = false;
                        // Spins the button without end: two full turns (0 to 720 degrees) about
                        // its own center every 1200 ms at constant speed. Repeat count -1 means
                        // infinite, and mode 1 restarts each cycle.
                        fragment.refreshAnimation = new RotateAnimation(0.0F, 720.0F, 1, 0.5F, 1, 0.5F);
                        fragment.refreshAnimation.setInterpolator(new LinearInterpolator());
                        fragment.refreshAnimation.setDuration(1200L);
                        fragment.refreshAnimation.setRepeatCount(-1);
                        fragment.refreshAnimation.setRepeatMode(1);
                        fragment.actionButton.startAnimation(fragment.refreshAnimation);
                        // Shows the custom view (0 is VISIBLE) and hides the pull-to-refresh
                        // header (8 is GONE) while the button drives the refresh.
                        fragment.customView.setVisibility(0);
                        fragment.refreshView.headerView.setVisibility(8);
                        // The pager's current index is used directly as the index into
                        // pageFragments.
                        int currentItem = fragment.viewPager.getCurrentItem();
                        Fragment current = fragment.pageFragments.get(currentItem);
                        // Cancel any touch in progress, scroll the current page to the top and reload it
                        if (current instanceof ChoiceShowFragment)
                        {
                            // Each branch follows the same steps: hand the shared refresh callback
                            // to the page, stop touches, jump to the top, show refreshing, and
                            // load. The branches differ only in the analytics key, the scroll call
                            // and the load method. ChoiceShowFragment.loadData calls this listener
                            // after every response, so it must be set before loading.
                            EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_featured_refresh", "OK");
                            ChoiceShowFragment page = (ChoiceShowFragment) current;
                            ChildBabyShowFragment.ChildBabyShowListener callback = fragment.refreshCallback;
                            PullToRefreshView pullView = fragment.refreshView;
                            page.listener = callback;
                            // Action 3 is ACTION_CANCEL; sending it before setSelection keeps an
                            // ongoing drag or fling from working against the jump to the first
                            // item.
                            page.gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0));
                            page.gridView.setSelection(0);
                            pullView.headerRefreshing();
                            page.loadData();
                        } else if (current instanceof BabyShowDataFragment)
                        {
                            EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_baby_refresh", "OK");
                            BabyShowDataFragment page = (BabyShowDataFragment) current;
                            ChildBabyShowFragment.ChildBabyShowListener callback = fragment.refreshCallback;
                            PullToRefreshView pullView = fragment.refreshView;
                            page.loadMoreListener = callback;
                            // This page also takes its scroll-to-top flag and loadData(false), unlike
                            // the others.
                            page.scrollToTop = true;
                            page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0));
                            page.listView.setSelection(0);
                            pullView.headerRefreshing();
                            page.loadData(false);
                        } else if (current instanceof BabyShowRankFragment)
                        {
                            EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_star_refresh", "OK");
                            BabyShowRankFragment page = (BabyShowRankFragment) current;
                            ChildBabyShowFragment.ChildBabyShowListener callback = fragment.refreshCallback;
                            PullToRefreshView pullView = fragment.refreshView;
                            page.listener = callback;
                            page.gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0));
                            page.gridView.setSelection(0);
                            pullView.headerRefreshing();
                            page.loadRank();
                        } else if (current instanceof BabyShowTopicFragment)
                        {
                            EventReport.trackKeyValueEvent(fragment.getContext(), "wawashow_topic_refresh", "OK");
                            BabyShowTopicFragment page = (BabyShowTopicFragment) current;
                            ChildBabyShowFragment.ChildBabyShowListener callback = fragment.refreshCallback;
                            PullToRefreshView pullView = fragment.refreshView;
                            page.listener = callback;
                            page.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0));
                            // The topic list jumps to the first item after its header views rather
                            // than to position 0.
                            page.listView.setSelectionAfterHeaderView();
                            pullView.headerRefreshing();
                            page.loadTopics();
                        }
                    }
                }

            });
        }
        // From here the fields are used without null checks, so the layout must provide these
        // views.
        ViewUtil.setVisible(titleLayout, showTitle);
        customView.setVisibility(8);
        // Outside the parent version the screen has no publish button and no header, and shows a
        // back button. In the parent version the header shows, the back button hides, and the
        // publish button appears only for a logged-in user.
        if (!VersionDefine.isParentVersion())
        {
            recordLayout.setVisibility(8);
            backView.setVisibility(0);
            headerLayout.setVisibility(8);
        } else
        {
            headerLayout.setVisibility(0);
            backView.setVisibility(8);
            if (UserLoginUtil.isLoggedIn())
            {
                recordLayout.setVisibility(0);
            } else
            {
                recordLayout.setVisibility(8);
            }
        }
        // The fragment itself handles back taps.
        backView.setOnClickListener(this);
        // The floating action button starts hidden.
        actionButton.hide(false);
        stickyNavLayout.setOnStickStateChangeListener(stickStateListener);
        // Without a host activity no pager adapter is created here.
        if (getHostActivity() != null)
        {
            pagerAdapter = new BabyShowDiscoverPagerAdapter<DiscoverLoopPicture>(getHostActivity());
        }
        // Called after the views, listeners and adapter are in place, so the superclass data setup
        // can use them.
        super.initData();
        // Pull-down refresh is handled by this fragment, while pulling up to load more is turned
        // off.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<ChildBabyShowFragment_.FragmentBuilder_, ChildBabyShowFragment>
    {

        @Override
        public final ChildBabyShowFragment build()
        {
            // The collected arguments go onto the new instance, where init_ later reads
            // isShowTitle from them.
            ChildBabyShowFragment_ fragment_ = new ChildBabyShowFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
