/*
 * Generated subclass that owns the layout and binds every view field of ReadPictureBookFragment.
 * onCreate registers this instance with its own notifier. onCreateView inflates
 * fragment_read_picturebook unless the parent supplies a view. onViewCreated fires the notifier,
 * which runs onViewChanged: it looks up each field by id, starts loadData, then attaches the click
 * listeners. findViewById reads from rootView, which exists only between onCreateView and
 * onDestroyView. The nested builder is how newInstance creates instances.
 */
package torvafen.android.activity.picturebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

public final class ReadPictureBookFragment_
    extends ReadPictureBookFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped out and then restored, so the registration lands only on
        // this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may return its own view. If not, the layout is inflated with attachToRoot
        // false, because the framework attaches the fragment view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_read_picturebook, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Dropping the reference lets the old view hierarchy be collected while the fragment
        // instance lives on.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification runs after super, so the inflated view is in place when onViewChanged
        // looks up ids.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Every field is assigned before loadData, because loadData and its result handler write
        // to these views.
        mSongCover = (ImageView) hasViews.findViewById(R.id.mSongCover);
        mChildSong2 = (TextView) hasViews.findViewById(R.id.mChildSong2);
        mTodayContentContainer = hasViews.findViewById(R.id.mTodayContentContainer);
        mStoryImg2Desc = (TextView) hasViews.findViewById(R.id.mStoryImg2Desc);
        mChildsConstainer = hasViews.findViewById(R.id.mChildsConstainer);
        mStoryTitleContainer = hasViews.findViewById(R.id.mStoryTitleContainer);
        mTodayPlayCount = (TextView) hasViews.findViewById(R.id.mTodayPlayCount);
        urlLoadError = hasViews.findViewById(R.id.urlLoadError);
        mTodayRecommendTitle = (TextView) hasViews.findViewById(R.id.mTodayRecommendTitle);
        mSongSubtitle = (TextView) hasViews.findViewById(R.id.mSongSubtitle);
        mStoryImg1 = (ImageView) hasViews.findViewById(R.id.mStoryImg1);
        mAllContentView = hasViews.findViewById(R.id.mAllContentView);
        mTodayExper = (TextView) hasViews.findViewById(R.id.mTodayExper);
        mStoryImg3Desc = (TextView) hasViews.findViewById(R.id.mStoryImg3Desc);
        mStoryImg4Desc = (TextView) hasViews.findViewById(R.id.mStoryImg4Desc);
        mStoryImg3 = (ImageView) hasViews.findViewById(R.id.mStoryImg3);
        mStorySubtitle = (TextView) hasViews.findViewById(R.id.mStorySubtitle);
        mStoryImg1Desc = (TextView) hasViews.findViewById(R.id.mStoryImg1Desc);
        mChildSongContainer = hasViews.findViewById(R.id.mChildSongContainer);
        mStoryImg2 = (ImageView) hasViews.findViewById(R.id.mStoryImg2);
        mStoryImg4 = (ImageView) hasViews.findViewById(R.id.mStoryImg4);
        mDashBoardPager = (FixedSpeedAutoScrollViewPager) hasViews.findViewById(R.id.mDashBoardPager);
        mPagerContainer = hasViews.findViewById(R.id.mPagerContainer);
        mSongContainer = ((LinearLayout) hasViews.findViewById(R.id.mSongContainer));
        mPicbookContainer = hasViews.findViewById(R.id.mPicbookContainer);
        mTodayTitle = (TextView) hasViews.findViewById(R.id.mTodayTitle);
        mTodayContent = (TextView) hasViews.findViewById(R.id.mTodayContent);
        mChildSong3 = (TextView) hasViews.findViewById(R.id.mChildSong3);
        mStoryContainer = hasViews.findViewById(R.id.mStoryContainer);
        mTodayContainer = hasViews.findViewById(R.id.mTodayContainer);
        mTodayImg = (ImageView) hasViews.findViewById(R.id.mTodayImg);
        mDashBoardIndicator = (CircleIndicator) hasViews.findViewById(R.id.mDashBoardIndicator);
        mChildSong1 = (TextView) hasViews.findViewById(R.id.mChildSong1);
        // A null refresh view means no pull-to-refresh header is completed. This initial load runs
        // each time the view is recreated.
        loadData(null);
        // Each listener only forwards to the matching base-class method, so click behaviour is
        // changed there.
        mTodayContentContainer.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                ReadPictureBookFragment_.this.playBook();
            }

        }
        );
        mStoryTitleContainer.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                ReadPictureBookFragment_.this.mStoryTitleContainer();
            }

        }
        );
        mStoryContainer.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                ReadPictureBookFragment_.this.mStoryContainer();
            }

        }
        );
        mChildSongContainer.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                ReadPictureBookFragment_.this.mChildSongContainer();
            }

        }
        );
        mSongContainer.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                ReadPictureBookFragment_.this.mSongContainer();
            }

        }
        );
    }

    /**
     * Used by newInstance; each call returns a new builder.
     */
    public static ReadPictureBookFragment_.FragmentBuilder_ builder() {
        return new ReadPictureBookFragment_.FragmentBuilder_();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<ReadPictureBookFragment_.FragmentBuilder_, ReadPictureBookFragment>
    {


        @Override
        public ReadPictureBookFragment build() {
            // Creates the subclass and passes on the builder's argument bundle.
            ReadPictureBookFragment_ fragment_ = new ReadPictureBookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
