/*
 * Lets the user search for other users by keyword and pages through the results in a grid. The
 * text watcher keeps the trimmed input in keyword and enables the commit button only when that
 * text is non-empty. Commit or Enter runs a fresh search from offset 0, which records
 * searchedKeyword. A bottom scroll calls onLoadMore, which asks for the next page at the adapter's
 * item count using searchedKeyword, so edits made after a search do not change the paged query. A
 * single placeholder item with id -1 carries the hint, no-result and network-error messages.
 */
package torvafen.android.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchUserResourceImpl;
import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 搜索用户页面
 */
public class SearchRecommendAttentionActivity extends BaseActivity implements View.OnKeyListener,
        HeaderFooterGridView.BottomLoadMoreListener {
    TextView searchCommitButton;
    ImageView searchBackButton;
    EditText searchInput;
    HeaderFooterGridView resultGrid;

    /**
     * 搜索关键字
     */
    String keyword;

    /**
     * Keyword of the last submitted search, used when loading further pages.
     */
    private String searchedKeyword;

    /**
     * 加载更多视图
     */
    private View loadMoreView;

    /**
     * 加载中状态
     */
    private View loadingStateView;

    /**
     * 没有更多数据状态
     */
    private View noMoreStateView;

    /**
     * 没有更多数据状态文本
     */
    private TextView noMoreStateText;

    /**
     * 搜索结果适配器
     */
    private SearchRecommandItemAdapter resultAdapter;

    /**
     * 是否允许加载下一页
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_search_recommend_attention);
        searchCommitButton = (TextView) findViewById(R.id.mSearchCommit);
        searchBackButton = (ImageView) findViewById(R.id.mSearchBack);
        searchInput = (EditText) findViewById(R.id.mSearchEdittext);
        resultGrid = (HeaderFooterGridView) findViewById(R.id.mListView);
        // Inflated with no parent so it can be handed to addFooterView; both of its state children
        // stay hidden until a page load starts.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);

        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("没有更多数据了");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        resultGrid.addFooterView(loadMoreView);
        // Paging starts enabled, but the first search result decides whether it stays on: an empty
        // result or a failure turns it off.
        resultGrid.setEnableBottomLoadMore(true);
        resultGrid.setLoadMoreListener(this);
        resultAdapter = new SearchRecommandItemAdapter(this);
        resultGrid.setAdapter(resultAdapter);
        // Before any search the grid shows one hint item from buildHintList, so the list is not
        // empty when the screen opens.
        resultAdapter.setItems(buildHintList("在这里可以搜索更多的用户"));
        searchCommitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch(0, false);
            }
        });
        searchBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtil.hideSoftInput(SearchRecommendAttentionActivity.this);
                finish();
            }
        });
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; trimming means input of only spaces counts as empty and
                // keeps the button disabled, e.g. "  " gives keyword "".
                keyword = searchInput.getText().toString().trim();
                if (CheckUtil.isEmpty(keyword)) {
                    searchCommitButton.setTextColor(getResources().getColor(
                            R.color.black_40));
                    searchCommitButton.setEnabled(false);
                } else {
                    searchCommitButton.setTextColor(getResources().getColor(
                            R.color.main_color));
                    searchCommitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Wraps a message in a new one-item list whose entry has id -1 and the message as its name, so
     * the adapter shows the text through the same item type as real users.
     */
    private static List<WaWaShowUserSearchDTO> buildHintList(String hint) {
        List<WaWaShowUserSearchDTO> recommandList = new ArrayList<WaWaShowUserSearchDTO>();
        WaWaShowUserSearchDTO recommandForBuildOtherView = new WaWaShowUserSearchDTO();
        recommandForBuildOtherView.id = -1L;
        recommandForBuildOtherView.name = hint;
        recommandList.add(recommandForBuildOtherView);
        return recommandList;
    }

    /**
     * 监听软键盘点击
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN half of Enter starts a search, so one key press sends one request
        // instead of two; returning false lets the EditText still handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            doSearch(0, false);
        }
        return false;
    }

    /**
     * 执行搜索
     */
    private void doSearch(final int skipCount, final boolean loadMore) {
        // skipCount is how many results the server should skip; loadMore chooses between a fresh
        // search that replaces the list and a next page that is appended.
        DeviceUtil.hideSoftInput(this);
        // A page load reuses searchedKeyword so the paged query matches what is already shown,
        // while a fresh search takes whatever is typed now.
        final String query = loadMore ? searchedKeyword : keyword;
        if (CheckUtil.isEmpty(query)) {
            // On a page load, onLoadMore has already cleared canLoadMore and shown the spinner, so
            // an empty query must undo both; a fresh search with no query simply does nothing.
            if (loadMore) {
                loadingStateView.setVisibility(View.GONE);
                canLoadMore = true;
            }
            return;
        }
        if (!loadMore) {
            // Only a fresh search updates searchedKeyword, so every later page uses the query that
            // produced the first page.
            searchedKeyword = query;
        }
        SearchUserResourceImpl.getInstance().searchUsers(query, skipCount,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object _result) {
                        final List<WaWaShowUserSearchDTO> result = (List<WaWaShowUserSearchDTO>)_result;
                        if (success) {
                            if (loadMore) {
                                // An empty or null page is taken as the end and the footer shows
                                // the no-more state; canLoadMore is still reset, so a later scroll
                                // can ask again.
                                boolean hasMore = !CheckUtil.isEmpty(result);
                                loadingStateView.setVisibility(View.GONE);
                                if (hasMore) {
                                    noMoreStateView.setVisibility(View.GONE);
                                } else {
                                    noMoreStateView.setVisibility(View.VISIBLE);
                                }
                                resultAdapter.appendItems(result);
                                canLoadMore = true;
                            } else {
                                // A fresh search with results keeps bottom paging on; with none,
                                // paging is turned off and the no-result hint replaces the list.
                                resultGrid.setEnableBottomLoadMore(
                                        !CheckUtil.isEmpty(result));
                                noMoreStateView.setVisibility(View.GONE);
                                if (CheckUtil.isEmpty(result)) {
                                    resultAdapter.setItems(buildHintList("抱歉，没有找到相关用户"));
                                } else {
                                    // The adapter receives the query only when real results are
                                    // shown, never for a hint item.
                                    resultAdapter.keyword = query;
                                    resultAdapter.setItems(result);
                                }
                            }
                        } else {
                            // On failure, fresh and page loads end the same way: paging off,
                            // footer states hidden, canLoadMore reset, and the list replaced by
                            // one error item, which drops any pages already loaded.
                            resultGrid.setEnableBottomLoadMore(false);
                            loadingStateView.setVisibility(View.GONE);
                            noMoreStateView.setVisibility(View.GONE);
                            canLoadMore = true;
                            resultAdapter.setItems(buildHintList("网络异常,请稍后再试"));
                        }
                    }
                }
                );
    }

    /**
     * 加载更多
     */
    @Override
    public final void onLoadMore() {
        // This flag keeps page requests from overlapping. It is cleared here and restored when
        // the request finishes or is not sent.
        if (canLoadMore) {
            canLoadMore = false;
            loadingStateView.setVisibility(View.VISIBLE);
            noMoreStateView.setVisibility(View.GONE);
            // The offset is the current item count, e.g. 20 users shown gives skipCount 20 for the
            // next page.
            doSearch(resultAdapter.getItemCount(), true);
        }
    }
}
