/*
 * Subclass of TopicFragment that binds its views and click handlers once the view exists, moves
 * loadData onto a background thread and showMenus onto the main thread, and offers a builder that
 * creates it with arguments. onCreate registers the fragment with its own view-change notifier.
 * onViewCreated then fires that notifier, which calls onViewChanged to look up the views, attach
 * listeners, hand the UI handler to the helper and start the first load. The fields it fills are
 * declared in TopicFragment.
 */
package torvafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvafen.http.model.TopicMenuDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.SearchBabyShowActivity;
import torvafen.android.activity.discover.TopicSelectActivity_;
import torvafen.android.data.remote.TopicAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.tab.trip.CategoryTabStrip;

  public final class TopicFragment_
      extends TopicFragment
      implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during onCreate; onViewCreated notifies them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread calls
     * showMenus.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener lands on this fragment's notifier; the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before super.onCreate runs, with getActivity() as context; its handler is set
        // later in onViewChanged.
        shownToast = ActivityHelper.create(getActivity());
        mAdapterPrty = new TopicAdapter(getActivity());
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view, so lookups return null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; the topic layout is inflated only when
        // the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_topic_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicFragmentBuilder builder() {
        return new TopicFragmentBuilder();
    }

    /**
     * Any of these views may be missing from the layout, so listeners are attached only to the
     * views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMoreCity = (ImageView) hasViews.findViewById(R.id.mMoreCity);
        mSearchBtn = (ImageView) hasViews.findViewById(R.id.mSearchBtn);
        urlLoadError = (LinearLayout) hasViews.findViewById(R.id.urlLoadError);
        mInfosViewPager = (ViewPager) hasViews.findViewById(R.id.mInfosViewPager);
        mInfosIndicator = (CategoryTabStrip) hasViews.findViewById(R.id.mInfosIndicator);
        if (mSearchBtn != null) {
            mSearchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), SearchBabyShowActivity.class).putExtra("topicGroupId", -1));
                }
            });
        }
        if (urlLoadError != null) {
            urlLoadError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicFragment_.this.loadData();
                }
            });
        }
        if (mMoreCity != null) {
            mMoreCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires a logged-in user. The pager's current page index selects the menu
                    // entry whose id goes to the selection screen; nothing opens when menuList is
                    // empty or that entry is null.
                    TopicFragment mapCtrl = TopicFragment_.this;
                    if (!UserLoginUtil.checkLogin(mapCtrl.getContext()))return;
                    mapCtrl.currentIndex = mapCtrl.mInfosViewPager.getCurrentItem();
                    if (!CheckUtil.isEmpty(mapCtrl.menuList)) {
                        TopicMenuDTO menu = mapCtrl.menuList.get(mapCtrl.currentIndex);
                        if (menu != null) {
                            TopicSelectActivity_.intentBuilder(mapCtrl).extra("mCurrentMenuId", menu.id).startForResult(-1);
                        }
                    }
                }
            });
        }
        // The helper gets uiHandler before it is passed to the adapter, and loadData starts only
        // after both are set.
        shownToast.handler = uiHandler;
        mAdapterPrty.setActivityHelper(shownToast);
        loadData();
    }

    @Override
    public void showMenus(final List<TopicMenuDTO> menus) {
        // Posted to the main looper, so the superclass's showMenus runs later on the UI thread,
        // not during this call.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                TopicFragment_.super.showMenus(menus);
            }
        });
    }

    @Override
    public void loadData() {
        // The superclass loadData runs off the calling thread through BackgroundExecutor; any
        // Throwable is passed to the default uncaught handler rather than lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TopicFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class TopicFragmentBuilder extends FragmentBuilder<TopicFragmentBuilder, TopicFragment> {

        @Override
        public TopicFragment build() {
            // Always returns a TopicFragment_, so the bindings above are in place; the arguments
            // the builder collected become the fragment's arguments.
            TopicFragment_ fragment_ = new TopicFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
