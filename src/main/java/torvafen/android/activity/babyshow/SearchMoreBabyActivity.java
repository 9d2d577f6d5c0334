/*
 * The activity shows a paged grid of search results for one category. The category comes from the
 * "type" extra and the first keyword from the "keyWord" extra. loadSearchResults picks one of four
 * resource singletons by searchType; any value other than QUESTION, TOPIC or WAWAXIU goes to the
 * user search. Each callback either replaces the adapter items for a first page or appends a later
 * page and updates the footer. Scrolling to the bottom calls onLoadMore, which closes the
 * isLoading gate, shows the footer spinner and asks for the next page, using the current item
 * count as the offset. Callbacks reopen that gate, and searchGeneration lets them drop a later
 * page that belongs to a superseded search.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchChildRecordResourceImpl;
import com.torvafen.hedone.api.SearchQuestionResourceImpl;
import com.torvafen.hedone.api.SearchTopicResourceImpl;
import com.torvafen.hedone.api.SearchUserResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.SearchItemAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 搜索   更多
 */
public class SearchMoreBabyActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {

    HeaderFooterGridView gridView;
    TextView commitButton;
    ImageView backButton;
    EditText searchEdit;
    RelativeLayout noMoreView;
    View loadingState;
    View nomoreState;
    TextView nomoreText;
    String keyword;

    /**
     * A missing or null extra matches none of the == checks in loadSearchResults, so it falls
     * through to the user search.
     */
    SearchItemAdapter.SearchEnum searchType;
    SearchItemAdapter adapter;
    View loadingView;
    /**
     * This is the load-more gate, not an "in progress" flag. True means a next page may be
     * requested. onLoadMore clears it, and a later-page response, an empty keyword or a new first
     * page sets it again.
     */
    boolean isLoading = true;

