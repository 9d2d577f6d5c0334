package torvafen.android.activity.picturebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvafen.android.activity.picturebook.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.AppResources;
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
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.Layout.fragment_read_picturebook, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        mSongCover = (ImageView) hasViews.findViewById(AppResources.Id.mSongCover);
        mChildSong2 = (TextView) hasViews.findViewById(AppResources.Id.mChildSong2);
        mTodayContentContainer = hasViews.findViewById(AppResources.Id.mTodayContentContainer);
        mStoryImg2Desc = (TextView) hasViews.findViewById(AppResources.Id.mStoryImg2Desc);
        mChildsConstainer = hasViews.findViewById(AppResources.Id.mChildsConstainer);
        mStoryTitleContainer = hasViews.findViewById(AppResources.Id.mStoryTitleContainer);
        mTodayPlayCount = (TextView) hasViews.findViewById(AppResources.Id.mTodayPlayCount);
        urlLoadError = hasViews.findViewById(AppResources.Id.urlLoadError);
        mTodayRecommendTitle = (TextView) hasViews.findViewById(AppResources.Id.mTodayRecommendTitle);
        mSongSubtitle = (TextView) hasViews.findViewById(AppResources.Id.mSongSubtitle);
        mStoryImg1 = (ImageView) hasViews.findViewById(AppResources.Id.mStoryImg1);
        mAllContentView = hasViews.findViewById(AppResources.Id.mAllContentView);
        mTodayExper = (TextView) hasViews.findViewById(AppResources.Id.mTodayExper);
        mStoryImg3Desc = (TextView) hasViews.findViewById(AppResources.Id.mStoryImg3Desc);
        mStoryImg4Desc = (TextView) hasViews.findViewById(AppResources.Id.mStoryImg4Desc);
        mStoryImg3 = (ImageView) hasViews.findViewById(AppResources.Id.mStoryImg3);
        mStorySubtitle = (TextView) hasViews.findViewById(AppResources.Id.mStorySubtitle);
        mStoryImg1Desc = (TextView) hasViews.findViewById(AppResources.Id.mStoryImg1Desc);
        mChildSongContainer = hasViews.findViewById(AppResources.Id.mChildSongContainer);
        mStoryImg2 = (ImageView) hasViews.findViewById(AppResources.Id.mStoryImg2);
        mStoryImg4 = (ImageView) hasViews.findViewById(AppResources.Id.mStoryImg4);
        mDashBoardPager = (FixedSpeedAutoScrollViewPager) hasViews.findViewById(AppResources.Id.mDashBoardPager);
        mPagerContainer = hasViews.findViewById(AppResources.Id.mPagerContainer);
        mSongContainer = ((LinearLayout) hasViews.findViewById(AppResources.Id.mSongContainer));
        mPicbookContainer = hasViews.findViewById(AppResources.Id.mPicbookContainer);
        mTodayTitle = (TextView) hasViews.findViewById(AppResources.Id.mTodayTitle);
        mTodayContent = (TextView) hasViews.findViewById(AppResources.Id.mTodayContent);
        mChildSong3 = (TextView) hasViews.findViewById(AppResources.Id.mChildSong3);
        mStoryContainer = hasViews.findViewById(AppResources.Id.mStoryContainer);
        mTodayContainer = hasViews.findViewById(AppResources.Id.mTodayContainer);
        mTodayImg = (ImageView) hasViews.findViewById(AppResources.Id.mTodayImg);
        mDashBoardIndicator = (CircleIndicator) hasViews.findViewById(AppResources.Id.mDashBoardIndicator);
        mChildSong1 = (TextView) hasViews.findViewById(AppResources.Id.mChildSong1);
        loadData(null);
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

    public static ReadPictureBookFragment_.FragmentBuilder_ builder() {
        return new ReadPictureBookFragment_.FragmentBuilder_();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<ReadPictureBookFragment_.FragmentBuilder_, ReadPictureBookFragment>
    {


        @Override
        public ReadPictureBookFragment build() {
            ReadPictureBookFragment_ fragment_ = new ReadPictureBookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
