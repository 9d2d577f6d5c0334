/*
 * Shows a paged grid of reading plans, either general recommendations when no interest tags arrive
 * in the launch intent or plans filtered by the chosen tags. onCreate builds the grid, its loading
 * footer and, when tags exist, a header of tag chips that opens a selection dialog. Every fetch
 * goes through loadPlans, and its HttpResultListener later updates the grid, the footer and
 * pageOffset. Pull-to-refresh and a new tag selection both pass through onPermissionChanged, which
 * keeps the old offset in savedOffset so that a failed reload can restore it. A scroll to the
 * bottom reuses the current offset to request the next page.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadPlanResourceImpl;
import com.torvafen.hedone.model.LeafTags;
import com.torvafen.hedone.model.ReadPlanQueryRequest;
import com.torvafen.hedone.model.ReadPlanRequest;
import com.torvafen.hedone.model.ReadPlansResponse;
import com.torvafen.hedone.model.TagDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.WordWrapView;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.ReadingImpl.IReadingPlan;
import torvafen.android.reading.adapter.PlanBookListAdapter;
import torvafen.android.reading.adapter.ReadDemandListAdapter;
import torvafen.android.reading.view.ReadTagTextView;
import torvafen.android.reading.view.SelectDemandTopDialog;
import torvafen.android.view.layout.EmptyLayout;

public class ReadPlanBookListActivity extends BaseActivity implements IReadingPlan,PullToRefreshView.OnHeaderRefreshListener,HeaderFooterGridView.BottomLoadMoreListener{

    /**
     * Handles one fetch result; refresh and loadMore are fixed per request, so one response cannot
     * be mistaken for another kind of load.
     */
    class HttpResultListener implements HttpUIExecuter.ExecuteResultListener {

        /**
         * True for a full reload that drives the EmptyLayout's loading, error and content states.
         */
        boolean refresh;

        /**
         * True when the result should be appended below the current items rather than replace
         * them.
         */
        boolean loadMore;

        HttpResultListener(boolean refresh, boolean loadMore) {
            this.refresh = refresh;
            this.loadMore = loadMore;
        }
        @Override
        public void onHttpResult(boolean success, Object data) {
            // The cast runs before the null check, so a null payload is still handled below as an
            // error.
            ReadPlansResponse plansResponse = (ReadPlansResponse) data;

            boolean error = !success || plansResponse == null;
            // Stops the pull indicator on every outcome, even for loads that pull-to-refresh did
            // not start.
            refreshView.onHeaderRefreshComplete();
            if(error){
                loadingView.setVisibility(View.GONE);
                if(!loadMore){
                    // Puts back the offset that onPermissionChanged reset to 0, so the next page
                    // load continues from where the shown list ends.
                    pageOffset = savedOffset;
                }
                if(refresh){
                    emptyLayout.showError();
                }

                if(loadMore){
                    loadingView.setVisibility(View.GONE);
                    // A failed next-page request with no data is shown as the end of the list; a
                    // payload on a failed request hides the end marker instead.
                    if(plansResponse == null){
                        noMoreView.setVisibility(View.VISIBLE);
                    }else {
                        noMoreView.setVisibility(View.GONE);
                    }
                }
            }else {
                response = plansResponse;
                if(refresh){
                    emptyLayout.showContent();
                }

                // The server's offset becomes the start of the next page; a zero or negative value
                // keeps the current offset.
                if (plansResponse.offset > 0)
                    pageOffset = plansResponse.offset;

                if(loadMore){
                    loadingView.setVisibility(View.GONE);
                    // An empty page means the end was reached; the empty list is still passed to
                    // appendItems.
                    if(CheckUtil.isEmpty(plansResponse.plans)){
                        noMoreView.setVisibility(View.VISIBLE);
                    }else {
                        noMoreView.setVisibility(View.GONE);
                    }

                    adapter.appendItems(plansResponse.plans);
                }else {
                    adapter.setItems(plansResponse.plans);
                }
            }
        }

    }

    /**
     * Both lists are cast to ArrayList for the intent extras, so callers must pass ArrayList
     * instances or the cast fails at run time.
     */
    public static void launch(Context context, List<ReadPlanTagModel> mTagIDs,List<LeafTags> listData) {
        final Intent intent = new Intent(context, ReadPlanBookListActivity.class);
        intent.putParcelableArrayListExtra("mTagIDs", (ArrayList<? extends Parcelable>)mTagIDs);
        intent.putParcelableArrayListExtra("listData", (ArrayList<? extends Parcelable>)listData);
        context.startActivity(intent);
    }

    /**
     * Only created when tags were passed, so any code that reaches it in recommendation mode would
     * find it null.
     */
    SelectDemandTopDialog tagDialog;

    // 兴趣标签布局
    private WordWrapView topTagsView;

    /**
     * Shown only while the tag chips wrap past the line limit set in setupTopTags.
     */
    private RelativeLayout topTagsBgView;

    private View topTagsHeaderView;

    private EmptyLayout emptyLayout;

    private PullToRefreshView refreshView;

    private HeaderFooterGridView gridView;

    private PlanBookListAdapter adapter;

    private View noMoreView;

    private View loadingView;

    private TextView noMoreText;

    /**
     * Replaced in onCreate by the intent list and later in accept by the dialog's selection.
     */
    private List<ReadPlanTagModel> mTagIDs = new ArrayList<ReadPlanTagModel>();

    List<LeafTags> listData = new ArrayList<LeafTags>();

    /**
     * Fixed in onCreate: true when no tags arrived, which picks the recommendation endpoint in
     * loadPlans.
     */
    boolean useRecommend;

    /**
     * Offset sent with the next request; updated from each successful response.
     */
    private int pageOffset = 0;

    /**
     * Backup of pageOffset taken before a reset, so a failed reload can restore it.
     */
    private int savedOffset = 0;

    ReadPlanQueryRequest queryRequest;

    /**
     * Latest successful response; the book click handler reads its tags.
     */
    ReadPlansResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_selectdemand);

        mTagIDs = getIntent().getParcelableArrayListExtra("mTagIDs");
        listData = getIntent().getParcelableArrayListExtra("listData");

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);
        emptyLayout.contentView = refreshView;
        // Bottom loading stays disabled until the footer and listener are attached below.
        gridView.setEnableBottomLoadMore(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);


        refreshView.setOnHeaderRefreshListener(this);
        View footView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        noMoreView = footView.findViewById(R.id.nomore_state);
        loadingView = footView.findViewById(R.id.loading_state);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.GONE);
        noMoreText  = (TextView) footView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多计划了");
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(footView);

        // Without tags there is no header or dialog, and loadPlans uses the plain recommendation
        // query.
        useRecommend = CheckUtil.isEmpty(mTagIDs);

        if(!useRecommend){
            topTagsHeaderView = LayoutInflater.from(this).inflate(R.layout.header_read_plan_view, null);
            topTagsView = (WordWrapView) topTagsHeaderView.findViewById(R.id.mReadPlanTopDemand);
            topTagsBgView = (RelativeLayout) topTagsHeaderView.findViewById(R.id.mReadPlanTopDemandBg);

            tagDialog = new SelectDemandTopDialog(this, listData, mTagIDs, this);

            gridView.addHeaderView(topTagsHeaderView);
            // true inserts the sentinel "全部" entry at the head of mTagIDs before the chips are
            // drawn.
            setupTopTags(true);

        }

        emptyLayout.setOnReload(new EmptyLayout.OnReload() {

            @Override
            public void onReload() {
                // Reloads with the current pageOffset; unlike pull-to-refresh, this does not reset
                // it to 0.
                loadPlans(true, false);
            }
        });

        adapter = new PlanBookListAdapter(this, false, new PlanBookListAdapter.OnChangeBookListener() {
            @Override
            public void onBookClick(long planId, String contentId, String contentType) {
                // Clicks that arrive before any successful load are ignored, because the request
                // needs the response's tags.
                if (response != null) {
                    ReadPlanRequest request = new ReadPlanRequest();
                    request.planId = planId;
                    // Stays an empty immutable list when the response has no tags; root ids are
                    // gathered only from groups whose root is not null.
                    List<Long> rootIds = Collections.emptyList();
                    if (!CheckUtil.isEmpty(response.tags)) {
                        rootIds = new ArrayList<Long>();
                        for (LeafTags leaf : response.tags) {
                            if (leaf.root != null)
                                rootIds.add(leaf.root.id);
                        }
                    }
                    request.tagIds = rootIds;
                    request.leafTags = response.tags;
                    PhrasePlanDetailActivity.startWithRequest(ReadPlanBookListActivity.this, request);
                }
            }
        });

        gridView.setAdapter(adapter);

        queryRequest = new ReadPlanQueryRequest();
        // The device serial number is used as the visitor id, and the leaf tags are built from the
        // launch selection.
        queryRequest.visitorId = DeviceUtil.getDeviceSn(getApplicationContext());
        queryRequest.leafTags = buildLeafTags(mTagIDs);

        loadPlans(true, false);
    }

    /**
     * Draws the chips for the selected tags; needAddQuan inserts the sentinel entry with id -1
     * first, so it must be true only once or the sentinel would be duplicated.
     */
    private void setupTopTags(boolean needAddQuan) {
        topTagsView.removeAllViews();
        topTagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagDialog.show();
            }
        });

        if(needAddQuan){
            ReadPlanTagModel model = new ReadPlanTagModel();
            model.id = -1;
            model.name = "全部";
            model.isSelect = false;
            mTagIDs.add(0,model);
        }

        for (int i = 0; i < mTagIDs.size(); i++) {
            ReadPlanTagModel model = mTagIDs.get(i);
            // Only selected tags and the sentinel get a chip, so with nothing selected only the
            // sentinel appears.
            if (model.isSelect || model.id == -1) {
                ReadTagTextView readTagTextView = new ReadTagTextView(this, model, false, new ReadTagTextView.OnTagItemClickListen() {
                    @Override
                    public void onTagClick(ReadPlanTagModel model, boolean checkBox) {
                        tagDialog.show();
                    }
                });
                topTagsView.addView(readTagTextView);
            }
        }

        // Shows the background view when the chips wrap past the line limit and hides it again
        // when they fit.
        topTagsView.threeLineListen = new WordWrapView.OnThreeLineListen() {
            @Override
            public void onWithinLines() {
                if (topTagsBgView.getVisibility() == View.VISIBLE) {
                    topTagsBgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onExceedLines() {
                if (topTagsBgView.getVisibility() == View.GONE) {
                    topTagsBgView.setVisibility(View.VISIBLE);
                }
            }
        };

        topTagsView.showLines = 2;// 设置展示两行
    }

    /**
     * Keeps the current offset in savedOffset, then loads from offset 0 without the full-screen
     * loading state; HttpResultListener restores the offset on failure.
     */
    private void onPermissionChanged() {
        savedOffset = pageOffset;
        pageOffset = 0;
        loadPlans(false, false);
    }

    /**
     * refresh switches the EmptyLayout to loading first, and the callback later shows either the
     * error or the content.
     */
    private void loadPlans(boolean refresh, boolean loadMore) {
        if (refresh)
            emptyLayout.showLoading();

        if (useRecommend) {
            ReadPlanResourceImpl.getInstance().queryRecommendPlan(pageOffset, new HttpResultListener(refresh, loadMore));
        } else {
            ReadPlanResourceImpl.getInstance().queryRecommendPlanList(queryRequest, pageOffset, new HttpResultListener(refresh, loadMore));
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        onPermissionChanged();
    }

    /**
     * INVISIBLE keeps the end marker's space while the spinner shows, so the footer height stays
     * steady during the request.
     */
    @Override
    public void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadPlans(false, true);
    }

    /**
     * Dialog callback: param must be an ArrayList of tag models, because it is cast without a
     * check.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object param) {
        mTagIDs = (ArrayList<ReadPlanTagModel>) param;
        ReadDemandListAdapter demandAdapter = tagDialog.adapter;
        // Keeps the dialog's adapter on the same list, so reopening the dialog shows the current
        // selection.
        demandAdapter.selectedTags = mTagIDs;
        demandAdapter.notifyDataSetChanged();
        // Redraws the chips only when the list holds more than one entry, and passes false so no
        // second sentinel is added.
        if (mTagIDs.size() > 1) {
            setupTopTags(false);

        }
        queryRequest.leafTags = buildLeafTags(mTagIDs);
        // Reloads from offset 0 with the new filter; the earlier offset is kept in case the
        // request fails.
        onPermissionChanged();
    }

    /**
     * Groups the selected tags under their root from listData. Example: roots 1 and 2, with
     * selected tag 5 under parent 1 and unselected tag 6 under parent 2, give one entry with root
     * 1 and leaf 5. Roots with no selected child are left out, and the sentinel is never selected,
     * so it never appears. A null source returns null.
     */
    private List<LeafTags> buildLeafTags(List<ReadPlanTagModel> src) {
        if (src == null)
            return null;

        List<LeafTags> list = new ArrayList<LeafTags>();

        for (LeafTags leaf : this.listData) {
            LeafTags entry = new LeafTags();
            List<LeafTags> leaves = new ArrayList<LeafTags>();
            for (ReadPlanTagModel tags : src) {
                if (tags.parentId == leaf.root.id && tags.isSelect) {
                    LeafTags leafTag = new LeafTags();
                    TagDTO t = new TagDTO();
                    t.id = tags.id;
                    t.name = tags.name;
                    leafTag.root = t;
                    leaves.add(leafTag);
                }

            }
            if (leaves.size() > 0) {
                entry.leaves = leaves;
                entry.root = leaf.root;
                list.add(entry);
            }
        }
        return list;
    }
}
