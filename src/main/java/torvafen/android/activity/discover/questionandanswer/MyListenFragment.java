/*
 * A fragment lists the questions the user has listened to, in a grid with pull-to-refresh and a
 * footer that loads more rows. A header refresh, or a tap on the error layout, runs
 * loadListenList(), which replaces the adapter's items. Reaching the bottom runs onLoadMore(),
 * which requests more rows starting at the current item count and appends them. A
 * QUESTION_STATE_CHANGE message updates the matching item in place, so no new request is needed.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.QuestionListDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/**
 * 我是旁听者 我听过的问题列表
 *
 */
public class MyListenFragment extends BaseFragment implements View.OnClickListener, HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * onMessageReceived() reads and changes this adapter's items field directly.
     */
    MyListenListAdapter adapter;
    private PullToRefreshView refreshView;
    private HeaderFooterGridView listView;
    private LinearLayout errorLayout;

    private LinearLayout noListenLayout;

    /**
     * Both are in the footer: loadingState shows while a page request is running, and noMoreState
     * shows after a page comes back empty.
     */
    View loadingState;
    View noMoreState;
    private View loadMoreView;
    private TextView noMoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_listen, container, false);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        errorLayout = (LinearLayout) view.findViewById(R.id.urlLoadError);
        noListenLayout = (LinearLayout) view.findViewById(R.id.no_listen_data_show);

        loadMoreView = View.inflate(getHostActivity(), R.layout.loading_more_layout, null);
        loadingState = loadMoreView.findViewById(R.id.loading_state);
        noMoreState = loadMoreView.findViewById(R.id.nomore_state);
        // INVISIBLE keeps the footer's height while neither state is shown.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已经全部加载完毕");
        listView.addFooterView(loadMoreView);

        adapter = new MyListenListAdapter(getHostActivity());
        listView.setAdapter(adapter);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);

        refreshView.setOnHeaderRefreshListener(this);
        // The refresh view's own pull-up loading is turned off, so paging only happens through the
        // grid's bottom load-more listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        errorLayout.setOnClickListener(this);
        // onCreateView never calls loadListenList() itself; the first list is expected to come
        // through this refresh.
        refreshView.headerRefreshing();
        return view;
    }

    private void loadListenList() {

        QuestionResourceImpl.getInstance().getListenList(new HttpUIExecuter.ExecuteResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                List<QuestionListDTO> list = (List<QuestionListDTO>) data;
                // The header spinner is stopped whether the request succeeded or failed.
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    errorLayout.setVisibility(View.GONE);
                    // An empty result hides the grid and shows the empty-state layout. The adapter
                    // keeps its earlier items, and they show again on the next non-empty load.
                    if (CheckUtil.isEmpty(list)) {
                        noListenLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        noListenLayout.setVisibility(View.GONE);
                        adapter.setItems(list);
                    }
                } else {
                    // On failure only the error layout is shown; the grid and the empty layout
                    // keep their earlier visibility. Tapping the error layout retries through
                    // onClick().
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        if (v.getId() == R.id.urlLoadError) {
            loadListenList();
        }
    }

    @Override
    public final void onLoadMore() {
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        // The offset is the number of rows already shown, so after a first page of 20 the next
        // request starts at 20.
        QuestionResourceImpl.getInstance().getListenList(adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                List<QuestionListDTO> list = (List<QuestionListDTO>) data;
                // The loading state is hidden in every case. If the request fails, neither footer
                // state is shown and nothing is appended.
                loadingState.setVisibility(View.INVISIBLE);
                if (success) {
                    if (CheckUtil.isEmpty(list)) {
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        // GONE, unlike INVISIBLE, removes the space taken by the no-more text.
                        noMoreState.setVisibility(View.GONE);
                        adapter.appendItems(list);
                    }
                }
            }
        });
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadListenList();
    }

    @Override
    protected void onMessageReceived(Message message) {
        super.onMessageReceived(message);

        if (message.what == Msg.UI.QUESTION_STATE_CHANGE) {
            // message.obj must be a Long, since the cast and unboxing throw if it is null or of
            // another type.
            long id = (Long) message.obj;
            if (null != adapter) {
                if (!CheckUtil.isEmpty(adapter.items)) {
                    // mark the paid question and refresh the list
                    for (QuestionListDTO dto : adapter.items) {
                        // The loop stops at the first item with this id. The list is redrawn only
                        // when a match is found.
                        if (dto.id == id) {
                            dto.payStatus = 2;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
