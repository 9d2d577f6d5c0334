/*
 * Lists week summaries in a grid with pull-to-refresh and bottom load-more, either for the current
 * child in the parent version or for a class otherwise. isParent picks both the id stored in
 * classId and the loader that runs. loadWeekSummaryPage goes through
 * WeekSummaryResourceImpl.loadChildWeekSummaries, while loadWeekSummaryRest builds the REST
 * request itself. Both take moreList, use the last item's weekTime as the offset when paging, and
 * handle results the same way: LoadingAndRetryManager shows whole-screen states and the footer
 * views show paging states. The initial load, retry, refresh and load-more each branch on isParent
 * in the same way.
 */
package torvafen.android.activity.weeksumy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.WeekSummaryResourceImpl;
import com.torvafen.hedone.model.WeekSummaryDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.weeksumy.adapter.ClassWeekSummaryListAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;

public class ClassWeekSummaryListActivity extends BaseActivity implements ClassWeekSummaryListAdapter.OpenDetailListener,
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private HeaderFooterGridView gridView;
    private long classId;
    View loadingStateView;
    View noMoreStateView;
    TextView noMoreStateText;
    private LoadingAndRetryManager loadingManager;
    ClassWeekSummaryListAdapter adapter;
    /**
     * Read once when the instance is constructed; every load path branches on it.
     */
    boolean isParent = VersionDefine.isParentVersion();

    /**
     * Launches without extras, so outside the parent version classId falls back to
     * Uris.getCurrentClass().
     */
    public static void start(Context cxt) {
        Intent it = new Intent(cxt, ClassWeekSummaryListActivity.class);
        cxt.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_list_white);

        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        View footer = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);

        if (isParent) {
            // In the parent version classId holds the current child's id, and loadWeekSummaryPage
            // passes it to loadChildWeekSummaries.
            classId = LoginResultDAO.getSqlManager().getCurrentChild().getId();
        } else {
            classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        }

        loadingStateView = footer.findViewById(R.id.loading_state);
        noMoreStateView = footer.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) footer.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("已加载全部");

        // Both footer states start hidden. onLoadMore shows the loading one, and the result
        // callbacks show the no-more one.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(footer);

        // Pull-up loading on the refresh view is off, so paging comes from the grid's bottom
        // load-more.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);

        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        adapter = new ClassWeekSummaryListAdapter(this, this);
        gridView.setAdapter(adapter);

        // Retry after a failed whole-screen load repeats the first-page load on the same isParent
        // branch.
        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void onRetry() {
                if (isParent) {
                    loadWeekSummaryPage(false);
                } else {
                    loadWeekSummaryRest(false);
                }
            }
        });

        if (isParent) {
            loadWeekSummaryPage(false);
        } else {
            loadWeekSummaryRest(false);
        }
    }

    /**
     * Sends the class list request used outside the parent version. With moreList false the whole
     * screen shows loading and the offset stays 0. With moreList true the offset is the weekTime
     * of the adapter's last item, or 0 when the adapter has none.
     */
    private void loadWeekSummaryRest(final boolean moreList) {
        long offset = 0;
        if (!moreList) {
            loadingManager.showLoading();
        } else {
            if (adapter.getLastItem() != null) {
                offset = adapter.getLastItem().weekTime;
            }
        }
        WeekSummaryResourceImpl impl = WeekSummaryResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object response) {
                @SuppressWarnings("unchecked")
                List<WeekSummaryDTO> item = (List<WeekSummaryDTO>) response;
                // Each result hides the loading footer and closes the refresh header, whether it
                // succeeded or failed.
                loadingStateView.setVisibility(View.GONE);
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    if (!moreList) {
                        // showContent runs before the empty check, so an empty first page ends on
                        // the empty view while the adapter keeps any items it already had.
                        loadingManager.showContent();
                        if (CheckUtil.isEmpty(item)) {
                            loadingManager.showEmpty();
                        } else {
                            adapter.setItems(item);
                        }
                    } else {
                        // An empty page shows the all-loaded footer. Bottom load-more stays
                        // enabled, so the next onLoadMore asks again with the same offset.
                        if (CheckUtil.isEmpty(item)) {
                            noMoreStateView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.appendItems(item);
                        }
                    }
                } else {
                    // A failed load-more shows the same footer text as an empty page, while a
                    // failed first load shows the retry view.
                    if (moreList) {
                        noMoreStateView.setVisibility(View.VISIBLE);
                    } else {
                        loadingManager.showRetry();
                    }
                }
            }
        };
        // request the class week summary list page starting at the given offset
        String path = "/classsquare/weeksummary/detail/list/{classId}".replace("{classId}", String.valueOf(classId));
        // Example: classId 42 and offset 0 give the path /classsquare/weeksummary/detail/list/42
        // and the query offset=0&sessionKey= followed by the current key. Every format argument is
        // already a string, so Locale.CHINA changes nothing here.
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new WeekSummaryResourceImpl.WeekSummaryListResult(impl, null, listener));
    }

    /**
     * Parent-version counterpart of loadWeekSummaryRest. It uses the same offset rule and result
     * handling, but loadChildWeekSummaries makes the request with the current child's id.
     */
    private void loadWeekSummaryPage(final boolean moreList) {
        long offset = 0;
        if (!moreList) {
            loadingManager.showLoading();
        } else {
            if (adapter.getLastItem() != null) {
                offset = adapter.getLastItem().weekTime;
            }
        }
        WeekSummaryResourceImpl.getInstance().loadChildWeekSummaries(classId, offset, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object response) {
                @SuppressWarnings("unchecked")
                List<WeekSummaryDTO> item = (List<WeekSummaryDTO>) response;
                loadingStateView.setVisibility(View.GONE);
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    if (!moreList) {
                        loadingManager.showContent();
                        if (CheckUtil.isEmpty(item)) {
                            loadingManager.showEmpty();
                        } else {
                            adapter.setItems(item);
                        }
                    } else {
                        if (CheckUtil.isEmpty(item)) {
                            noMoreStateView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.appendItems(item);
                        }
                    }
                } else {
                    if (moreList) {
                        noMoreStateView.setVisibility(View.VISIBLE);
                    } else {
                        loadingManager.showRetry();
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // No adapter check is made here, so with no items the offset falls back to 0.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.GONE);
        if (isParent) {
            loadWeekSummaryPage(true);
        } else {
            loadWeekSummaryRest(true);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh reloads page one and also switches the whole screen to its loading state.
        if (isParent) {
            loadWeekSummaryPage(false);
        } else {
            loadWeekSummaryRest(false);
        }
    }

    @Override
    public void onOpenDetail(long weekSummaryId) {
        ClassWeekSummaryDetailActivity.launch(this, weekSummaryId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the teacher version gets the add action, and onOptionsItemSelected handles its item
        // id 2.
        if (VersionDefine.isTeacherVersion()) {
            MenuItem mi = menu.add(Menu.NONE, 2, Menu.NONE, "");
            mi.setIcon(R.drawable.action_add);
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2:
            // Opens the teacher's week summary screen; the item is still passed on to the base
            // class afterwards.
            startActivity(new Intent(this, ClassWeekSummaryForTeacherActivity.class));
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // A CLASS_WEEK_SUMMARY_SYSN message reloads the list through the refresh header.
        if (message.what == Msg.UI.CLASS_WEEK_SUMMARY_SYSN) {
        	refreshView.headerRefreshing();
        }
    }
}