    /**
     * Incremented for every first-page request; a page from an earlier search is not appended.
     */
    private int searchGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_baby);
        hideActionBar();

        keyword = getIntent().getStringExtra("keyWord");
        searchType = (SearchItemAdapter.SearchEnum) getIntent().getSerializableExtra("type");

        noMoreView = (RelativeLayout) findViewById(R.id.mNoMoreData);
        backButton = (ImageView) findViewById(R.id.mSearchBack);
        commitButton = (TextView) findViewById(R.id.mSearchCommit);
        searchEdit = (EditText) findViewById(R.id.mmSearchEdittext);
        gridView = (HeaderFooterGridView) findViewById(R.id.mSearchBayshowList);

        // The footer is inflated without a parent. Both of its states start INVISIBLE rather than
        // GONE, so the footer keeps its height while showing nothing.
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingState = loadingView.findViewById(R.id.loading_state);
        nomoreState = loadingView.findViewById(R.id.nomore_state);
        nomoreText = (TextView) loadingView.findViewById(R.id.nomore_state_text);
        nomoreText.setText("没有更多数据了");
        loadingState.setVisibility(View.INVISIBLE);
        nomoreState.setVisibility(View.INVISIBLE);
        gridView.addFooterView(loadingView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        commitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnKeyListener(this);

        adapter = new SearchItemAdapter(this, "", "", keyword);
        gridView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CheckUtil.isEmpty(searchEdit.getText().toString().trim())) {
                    commitButton.setTextColor(getResources().getColor(R.color.black_40));
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setTextColor(getResources().getColor(R.color.main_color));
                    commitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires the TextWatcher, so the commit button's colour and enabled state match the
        // prefilled keyword. The selection guard uses 0 when the extra was null.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword == null ? 0 : keyword.length());
        // The first load reads the keyword back from the edit box, so the extra is trimmed and a
        // blank extra sends no request.
        loadSearchResults(0, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mSearchBack) {
            finish();

        } else if (view.getId() == R.id.mSearchCommit) {
            loadSearchResults(0, false);
        }
    }

    /** Runs the first-page search for the text in the search box. */
    final void search() {
        // search() does the same thing as the commit button.
        loadSearchResults(0, false);
    }

    /**
     * offset is the number of items already shown. When isMore is true the page is appended and
     * the footer is updated. When it is false the list is replaced, the footer is hidden and
     * load-more is re-armed.
     */
    private void loadSearchResults(int offset, final boolean isMore) {

        // 隐藏软键盘
        DeviceUtil.hideSoftInput(SearchMoreBabyActivity.this);
        // 根据关键字搜索
        keyword = searchEdit.getText().toString().trim();
        // With a blank keyword no request is made. For a load-more call, the spinner shown by
        // onLoadMore is hidden and the gate reopened so scrolling can try again. For a first page
        // the list is left unchanged.
        if (CheckUtil.isEmpty(keyword)) {
            if (isMore) {
                loadingState.setVisibility(View.GONE);
                isLoading = true;
            }
            return;
        }
        // Only first-page requests advance the generation. Later pages capture the current value,
        // which ties them to the search whose list they would extend.
        if (!isMore) {
            searchGeneration++;
        }
        final int generation = searchGeneration;
        if (searchType == SearchItemAdapter.SearchEnum.QUESTION) {
            final SearchQuestionResourceImpl s = SearchQuestionResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object result) {
                    // A later page is discarded if a new first page was started after it was
                    // requested. For example, a load-more is sent at generation 3, the user then
                    // submits, raising it to 4, and the response tagged 3 is ignored instead of
                    // being appended to the new list. The new first page's callback reopens the
                    // gate.
                    if (isMore && generation != searchGeneration) {
                        return;
                    }
                    List list = (List) result;
                    if (success) {
                        if (isMore) {
                            // An empty or null page shows the "no more data" footer text, and
                            // appendItems is still called with it.
                            boolean hasData = !CheckUtil.isEmpty(list);
                            loadingState.setVisibility(View.GONE);
                            if (hasData) {
                                nomoreState.setVisibility(View.GONE);
                            } else {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                            adapter.appendItems(list);
                            isLoading = true;
                        } else {
                            // A first page replaces all items, hides both footer states and
                            // reopens the gate for paging through the new results.
                            adapter.setItems(list);
                            isLoading = true;
                            loadingState.setVisibility(View.INVISIBLE);
                            nomoreState.setVisibility(View.INVISIBLE);
                        }
                    } else if (isMore) {
                        loadingState.setVisibility(View.GONE);
                        isLoading = true;
                    }
                }
            };
            // offset is 0 for a first page, or the number of items already shown for a later page.
            s.searchByPageSize(offset, keyword, listener);
        } else if (searchType == SearchItemAdapter.SearchEnum.TOPIC) {

            final SearchTopicResourceImpl s = SearchTopicResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object result) {
                    // This is the same stale-page check as in the question branch.
                    if (isMore && generation != searchGeneration) {
                        return;
                    }
                    List list = (List) result;
                    if (success) {
                        if (isMore) {
                            boolean hasData = !CheckUtil.isEmpty(list);
                            loadingState.setVisibility(View.GONE);
                            if (hasData) {
                                nomoreState.setVisibility(View.GONE);
                            } else {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                            adapter.appendItems(list);
                            isLoading = true;
                        } else {
                            adapter.setItems(list);
                            isLoading = true;
                            loadingState.setVisibility(View.INVISIBLE);
                            nomoreState.setVisibility(View.INVISIBLE);
                        }
                    } else if (isMore) {
                        loadingState.setVisibility(View.GONE);
                        isLoading = true;
                    }
                }
            };
            // The topic request passes 0 as an extra leading argument ahead of the same offset and
            // keyword.
            s.searchByTypeAndPageSize(0, offset, keyword, listener);

        } else if (searchType == SearchItemAdapter.SearchEnum.WAWAXIU) {
            final SearchChildRecordResourceImpl s = SearchChildRecordResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object result) {
                    // This is the same stale-page check as in the question branch.
                    if (isMore && generation != searchGeneration) {
                        return;
                    }
                    List list = (List) result;
                    if (success) {
                        if (isMore) {
                            boolean hasData = !CheckUtil.isEmpty(list);
                            loadingState.setVisibility(View.GONE);
                            if (hasData) {
                                nomoreState.setVisibility(View.GONE);
                            } else {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                            adapter.appendItems(list);
                            isLoading = true;
                        } else {
                            adapter.setItems(list);
                            isLoading = true;
                            loadingState.setVisibility(View.INVISIBLE);
                            nomoreState.setVisibility(View.INVISIBLE);
                        }
                    } else if (isMore) {
                        loadingState.setVisibility(View.GONE);
                        isLoading = true;
                    }
                }
            };
            s.searchByPageSize(offset, keyword, listener);
        } else {
            // This branch serves the user search and every other searchType value, null included.
            // Its argument order puts the keyword before the offset.
            final SearchUserResourceImpl s = SearchUserResourceImpl.getInstance();
            s.searchUsers(keyword, offset, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {

                    // This is the same stale-page check as in the question branch.
                    if (isMore && generation != searchGeneration) {
                        return;
                    }
                    List list = (List) result;
                    if (success) {
                        if (isMore) {
                            boolean hasData = !CheckUtil.isEmpty(list);
                            loadingState.setVisibility(View.GONE);
                            if (hasData) {
                                nomoreState.setVisibility(View.GONE);
                            } else {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                            adapter.appendItems(list);
                            isLoading = true;
                        } else {
                            adapter.setItems(list);
                            isLoading = true;
                            loadingState.setVisibility(View.INVISIBLE);
                            nomoreState.setVisibility(View.INVISIBLE);
                        }
                    } else if (isMore) {
                        loadingState.setVisibility(View.GONE);
                        isLoading = true;
                    }
                }
            });

        }
    }

    @Override
    public final void onLoadMore() {
        // While a later page is pending, isLoading stays false, so repeated bottom callbacks
        // during a scroll send no duplicate request.
        if (isLoading) {
            isLoading = false;
            // 更新加载视图控件显示为正在加载
            loadingState.setVisibility(View.VISIBLE);
            nomoreState.setVisibility(View.GONE);
            // The offset is the number of items already shown. For example, with 20 items loaded,
            // the next page is requested from offset 20.
            loadSearchResults(adapter.getItemCount(), true);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter starts a first-page search, so one key press sends one
        // request.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //搜索逻辑
            loadSearchResults(0, false);
            // Both branches return false, leaving the key event unconsumed for the EditText.
            return false;
        }
        return false;
    }
}
