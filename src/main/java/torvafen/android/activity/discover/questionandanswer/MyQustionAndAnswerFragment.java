/*
 * Shows the questions the user has asked in a HeaderFooterGridView inside a PullToRefreshView,
 * paging from the server. A header refresh or a tap on the error layout runs loadData, which
 * fetches from offset 0 and passes the result to setItems, or else shows the empty or error view.
 * Reaching the bottom runs onLoadMore, which fetches from the current item count;
 * LoadMoreQuestionsResult appends what comes back. The footer's loading and no-more views are used
 * only by the load-more path.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.os.Bundle;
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
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public class MyQustionAndAnswerFragment extends BaseFragment implements View.OnClickListener,
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * These fields are package-private so LoadMoreQuestionsResult can reach them, along with
     * adapter below.
     */
    View loadingState;
    View noMoreState;
    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private HeaderFooterGridView list_question;
    MyQuestionListAdapter adapter;
    private View loadMoreView;
    private PullToRefreshView mPullToRefreshView;
    private TextView noMoreText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        {
            view = inflater.inflate(R.layout.fragment_my_qustion_and_answer, container, false);
            errorLayout = (LinearLayout) view.findViewById(R.id.urlLoadError);
            noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_show);
            list_question = (HeaderFooterGridView) view.findViewById(R.id.mListView);
            mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.mPullToRefreshView);
            // The footer is inflated without a parent and attached to the grid below; it holds the
            // loading and no-more indicators.
            loadMoreView = View.inflate(this.getHostActivity(), R.layout.loading_more_layout, null);
            loadingState = loadMoreView.findViewById(R.id.loading_state);
            noMoreState = loadMoreView.findViewById(R.id.nomore_state);
            loadingState.setVisibility(View.INVISIBLE);// 默认隐藏
            noMoreState.setVisibility(View.INVISIBLE);// 默认隐藏
            noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
            noMoreText.setText("已经全部加载完毕");
            list_question.addFooterView(loadMoreView);
            adapter = new MyQuestionListAdapter(this.getHostActivity());
            list_question.setAdapter(adapter);
            list_question.setEnableBottomLoadMore(true);
            list_question.setLoadMoreListener(this);
            mPullToRefreshView.setOnHeaderRefreshListener(this);
            // Pull-up loading in the refresh view is off because the grid's own load-more listener
            // handles the bottom.
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            errorLayout.setOnClickListener(this);
            // Puts the header into its refreshing state when the view is created; loadData ends
            // that state with onHeaderRefreshComplete once a response arrives.
            mPullToRefreshView.headerRefreshing();
        }

        return view;
    }

    private void loadData() {
        // Offset 0 asks for the first page; onLoadMore passes the number of items already held
        // instead.
        QuestionResourceImpl.getInstance().getAskList(0, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object response) {
                List<QuestionListDTO> questions = (List<QuestionListDTO>) response;
                // Called before the success test so the header also stops refreshing on failure.
                mPullToRefreshView.onHeaderRefreshComplete();
                if (success) {
                    errorLayout.setVisibility(View.GONE);
                    if (!CheckUtil.isEmpty(questions)) {
                        list_question.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // The first page goes to setItems, while later pages go through
                        // appendItems.
                        adapter.setItems(questions);


                    } else {
                        // A successful but empty response swaps the grid for the no-data view.
                        noDataLayout.setVisibility(View.VISIBLE);
                        list_question.setVisibility(View.GONE);
                    }
                } else {
                    // On failure only the error view is shown; the grid and the no-data view keep
                    // their state from the last successful load.
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // Tapping the error view retries the first-page load; the view is hidden again
                // only when that retry succeeds.
                case R.id.urlLoadError: {
                    loadData();
                }
                break;

                default:
                    break;
            }
        }

    }

    @Override
    public final void onLoadMore() {
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        // The offset is the adapter's count, so with 20 questions held the request is
        // getAskList(20, ...) and the next page starts after the last held item.
        QuestionResourceImpl.getInstance().getAskList(adapter.getCount(), new LoadMoreQuestionsResult(this));
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadData();
    }

    /**
     * 问过
     */
    static class LoadMoreQuestionsResult implements HttpUIExecuter.ExecuteResultListener {
        /**
         * Holds the fragment directly so the callback can reach its package-private footer views
         * and adapter.
         */
        final MyQustionAndAnswerFragment fragment;

        LoadMoreQuestionsResult(MyQustionAndAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onHttpResult(boolean success, Object response) {
            List<QuestionListDTO> questions = (List) response;

            // The loading indicator is hidden for every response, whether or not it succeeded.
            this.fragment.loadingState.setVisibility(View.INVISIBLE);
            if (success) {
                // An empty page means the end was reached, so the no-more text is shown; a failure
                // shows neither indicator.
                if (CheckUtil.isEmpty(questions)) {
                    this.fragment.noMoreState.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the no-more row takes no space while more
                    // pages keep coming.
                    this.fragment.noMoreState.setVisibility(View.GONE);
                    this.fragment.adapter.appendItems(questions);
                }
            }
        }
    }
}
