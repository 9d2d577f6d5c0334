/*
 * Shows one tab of a reading plan's content as a paged grid, starting from entries and an offset
 * passed through newInstance. The arguments are read once, in setUserVisibleHint. onServiceReady
 * then shows the preloaded entries or, when there are none, fetches the first page with
 * refreshContent. refreshContent and onLoadMore call the same fetch with offsetTail and move it
 * forward from each response; the first replaces the list and the second appends to it. Scroll and
 * visibility changes tell the host activity, which must implement OnListViewIsTop, whether the
 * first row is showing.
 */
package torvafen.android.reading;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadPlanShowResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.ContentEntityReadPlanShowResult;

import java.io.Serializable;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.WawaHomeAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 跟目标类别阅读
 *
 */
public class ReadingPlanDetailCategoryFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener, HeaderFooterGridView.OnScrollViewListener {
    private HeaderFooterGridView listView;
    private EmptyLayout emptyLayout;
    private View loadingMoreView;
    View loadingView;
    View noMoreView;
    TextView noMoreText;

    /**
     * Set from the host activity in onViewCreated; the cast throws ClassCastException if the
     * activity does not implement OnListViewIsTop.
     */
    private OnListViewIsTop listViewIsTopListener;

    // 跟计划相关的参数
    long planId;
    long tabId;
    WawaHomeAdapter<ContentEntity> contentAdapter;
    List<ContentEntity> tabDatas;
    /**
     * Paging cursor; it starts as the argument value and is replaced only by a non-null offsetTail
     * from a successful response.
     */
    ArgOffset offsetTail;
    /**
     * Makes setUserVisibleHint read the arguments only the first time, so later visibility changes
     * do not reset offsetTail to the argument after paging.
     */
    private boolean argumentsRead;

