package torvafen.android.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;

import torvafen.android.activity.R;
import torvafen.android.activity.discover.topic.TopicCustemListAdapter;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * Launch class of TopicListActivity: reads the group extras, binds the post grid with its group
 * header and paging footer, then loads the group.
 */
public final class TopicListActivity_ extends TopicListActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context, null);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment.getActivity(), fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicGroupId = extras.getLong("mDataId");
            topicGroupName = extras.getString("mTitleName");
            showType = extras.getInt("showType");
        }
        setTitle(topicGroupName);
        setContentView(R.layout.fragment_topic_custem_list);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        postGrid = (HeaderFooterGridView) findViewById(R.id.mListView);
        View header = View.inflate(this, R.layout.header_topic_custem_list, null);
        loopContainer = header.findViewById(R.id.mPagerContainer);
        loopViewPager = (FixedSpeedAutoScrollViewPager) header.findViewById(R.id.mDashBoardPager);
        loopIndicator = (CircleIndicator) header.findViewById(R.id.mDashBoardIndicator);
        headerLayout = (RelativeLayout) header.findViewById(R.id.mOtherTopicHeader);
        bannerImage = (ImageView) header.findViewById(R.id.mTopicBg);
        logoImage = (ImageView) header.findViewById(R.id.mTopicGroupIcon);
        memberCountText = (TextView) header.findViewById(R.id.mMemberCount);
        topicCountText = (TextView) header.findViewById(R.id.mPostCount);
        descriptionText = (TextView) header.findViewById(R.id.mTopictitle);
        allTab = (TextView) header.findViewById(R.id.mTextViewAll);
        newsTab = (TextView) header.findViewById(R.id.mTextViewNews);
        bestTab = (TextView) header.findViewById(R.id.mTextViewBest);
        allIndicator = header.findViewById(R.id.mViewAll);
        newsIndicator = header.findViewById(R.id.mViewNews);
        bestIndicator = header.findViewById(R.id.mViewBest);
        header.findViewById(R.id.mTopicAll).setOnClickListener(new TopicListActivity.AllTabClickListener(this));
        header.findViewById(R.id.mTopicNews).setOnClickListener(new TopicListActivity.NewsTabClickListener(this));
        header.findViewById(R.id.mTopicBest).setOnClickListener(new TopicListActivity.BestTabClickListener(this));
        header.findViewById(R.id.mPublishTopic).setOnClickListener(new TopicListActivity.PublishTopicClickListener(this));
        postGrid.addHeaderView(header);
        View footer = View.inflate(this, R.layout.loading_more_layout, null);
        loadingView = footer.findViewById(R.id.loading_state);
        emptyView = footer.findViewById(R.id.nomore_state);
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        postGrid.addFooterView(footer);
        postGrid.setEnableBottomLoadMore(true);
        postGrid.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        shareHelper = new ShareRecordUtil(this);
        postAdapter = new TopicCustemListAdapter(this, this, showType == 1);
        postGrid.setAdapter(postAdapter);
        loadMenuIndex();
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private final Fragment fragment;

        IntentBuilder_(Context context, Fragment fragment) {
            super(context, TopicListActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
