/*
 * Searches with either searchMine or searchAbout, chosen by mode, for the first page and for every
 * later page. search adopts the trimmed input as keyword, bumps searchGeneration and, on a
 * successful response with rows, replaces the adapter's items. onLoadMore clears hasMore, shows
 * the footer spinner and fetches from the adapter's current count through loadMoreMine or
 * loadMoreAbout. Those responses are dropped if a newer search has started; otherwise they append
 * rows, mark the end of results or re-enable paging after a failure. The view fields are
 * package-visible so SearchTextWatcher can read them.
 */
package torvafen.android.activity.babyshow;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchChildRecordResourceImpl;

import java.util.List;

import torvafen.android.activity.babyshow.adapter.SearchMoreMineAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SearchMyAndAboutActivity extends BaseActivity implements View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * 1 selects the searchMine requests; any other value selects searchAbout.
     */
    int mode;
    String keyword;
    /**
     * 返回按钮
     */
    ImageView backButton;
    EditText searchEdit;
    TextView commitButton;
    RelativeLayout emptyView;
    HeaderFooterGridView list;
    SearchMoreMineAdapter adapter;
    View footerView;
    /**
     * Gate for onLoadMore. It is cleared while a page is being fetched or after an empty page. It
     * is set again by a page with rows, a failed page or a first page with rows.
     */
    private boolean hasMore = true;

    //加载更多显示状态
    View loadingStateView;
    View nomoreStateView;
    TextView nomoreStateText;

    /**
     * Incremented for every first-page request; a page from an earlier search is not appended.
     */
    private int searchGeneration;
    
    final void search() {
            DeviceUtil.hideSoftInput(this);
            String input = searchEdit.getText().toString().trim();
            if (!CheckUtil.isEmpty((CharSequence) input)) {
                keyword = input;
                // Incremented before either request so that a load-more page still in flight for
                // the previous keyword is discarded.
                searchGeneration++;
                if (mode == 1) {
                    SearchChildRecordResourceImpl.getInstance().searchMine(keyword, 0, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            List results = (List) result;
                            // A failed request leaves the list, the footer and the empty view as
                            // they were.
                            if (success) {
                                if ( !CheckUtil.isEmpty(results)) {
                                    hasMore = true;
                                    loadingStateView.setVisibility(View.INVISIBLE);
                                    nomoreStateView.setVisibility(View.INVISIBLE);
                                    adapter.keyword = keyword;
                                    adapter.setItems(results);
                                    emptyView.setVisibility(View.GONE);
                                }
                                else {
                                    // The mine branch clears old rows when nothing matches; the
                                    // about branch below only shows the empty view and keeps the
                                    // rows already shown.
                                    adapter.clear();
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, loadingDialog);
                } 
                else {
                    SearchChildRecordResourceImpl.getInstance().searchAbout(keyword, 0, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            List results = (List) result;
                            if (success) {
                                if ( !CheckUtil.isEmpty(results)) {
                                    hasMore = true;
                                    loadingStateView.setVisibility(View.INVISIBLE);
                                    nomoreStateView.setVisibility(View.INVISIBLE);
                                    adapter.keyword = keyword;
                                    adapter.setItems(results);
                                    emptyView.setVisibility(View.GONE);
                                }
                                else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new LoadingDialog(this));
                }
            }
        }

    final void loadMoreMine() {
            // Captured so the callback can tell whether a newer search replaced the results in the
            // meantime.
            final int generation = searchGeneration;
            // The offset is the adapter's row count, so a grid showing 15 rows asks for items
            // starting at 15.
            SearchChildRecordResourceImpl.getInstance().searchMine(keyword, adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    // A stale response returns before touching the footer, leaving hasMore false
                    // until the newer search's first page with rows sets it.
                    if (generation != searchGeneration) {
                        return;
                    }
                    List results = (List) result;
                    // After a failure hasMore is set again, so a later onLoadMore can retry.
                    loadingStateView.setVisibility(View.INVISIBLE);
                    if (success) {
                        if ( !CheckUtil.isEmpty(results)) {
                            hasMore= true;
                            adapter.appendItems(results);
                        } else {
                            hasMore = false;
                            nomoreStateView.setVisibility(View.VISIBLE);
                        } 
                    } else {
                        hasMore = true;
                    }
                }
            }, new LoadingDialog(this));
        }

    final void loadMoreAbout() {
            // Same flow as loadMoreMine, sent to searchAbout with the same generation check and
            // offset rule.
            final int generation = searchGeneration;
            SearchChildRecordResourceImpl.getInstance().searchAbout(keyword, adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    if (generation != searchGeneration) {
                        return;
                    }
                    List results = (List) result;
                    loadingStateView.setVisibility(View.INVISIBLE);
                    if (success) {
                        if (!CheckUtil.isEmpty(results)) {
                            hasMore= true;
                            adapter.appendItems(results);
                        } else {
                            hasMore = false;
                            nomoreStateView.setVisibility(View.VISIBLE);
                        } 
                    } else {
                        hasMore = true;
                    }
                    
                }
            }, new LoadingDialog(this));
        }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // Cleared before the request so repeated bottom-reached callbacks do not fetch the
            // same offset twice.
            hasMore= false;
            loadingStateView.setVisibility(View.VISIBLE);
            nomoreStateView.setVisibility(View.INVISIBLE);
            if (mode == 1) {
                this.loadMoreMine();
            }
            else {
                this.loadMoreAbout();
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.search();
            }
        }
        return false;
    }
}
