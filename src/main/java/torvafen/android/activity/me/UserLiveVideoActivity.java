/*
 * Screen that lists the user's live-cast watch records, with the total watch time and a recharge
 * link in a header row. onPermissionChanged requests the total and the first page and replaces the
 * adapter's rows; it runs from onCreate and from the pull-down refresh callback. Scrolling to the
 * bottom runs onLoadMore, which asks for the next page starting at the current row count, and
 * LoadMoreResult appends that page. The footer's loading and no-more views are shared: onLoadMore
 * shows the loading view and LoadMoreResult hides it again.
 */
package torvafen.android.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.api.LiveCastResourceImpl$30;
import com.torvafen.hedone.api.LiveCastResourceImpl$5;
import com.torvafen.hedone.model.LiveCastTimeResp;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import android.content.Intent;
import torvafen.android.activity.classgroup.livevideo.LiveVideoPayActivity;
import com.torvafen.hedone.model.LiveCastTimeDTO;
import java.util.List;
import torvafen.android.libary.utils.CheckUtil;

public class UserLiveVideoActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private HeaderFooterGridView listView;
    /**
     * Left package-visible together with adapter, loadingState and noMoreState because the static
     * LoadMoreResult reaches them through its activity reference.
     */
    PullToRefreshView refreshView;
    UserLiveVideoAdapter adapter;

    private View footer;
    View loadingState;
    View noMoreState;
    private TextView noMoreText;
    private TextView rechargeText, liveTimeCount;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        listView = (HeaderFooterGridView) findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);

        // Inflated with no parent, so the header receives its layout params only when the grid
        // view adds it.
        header = LayoutInflater.from(this).inflate(R.layout.header_user_livevideo_view, null);
        liveTimeCount = (TextView) header.findViewById(R.id.mUserLiveTimeCount);
        rechargeText = (TextView) header.findViewById(R.id.mLiveVideoRecharge);
        listView.addHeaderView(header);
        // The teacher build hides the header, so the total and the recharge link are not shown,
        // but the list still loads.
        if (VersionDefine.isTeacherVersion()) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
        }

        // Paging comes from the grid view's bottom listener, while the refresh view handles only
        // the pull-down; its own pull-to-load-more is switched off.
        listView.setEnableBottomLoadMore(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.headerRefreshing();

        footer = View.inflate(this, R.layout.loading_more_layout, null);
        loadingState = footer.findViewById(R.id.loading_state);
        noMoreState = footer.findViewById(R.id.nomore_state);
        // Both footer states start hidden, so the footer shows nothing until the first onLoadMore.
        loadingState.setVisibility(View.GONE);
        noMoreState.setVisibility(View.GONE);
        noMoreText = (TextView) footer.findViewById(R.id.nomore_state_text);
        noMoreText.setText(R.string.already_show_all);
        listView.addFooterView(footer);
        listView.setLoadMoreListener(this);

        adapter = new UserLiveVideoAdapter(this);
        listView.setAdapter(adapter);

        // Loads the data directly, in addition to the refreshing state set above.
        onPermissionChanged();
        rechargeText.setOnClickListener(new RechargeClickListener(this));
    }

    /**
     * 获取直播观看总时长及观看记录
     */
    private void onPermissionChanged() {
        LiveCastResourceImpl impl = LiveCastResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object respObj) {
                LiveCastTimeResp resultList = (LiveCastTimeResp) respObj;
                // The refresh indicator is stopped on every response, failed or not; a failed or
                // empty response leaves the current rows and total as they were.
                refreshView.onHeaderRefreshComplete();
                if (result && resultList != null) {
                    // setItems replaces the rows instead of appending, so a refresh resets paging:
                    // the next onLoadMore offset becomes the size of this list.
                    adapter.setItems(resultList.liveCastTimeList);
                    // Concatenating with an empty string turns the value into a String, so setText
                    // treats it as text.
                    liveTimeCount.setText(resultList.liveCastTime + "");
                }
            }
        };
        // Only the session key is sent, so this request always returns the total and the first
        // page.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/live/cast/mytime/v50", query)),
                new LiveCastResourceImpl$5(impl, listener));
    }

    @Override
    public final void onLoadMore() {
        // The footer switches to loading. LoadMoreResult hides it again and shows the
        // no-more state when a page comes back empty.
        noMoreState.setVisibility(View.GONE);
        loadingState.setVisibility(View.VISIBLE);
        LiveCastResourceImpl impl = LiveCastResourceImpl.getInstance();
        // The offset is the number of rows already shown; for example, 20 rows on screen send
        // offset=20 and ask for records after those.
        int count = adapter.getCount();
        LoadMoreResult listener = new LoadMoreResult(this);
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(count),
                Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/live/cast/mytime/info/v50", query)),
                new LiveCastResourceImpl$30(impl, listener));
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down runs the same first-page request as startup.
        onPermissionChanged();
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // After a payment-success message, the list is put back into its refreshing state.
        if (msg.what == Msg.BL.BL_LIVE_PAYFOR_SUCCESS) {
            refreshView.headerRefreshing();
        }
    }

    /**
     * A static class that holds the activity explicitly, so the handler keeps only the reference
     * it is given.
     */
    static class RechargeClickListener implements View.OnClickListener {
        final UserLiveVideoActivity activity;

        RechargeClickListener(UserLiveVideoActivity userLiveVideoActivity) {
            this.activity = userLiveVideoActivity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, LiveVideoPayActivity.class));
        }
    }

    /**
     * Receives the next-page response on behalf of onLoadMore and updates the shared footer views
     * and the adapter.
     */
    static class LoadMoreResult implements HttpUIExecuter.ExecuteResultListener {
        final UserLiveVideoActivity activity;

        LoadMoreResult(UserLiveVideoActivity userLiveVideoActivity) {
            this.activity = userLiveVideoActivity;
        }

        @Override
        public void onHttpResult(boolean result, Object respObj) {
            // The response is read as a list of LiveCastTimeDTO records.
            List<LiveCastTimeDTO> resultList = (List) respObj;
            // The loading view is hidden on every outcome. After a failure neither footer state
            // shows and the rows stay unchanged.
            this.activity.loadingState.setVisibility(View.GONE);
            if (result) {
                // An empty page marks the end of the records, so the "already show all" text
                // appears instead of new rows.
                if (CheckUtil.isEmpty((List) resultList)) {
                    this.activity.noMoreState.setVisibility(View.VISIBLE);
                } else {
                    this.activity.adapter.appendItems(resultList);
                }
            }
        }
    }
}
