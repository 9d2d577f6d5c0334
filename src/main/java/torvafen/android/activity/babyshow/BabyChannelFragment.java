/*
 * Displays one channel's pictures in a grid with pull-down refresh and load-more at the bottom.
 * newInstance puts the channel id in the arguments. The first fetch waits until the page becomes
 * visible to the user, so pages kept off-screen by the pager do not load until they are shown.
 * loadPictures fetches from the newest edge and either replaces the grid or prepends to it.
 * onLoadMore fetches from the oldest edge and appends. Both use the adapter's boundary times as
 * cursors, and a footer view shows the loading or no-more state.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.ChildRecordChannelResourceImpl;
import com.torvafen.hedone.model.ChannelPictureDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShowsAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/**
 * 宝宝秀分享／图库等
 */
public class BabyChannelFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {

    HeaderFooterGridView gridView;
    BabyShowsAdapter adapter;
    PullToRefreshView refreshView;
    View loadingState;
    View noMoreState;
    /**
     * Filled from the arguments in setUserVisibleHint, which is what triggers the first request
     * that uses it.
     */
    private long channelId;
    LayoutInflater inflater;
    View loadingView;
    /**
     * Last full list set by loadPictures; the activity's modelChange re-applies it to adapter
     * after the channel list reloads.
     */
    List<ChannelPictureDTO> pictures;

    public BabyChannelFragment() {
    }

    /**
     * Makes the visibility-triggered load run once per instance; after that, loads come from
     * pull-down and load-more.
     */
    private boolean pendingInitialLoad = true;

    public static BabyChannelFragment newInstance(long channelId) {
        BabyChannelFragment fragment = new BabyChannelFragment();
        Bundle data = new Bundle();
        data.putLong("channelId", channelId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.activity_babyshow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshView = (PullToRefreshView) (view.findViewById(R.id.mPullToRefreshView));

        gridView = (HeaderFooterGridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = view.findViewById(R.id.view_loading);

        // Pull-up on the refresh view is turned off; loading at the bottom is handled by the
        // grid's own load-more listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);

        // 初始化footerView
        View footerView = View.inflate(getHostActivity(), R.layout.loading_more_layout, null);
        loadingState = footerView.findViewById(R.id.loading_state);
        noMoreState = footerView.findViewById(R.id.nomore_state);
        // Both footer states start hidden until a load-more request reports. INVISIBLE keeps the
        // footer's height.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        TextView text = ((TextView) footerView.findViewById(R.id.nomore_state_text));
        text.setText("已经全部加载完毕");

        gridView.addFooterView(footerView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        adapter = new BabyShowsAdapter(getHostActivity());
        gridView.setAdapter(adapter);
        // The full-page loading indicator stays until a successful loadPictures response hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read again on every visibility change. newInstance set the arguments when the fragment
        // was built, so they are present even before the view exists.
        channelId = getArguments().getLong("channelId", 0);
        if (isVisibleToUser && pendingInitialLoad) {
            pendingInitialLoad = false;
            loadPictures();
        }
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);

    }

    private void loadPictures() {
        // Cursor at the newest edge of the shown list, or 0 when there is no adapter yet. A
        // positive value takes the prepend branch below; 0 takes the replace branch.
        long startTime = adapter != null ? adapter.getBoundaryTime(true) : 0;
        final boolean firstPage = true;
        ChildRecordChannelResourceImpl.getInstance().getChannelPictures(channelId, startTime, 0, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isOK, Object object) {
                List<ChannelPictureDTO> items = (List<ChannelPictureDTO>) object;

                if (refreshView != null) {
                    // Ends the pull-down spinner whether the request succeeded or failed.
                    refreshView.onHeaderRefreshComplete();
                }

                if (isOK) {
                    loadingView.setVisibility(View.GONE);

                    // An empty success leaves the current grid as it is.
                    if (CheckUtil.isEmpty(items)) {
                        if (!firstPage) {
                            noMoreState.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noMoreState.setVisibility(View.GONE);
                        if (startTime > 0) {
                            // A pull-down fetches only pictures newer than the top one: they go above the shown ones.
                            adapter.prependItems(items);
                        } else {
                            // Kept so the activity's modelChange can push these pictures back into
                            // the adapter.
                            pictures = items;
                            adapter.setItems(items);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        loadPictures();
    }

    @Override
    public final void onLoadMore() {
        // Shows the footer spinner and hides the no-more text while the request runs.
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.GONE);
        // The cursor comes from the oldest edge of the shown list, so the results continue below
        // what is displayed.
        ChildRecordChannelResourceImpl.getInstance().getChannelPictures(channelId, adapter.getBoundaryTime(false), 1, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean isOK, Object object) {
                List<ChannelPictureDTO> pictureFeeds = (List<ChannelPictureDTO>) object;
                // The spinner is hidden on any result. On failure nothing else changes, so a later
                // scroll to the bottom can try again.
                loadingState.setVisibility(View.GONE);
                if (isOK) {
                    // An empty page means the list is exhausted, so the "all loaded" text is
                    // shown.
                    if (CheckUtil.isEmpty(pictureFeeds)) {
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        noMoreState.setVisibility(View.GONE);
                        adapter.appendItems(pictureFeeds);
                    }
                }
            }
        });

    }

}
