/*
 * Shows a grid of baby-show records filtered by school, label and channel, fetched through
 * WaWaShowResource.loadBabyShows. A first load uses the current time as the cursor. It runs on
 * view creation when directLoadData is set, or when the page becomes visible with no items.
 * Reaching the bottom calls onLoadMore, which requests the next page using the recordTime of the
 * last item and appends the result. Once a load-more returns nothing, the footer switches from its
 * loading state to the "all loaded" text. Filter values come from the newInstance arguments or
 * saved state, and onSaveInstanceState writes them back under the same keys.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.http.model.ChildShow;

import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShowsAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public class BabyShowDataFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {

    HeaderFooterGridView listView;// 表格界面
    private BabyShowsAdapter adapter; // 界面适配器

    private View footerView, loadingView, noMoreView;// 底部视图，加载中的视图
    private TextView noMoreText;// 底部功能文字提示

    private View noDataLoadingView;// 没有数据时 显示正在加载
    private TextView noDataText;// 没有数据时 文字提示

    private LayoutInflater inflater; // 创建xml中视图控件对象的方法类
    private long schoolId; // 学校Id
    /**
     * Only consulted when schoolId is 0, where it chooses expType YES or NO.
     */
    private boolean recommend; // 是否做推荐
    private String labelName; // 标签
    private long channelId;// 频道Id

    /** 是否滚动到顶部 */
    boolean scrollToTop = false;

    /**
     * Optional; it gets onRefreshFinished after every response, successful or not.
     */
    ChildBabyShowFragment.ChildBabyShowListener loadMoreListener;

    public BabyShowDataFragment() {

    }

    /**
     * The keys, including the spelling "lableName", must match the reads in onViewCreated and
     * onSaveInstanceState. channelID is unboxed by putLong, so a null value throws
     * NullPointerException.
     */
    public static BabyShowDataFragment newInstance(long schoolId, String lableName, Long channelID,
            boolean recommend, boolean directLoadData) {
        BabyShowDataFragment fragment = new BabyShowDataFragment();
        Bundle b = new Bundle();
        b.putBoolean("recommend", recommend);
        b.putLong("schoolId", schoolId);
        b.putString("lableName", lableName);
        b.putLong("channelID", channelID);
        b.putBoolean("directLoadData", directLoadData);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because onViewCreated inflates the footer with it.
        this.inflater = inflater;
        return inflater.inflate(R.layout.activity_babyshow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        footerView = inflater.inflate(R.layout.loading_more_layout, null);
        this.loadingView = footerView.findViewById(R.id.loading_state);
        this.noMoreView = footerView.findViewById(R.id.nomore_state);
        this.noMoreText = (TextView) footerView.findViewById(R.id.nomore_state_text);

        noDataLoadingView = view.findViewById(R.id.mNoDataLoaing);
        noDataText = (TextView) view.findViewById(R.id.babyshowNoData);

        noMoreText.setText("已全部加载完毕");

        listView = (HeaderFooterGridView) view
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        listView.addFooterView(footerView);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // The footer stays invisible until onLoadMore first shows it.
        footerView.setVisibility(View.INVISIBLE);

        // Saved state takes priority over the arguments. onSaveInstanceState never writes
        // directLoadData, so a recreated fragment does not load here.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getLong("schoolId");
            recommend = savedInstanceState.getBoolean("recommend");
            labelName = savedInstanceState.getString("lableName");
            channelId = savedInstanceState.getLong("channelID");

            if (savedInstanceState.getBoolean("directLoadData")) {
                loadData(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is visible, its grid exists, and there is no adapter yet or
        // the adapter is empty. Returning to a page that already has items does not fetch again.
        if (isVisible() && isVisibleToUser) {
            if (listView != null && (adapter == null || adapter.isEmpty())) {
                loadData(false);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        loadData(true);
    }

    /**
     * recordTime is the paging cursor. A fresh load uses the current time in milliseconds. A
     * load-more uses the last item's recordTime, or 0 if that item is null. For example, if the
     * last shown item has recordTime 1000, the next request carries 1000.
     */
    final void loadData(final boolean isLoadMore) {
        long recordTime;
        if (!isLoadMore) {
            recordTime = new Date().getTime();
        } else {
            if (adapter.getCount() > 0) {
                ChildShow b = (ChildShow) adapter.items.get(adapter.items.size() - 1);
                recordTime = b != null ? b.recordTime : 0;
            } else {
                recordTime = new Date().getTime();
            }
        }

        // expType is set only when schoolId is 0: YES if recommend is true, otherwise NO. For any
        // nonzero schoolId it stays empty.
        String expType = "";
        if (schoolId == 0) {
            if (recommend) {
                expType = "YES";
            } else {
                expType = "NO";
            }
        }

        WaWaShowResource.getInstance().loadBabyShows(schoolId, labelName, channelId, expType, recordTime,
                new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isOK, Object obj) {
                // Unchecked cast: the result object is assumed to be a List of ChildShow.
                List<ChildShow> items = (List<ChildShow>) obj;
                if (loadMoreListener != null) {
                    loadMoreListener.onRefreshFinished();
                }
                // Hidden on every response. A failed response changes nothing else, so the grid
                // keeps its current items.
                noDataLoadingView.setVisibility(View.GONE);
                if (isOK) {
                    // The adapter is created on the first successful response and attached to the
                    // grid only then.
                    if (adapter == null) {

                        adapter = new BabyShowsAdapter(getHostActivity());
                        listView.setAdapter(adapter);

                    }
                    if (isLoadMore) {
                        // An empty load-more page swaps the footer's loading view for the no-more
                        // text. It stays that way until a fresh load restores the loading view.
                        adapter.addData(items, false);
                        if (CheckUtil.isEmpty(items)) {
                            loadingView.setVisibility(View.GONE);
                            noMoreView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.addData(items, true);
                        // A fresh load resets the footer to its loading state so that later
                        // load-mores can show progress again.
                        loadingView.setVisibility(View.VISIBLE);
                        noMoreView.setVisibility(View.GONE);
                        if (adapter.getCount() > 0 && scrollToTop) {
                            listView.smoothScrollToPosition(0);
                            scrollToTop = false;
                        }

                        // The no-data text depends only on this fresh page: it is shown when the
                        // page is empty and hidden otherwise.
                        if (CheckUtil.isEmpty(items)) {
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    // 保存数据状态
    public void onSaveInstanceState(Bundle outState) {
        // Writes the four filter values under the same keys newInstance uses, so onViewCreated
        // reads either source the same way.
        super.onSaveInstanceState(outState);
        outState.putLong("schoolId", schoolId);
        outState.putBoolean("recommend", recommend);
        outState.putString("lableName", labelName);
        outState.putLong("channelID", channelId);
    }

}