    /**
     * 创建一个跟目标类别阅读类别
     *
     * @param planId    计划ID
     * @param tabId     一个Tab 的ID
     * @param tabDatas  默认的内容
     * @param offsetTail 偏移量
     */
    public static ReadingPlanDetailCategoryFragment newInstance(long planId, long tabId, List<ContentEntity> tabDatas, ArgOffset offsetTail) {

        ReadingPlanDetailCategoryFragment fragment = new ReadingPlanDetailCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("plan_id", planId);
        bundle.putLong("tab_id", tabId);
        bundle.putSerializable("offset_tail", offsetTail);
        // The list is cast to Serializable, so the caller must pass a List implementation that is
        // serializable.
        bundle.putSerializable("tab_datas", (Serializable) tabDatas);
        IntentBridge.setFragmentArgumentsWithBridge(fragment, bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plan_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listViewIsTopListener = (OnListViewIsTop) getActivity();
        // 视图初始化
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = listView;
        // 底部的 加载中的视图
        loadingMoreView = getHostActivity().getLayoutInflater().inflate(R.layout.loading_more_layout, null);
        // An empty header is the first row, so a first visible position of 0 in dispatchTopState
        // means this header row is showing.
        View header_empty = getLayoutInflater(savedInstanceState).inflate(R.layout.list_empty_header_layout, null);
        listView.addHeaderView(header_empty);
        listView.setOnScrollViewListener(this);
        listView.setFocusable(false);
        loadingView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已显示全部");
        // The footer states start invisible but keep their space; after a request they are set to
        // GONE.
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadingMoreView);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                // A retry from the error view repeats the full first-page fetch.
                refreshContent();
            }
        });

        contentAdapter = new WawaHomeAdapter<ContentEntity>(getHostActivity(), WawaHomeAdapter.ShowType.TIME, WawaHomeAdapter.WawaCenterEnum.PUBLIC);
        listView.setAdapter(contentAdapter);
    }

    /**
     * 读取参数，可见时通知列表是否在顶部
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Bundle argument = getArguments();
        // The arguments are read here rather than in onCreate, so planId, tabId, tabDatas and
        // offsetTail keep their defaults until the first call.
        if (argument != null && !argumentsRead) {
            argumentsRead = true;
            planId = argument.getLong("plan_id");
            tabId = argument.getLong("tab_id");
            tabDatas = (List<ContentEntity>) argument.getSerializable("tab_datas");
            offsetTail = (ArgOffset) argument.getSerializable("offset_tail");
        }
        // listener and listView are both null before onViewCreated, so a visibility hint that
        // arrives earlier only reads the arguments.
        if (isVisibleToUser && listViewIsTopListener != null && listView != null) {
            // ListView 是否是最顶部
            int position = listView.getFirstVisiblePosition();
            dispatchTopState(position);
        }
    }

    /**
     * 阅读计划阅读类别
     *
     */
    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        // An empty or still unread list triggers a network fetch; otherwise the preloaded entries
        // are shown without a request.
        List<ContentEntity> tabDatas = this.tabDatas;
        if (CheckUtil.isEmpty(tabDatas)) {
            refreshContent();
        } else {
            emptyLayout.showContent();
            contentAdapter.setItems(tabDatas);
        }
    }

    /**
     * 查询更多的方式
     */
    @Override
    public final void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);

        // The API takes the tab id as an int, so the long is narrowed here.
        ReadPlanShowResourceImpl.getInstance().fetchMore(offsetTail, planId, (int) tabId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean hasNetwork, Object resultObj) {
                ContentEntityReadPlanShowResult results = (ContentEntityReadPlanShowResult) resultObj;
                loadingView.setVisibility(View.GONE);
                // Without network, or with a null result, nothing changes except hiding the
                // loading view.
                if (hasNetwork && results != null) {
                    if (results.offsetTail != null) {
                        offsetTail = results.offsetTail;
                    }
                    // An empty page shows the no-more footer; bottom loading itself stays enabled.
                    if (CheckUtil.isEmpty(results.entities)) {
                        noMoreView.setVisibility(View.VISIBLE);
                    } else {
                        contentAdapter.appendItems(results.entities);
                    }
                }

            }
        });
    }

    /**
     * 刷新内容
     */
    final void refreshContent() {
        // Unlike onLoadMore, this switches the whole view to the loading state and replaces the
        // list through setContents instead of appending.
        emptyLayout.showLoading();
        ReadPlanShowResourceImpl.getInstance().fetchMore(offsetTail, planId, (int) tabId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean hasNetwork, Object resultObj) {
                ContentEntityReadPlanShowResult results = (ContentEntityReadPlanShowResult) resultObj;
                loadingView.setVisibility(View.GONE);
                noMoreView.setVisibility(View.GONE);
                // A network failure shows the error view and leaves offsetTail unchanged, so a
                // retry asks again from the same offset.
                if (!hasNetwork) {
                    emptyLayout.showError();
                    return;
                }
                // A null result and an empty page both end in the empty state.
                if (results == null || CheckUtil.isEmpty(results.entities)) {
                    emptyLayout.showEmpty("没有数据");
                } else {
                    emptyLayout.showContent();
                    contentAdapter.setContents(results.entities);
                }
                if (results != null && results.offsetTail != null) {
                    offsetTail = results.offsetTail;
                }
            }
        });
    }

    @Override
    public final void onScrolled(AbsListView view, int firstVisibleItem) {
        dispatchTopState(firstVisibleItem);
    }

    /**
     * @param position 第一个可见item的Position
     */
    private void dispatchTopState(int position) {
        // Called on every scroll and whenever the fragment becomes visible, so the activity may
        // receive the same state repeatedly; for example, item 3 first visible reports false, and
        // scrolling back to the header reports true.
        if (position == 0) {
            listViewIsTopListener.onTopStateChanged(true);
        } else {
            listViewIsTopListener.onTopStateChanged(false);
        }
    }

    /**
     * ListView 是否在最顶部，供Activity调用判断
     */
    public interface OnListViewIsTop {
        /**
         * Receives true when the first visible position is 0, and false otherwise.
         */
        void onTopStateChanged(boolean isTop);
    }
}
