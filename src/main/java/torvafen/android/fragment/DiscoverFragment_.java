/*
 * Subclass of DiscoverFragment that wires its views through the AndroidAnnotations API. onCreate
 * registers the fragment as a view-change listener and onCreateView keeps the root view.
 * onViewCreated then fires the notifier, whose onViewChanged looks up each view field by id,
 * attaches click listeners and calls initView. findViewById reads only from the stored root view,
 * so lookups work between onCreateView and onDestroyView and return null outside that span.
 * FragmentBuilder_ creates instances of this subclass with arguments set.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class DiscoverFragment_
    extends DiscoverFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; cleared in onDestroyView so the fragment does not keep a
     * destroyed view.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ runs, so
        // registerOnViewChangedListener attaches to onViewChangedNotifier_; the previous one is
        // restored afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass builds its own view it is used; only when it returns null is
        // fragment_discover inflated, without attaching to container because the fragment manager
        // adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_discover, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so onViewChanged binds views only once the root view is
        // stored in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each field is set from findViewById, which returns null if the layout lacks that id. The
     * click wiring below checks for null, and initView runs last so it sees all fields assigned
     * and listeners attached.
     */
    public void onViewChanged(HasViews hasViews) {
        mDiscoverPager = ((FixedSpeedAutoScrollViewPager) hasViews.findViewById(R.id.mDiscoverPager));
        mBabyshowImage1 = ((ImageView) hasViews.findViewById(R.id.mBabyshowImage1));
        mListfunctionsContainer = ((LinearLayout) hasViews.findViewById(R.id.mListfunctionsContainer));
        mDiscoverPagerContainer = hasViews.findViewById(R.id.mDiscoverPagerContainer);
        mBabyshowIcon = hasViews.findViewById(R.id.mBabyshowIcon);
        mTopicTitleTop = ((TextView) hasViews.findViewById(R.id.mTopicTitleTop));
        mTopicBottomLayout = hasViews.findViewById(R.id.mTopicBottomLayout);
        mGridFunctionsView = ((GridView) hasViews.findViewById(R.id.mGridFunctionsView));
        mBabyshowImage3 = ((ImageView) hasViews.findViewById(R.id.mBabyshowImage3));
        mBabyshowImage2 = ((ImageView) hasViews.findViewById(R.id.mBabyshowImage2));
        mTopicTitleBottom = ((TextView) hasViews.findViewById(R.id.mTopicTitleBottom));
        mTopicTopLayout = hasViews.findViewById(R.id.mTopicTopLayout);
        mTopicTitleLayout = hasViews.findViewById(R.id.mTopicTitleLayout);
        mDiscoverIndicator = ((CircleIndicator) hasViews.findViewById(R.id.mDiscoverIndicator));
        mBabyshowImage4 = ((ImageView) hasViews.findViewById(R.id.mBabyshowImage4));
        mPullToRefreshView = ((PullToRefreshScrollView) hasViews.findViewById(R.id.mPullToRefreshView));
        {
            View view = mTopicTopLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        mTopicTopLayout();
                    }

                }
                );
            }
        }
        {
            View view = mTopicTitleLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        mTopicTitleLayout();
                    }

                }
                );
            }
        }
        {
            View view = mTopicBottomLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        mTopicBottomLayout();
                    }

                }
                );
            }
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiscoverFragment>
    {


        @Override
        public DiscoverFragment build() {
            // Builds this subclass, not DiscoverFragment itself, so the view binding above takes
            // effect; args are the arguments collected by the FragmentBuilder.
            DiscoverFragment_ fragment_ = new DiscoverFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
