/*
 * Lists the user's training orders in a grid with pull-to-refresh and load-more paging. A header
 * refresh loads the first page and replaces the adapter items. Scrolling to the bottom calls
 * onLoadMore, which loads the page after the last listed order and appends it. hasMore gates
 * paging: it is cleared while a page is requested and set again only when a page comes back with
 * items.
 */
package torvafen.android.activity.childteacher;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.MyTrainAdapter;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.MyTrainResBackBean;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public class MyTrainActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {

    TextView countView;
    HeaderFooterGridView trainGrid;
    PullToRefreshView refreshView;
    TextView emptyTextView;

    MyTrainAdapter trainAdapter;
    View loadingView;
    View loadMoreView;
    View footerView;
    boolean hasMore = true;

    TrainService trainService;
    
    
    LoadingDialog loadingDialog;

    /**
     * The first page asks from the newest order (minDataId 0).
     */
    void loadFirstPage() {
        List<MyTrainResBackBean> trains = this.trainService.getMyTrains(0);
        this.showFirstPage(trains);
    }

    /**
     * For example, if the last listed order has id 57, the next request is getMyTrains(57).
     */
    void loadNextPage() {
        if (!trainAdapter.isEmpty()) {
            // Later pages ask for the orders older than the last one listed.
            List<MyTrainResBackBean> trains = this.trainService
                    .getMyTrains(trainAdapter.getLastItem().id);
            this.appendPage(trains);
        }
    }

    void showFirstPage(List<MyTrainResBackBean> trains) {
        this.refreshView.onHeaderRefreshComplete();
        // An empty first page shows the empty text but leaves the adapter's previous items in
        // place.
        if (!CheckUtil.isEmpty(trains)) {
            emptyTextView.setVisibility(View.GONE);
            hasMore = true;
            trainAdapter.setItems(trains);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void appendPage(List<MyTrainResBackBean> trains) {
        loadingView.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(trains)) {
            hasMore = true;
            footerView.setVisibility(View.INVISIBLE);
            trainAdapter.appendItems(trains);
        } else {
            hasMore = false;
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadMore() {
        if (hasMore && !trainAdapter.isEmpty()) {
            // Cleared before the request, so repeated bottom events during a load do not ask for
            // the same page twice.
            hasMore = false;
            loadingView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.INVISIBLE);
            this.loadNextPage();
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        this.loadFirstPage();
    }
}
