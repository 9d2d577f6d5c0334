/*
 * Shows a pull-to-refresh list of child-show topics. Each row has four images, a name and an image
 * count, and tapping a row opens BabyShowTagActivity with that topic's name. When the view is
 * created, the list is read from the saved state or the fragment arguments under the key
 * "mTopicList". If that list is empty, the header refresh starts instead; onHeaderRefresh issues a
 * GET to the topic URI and parses the JSON into ChildRecordTopicPO items. updateUI keeps the last
 * non-empty result in mTopicList, and onSaveInstanceState writes it back under the same key, so a
 * recreated fragment can show it without a new request.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.net.URI;
import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ChildRecordTopicPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.modules.business.TypeDefine;

public class BabyShowTopicFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView mPullToRefreshView;
    private ListView mTopicListView;
    private BabyshowTopicAdapter mBabyshowTopicAdapter;
    /**
     * Last non-empty topic list shown. It is null until it is restored or loaded, and it is the
     * only state put into the saved Bundle.
     */
    private ArrayList<ChildRecordTopicPO> mTopicList = null;

    protected static BabyShowTopicFragment newInstance() {
        BabyShowTopicFragment fragment = new BabyShowTopicFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_babyshow_topic, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onViewCreated, or restored fragments will always
        // refetch.
        outState.putSerializable("mTopicList", mTopicList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over arguments. newInstance sets no arguments, so a fresh
        // fragment normally falls through to the refresh.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            mTopicList = (ArrayList<ChildRecordTopicPO>) args.getSerializable("mTopicList");
        }
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only the header pull is used; loading more at the bottom is switched off, so the list is
        // a single page.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mBabyshowTopicAdapter = new BabyshowTopicAdapter(getActivity());
        mTopicListView = (ListView) view.findViewById(R.id.babyshow_topic_listview);
        mTopicListView.setAdapter(mBabyshowTopicAdapter);
        if (!CheckUtil.isEmpty(mTopicList)) {
            mBabyshowTopicAdapter.setItems(mTopicList);
        } else {
            // Nothing was restored, so the header refresh starts rather than leaving an empty list
            // on screen.
            mPullToRefreshView.headerRefreshing();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        URI uri = Uris.getChildShowTopic();
        HttpUIExecuter.execute(new Get(uri), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult (boolean succeed, String jsonData) {
                // On success the JSON is parsed with the topic list type. On failure, null is
                // passed, so updateUI only ends the refresh.
                ArrayList<ChildRecordTopicPO> rank;
                if (succeed) {
                    rank = (ArrayList<ChildRecordTopicPO>) JsonUtil.toObject(jsonData, TypeDefine.TYPE_CHILD_SHOW_TOPIC.getType());
                    updateUI(rank);
                } else {
                    updateUI(null);
                }
            }
        });
    }
    
    /**
     * A null or empty result leaves the adapter and mTopicList untouched. For example, a failed
     * refresh after a successful one still shows the earlier topics. The header refresh is
     * completed in every case.
     */
    private void updateUI(ArrayList<ChildRecordTopicPO> topicList) {
        if(!CheckUtil.isEmpty(topicList)) {
            this.mTopicList = topicList;
            mBabyshowTopicAdapter.setItems(topicList);
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }
    
    /**
     * Static, so it holds no reference to the fragment; items and context come from
     * ExtendBaseAdapter.
     */
    private static class BabyshowTopicAdapter extends ExtendBaseAdapter<ChildRecordTopicPO> {
        
        public BabyshowTopicAdapter(Context context) {
            super(context);
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChildRecordTopicPO topicPO = items.get(position);
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder tag, so later binds skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_babyshow_topic, parent, false);
                viewHolder.rdLayoutClickable = convertView.findViewById(R.id.rd_layout_clickable);
                viewHolder.topicImage1 = (ImageView) convertView.findViewById(R.id.bs_topic_image1);
                viewHolder.topicImage2 = (ImageView) convertView.findViewById(R.id.bs_topic_image2);
                viewHolder.topicImage3 = (ImageView) convertView.findViewById(R.id.bs_topic_image3);
                viewHolder.topicImage4 = (ImageView) convertView.findViewById(R.id.bs_topic_image4);
                viewHolder.topicName = (TextView) convertView.findViewById(R.id.bs_topic_name);
                viewHolder.topicImageCount = (TextView) convertView.findViewById(R.id.bs_topic_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The first image is requested through toSquareHalfUrl and the other three through
            // toSquareThreeUrl. All four use the same loader options.
            ImageHope.getInstance().display(
                    ImageUtil.toSquareHalfUrl(topicPO.topicImage1), viewHolder.topicImage1, ImageLoaderOptions.bbshowMainOptions);
            ImageHope.getInstance().display(
                    ImageUtil.toSquareThreeUrl(topicPO.topicImage2), viewHolder.topicImage2, ImageLoaderOptions.bbshowMainOptions);
            ImageHope.getInstance().display(
                    ImageUtil.toSquareThreeUrl(topicPO.topicImage3), viewHolder.topicImage3, ImageLoaderOptions.bbshowMainOptions);
            ImageHope.getInstance().display(
                    ImageUtil.toSquareThreeUrl(topicPO.topicImage4), viewHolder.topicImage4, ImageLoaderOptions.bbshowMainOptions);
            ViewUtil.setTextOrHide(viewHolder.topicName, topicPO.topicName);
            viewHolder.topicImageCount.setText(context.getString(R.string.image_count, topicPO.topicImagesCount));
            // The listener is set again on every bind. A recycled row therefore opens the topic at
            // its current position, not the one it first showed.
            viewHolder.rdLayoutClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BabyShowTagActivity.startActivity(context, topicPO.topicName);
                }
            });
            return convertView;
        }
        
        static final class ViewHolder {
            View rdLayoutClickable;
            ImageView topicImage1;
            ImageView topicImage2;
            ImageView topicImage3;
            ImageView topicImage4;
            TextView topicName;
            TextView topicImageCount;
        }
    }
}
