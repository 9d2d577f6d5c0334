/*
 * Searches users by keyword and shows the results in a grid that pages in more rows as the user
 * reaches the bottom. search trims the typed text and, if it is non-empty, adopts it as keyword
 * and calls loadFirstPage, which replaces the adapter's items. onLoadMore appends the next page
 * starting at the adapter's current count. canLoadMore gates paging, and searchGeneration lets
 * late page responses for an older keyword be dropped. The view fields are package-visible and are
 * assigned by SearchMoreUserActivity_ when its layout is set, before these methods run.
 */
package torvafen.android.activity.babyshow;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchUserResourceImpl;
import com.torvafen.hedone.model.WaWaShowChildSearchDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.babyshow.adapter.SearchMoreUserAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public class SearchMoreUserActivity
        extends BaseActivity implements View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {
    RelativeLayout emptyView;
    HeaderFooterGridView bayshowList;
    TextView searchCommit;
    EditText searchEdit;
    ImageView backButton;
    /**
     * Query of the latest accepted search; every page request, including load-more, uses it.
     */
    String keyword;
    View loadingMoreView;
    View loadingStateView;
    View nomoreStateView;
    TextView nomoreStateText;
    SearchMoreUserAdapter adapter;

    private List<WaWaShowChildSearchDTO> results = new ArrayList<WaWaShowChildSearchDTO>();

    /**
     * 是否还有更多
     */
    boolean canLoadMore = true;

    /**
     * Incremented for every first-page request; a page from an earlier search is not appended.
     */
    private int searchGeneration;
    
    final void search() {
        // The keyboard is hidden even when the input is blank and no request is made.
        DeviceUtil.hideSoftInput(this);
        String input = searchEdit.getText().toString().trim();
        if (!CheckUtil.isEmpty((CharSequence) input)) {
            keyword = input;
            loadFirstPage();
        }
    }

    final void loadFirstPage() {
        // Bumping the counter marks any load-more still in flight as stale, so its page is not
        // appended to these new results.
        searchGeneration++;
        SearchUserResourceImpl.getInstance().searchUsers(keyword, 0,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        List results = (List) result;
                        // The success flag is not read here. A non-empty list replaces the items
                        // and re-enables paging; anything else clears the grid and shows the empty
                        // view.
                        if (!CheckUtil.isEmpty(results)) {
                            adapter.keyword = keyword;
                            adapter.setItems(results);
                            canLoadMore = true;
                            loadingStateView.setVisibility(View.INVISIBLE);
                            nomoreStateView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            adapter.clear();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            // The flag is cleared before the request so repeated bottom-scroll callbacks do not
            // fetch the same page twice. It is set again when a page returns items or the request fails.
            canLoadMore = false;
            loadingStateView.setVisibility(View.VISIBLE);
            nomoreStateView.setVisibility(View.INVISIBLE);
            // The offset is the number of rows already shown; with 20 rows, the next request
            // starts at 20.
            int offset = adapter.getCount();
            final int generation = searchGeneration;
            SearchUserResourceImpl.getInstance().searchUsers(keyword, offset,
                    new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            // A different generation means a new search started after this
                            // request. Returning early leaves canLoadMore false until that
                            // search's first page with rows sets it.
                            if (generation != searchGeneration) {
                                return;
                            }
                            List results = (List) result;
                            loadingStateView.setVisibility(View.INVISIBLE);
                            if (!success) {
                                canLoadMore = true;
                            } else if (CheckUtil.isEmpty(results)) {
                                canLoadMore = false;
                                nomoreStateView.setVisibility(View.VISIBLE);
                            } else {
                                canLoadMore = true;
                                adapter.appendItems(results);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return false;
        }
        return false;
    }
}
