/*
 * Lists posts for one topic label, loaded through ContentLabelResourceImpl into a pull-to-refresh
 * grid with bottom paging. The first load and retries drive the full-screen loading, empty and
 * error states, pull refresh updates the list quietly, and bottom loading appends; refreshOffset
 * and loadMoreOffset carry the paging position between these calls. Each loadData call sends an ad
 * position read from SharedPreferences and saves a positive when value from the response back
 * under the same key. A menu action opens the post composer with the label title.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ContentLabelResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 话题标签对应的帖子列表页面
 */
public class CommunityLableActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    long dataId;
    String title;
    WawaHomeAdapter<ContentEntity> adapter;
    PullToRefreshView pullToRefreshView;
    HeaderFooterGridView listView;
    View noMoreStateView, loadingStateView;
    private EmptyLayout emptyLayout;
    /**
     * Blocks overlapping pull refreshes: cleared in onHeaderRefresh and set back when any loadData
     * response arrives.
     */
    private boolean refreshEnabled = true;
    /**
     * refreshOffset comes from offsetHead and is sent by every loadData call; loadMoreOffset comes
     * from offsetTail and is sent by onLoadMore. Both start null.
     */
    ArgOffset refreshOffset, loadMoreOffset;

    public static void start(Context context, long dataId, String title) {
        // Calls with a non-positive id or a null title are dropped without starting anything.
        if (dataId > 0 && title != null) {
            Intent intent = new Intent(context, CommunityLableActivity.class);
            intent.putExtra("mDataId", dataId);
            intent.putExtra("mTitleName", title);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_baby_recommend);

        dataId = getIntent().getLongExtra("mDataId", 0L);
        title = getIntent().getStringExtra("mTitleName");
        // A title of "abc" is shown as "#abc#".
        StringBuilder sb = new StringBuilder().append("#").append(title).append("#");//进行对title的处理
        setTitle(sb.toString());

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        listView = (HeaderFooterGridView) findViewById(R.id.mListView);
        emptyLayout.contentView = listView;
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        // bottom load more
        View loadMoreView = getLayoutInflater().inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        TextView nomoreStateTextView = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        nomoreStateTextView.setText("已显示全部");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        //页面显示
        adapter = new WawaHomeAdapter<ContentEntity>(this, WawaHomeAdapter.ShowType.TIME, WawaHomeAdapter.WawaCenterEnum.PUBLIC);
        listView.setAdapter(adapter);

        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                emptyLayout.showLoading();
                loadData(false);
            }
        });
        // The initial load uses the non-flush path, which owns the loading, empty and error
        // screens.
        emptyLayout.showLoading();
        loadData(false);
    }

    private void loadData(final boolean flush) {
        // Reads back the when value that an earlier response saved under this key.
        long adPosition = SharedPreferencesUtil.getLong2(this, "ad_position_" + AdActionType.AdType.COMMUNITYLABLE_AD.x);
        ContentLabelResourceImpl.getInstance().getLabelStream(refreshOffset, dataId, adPosition,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object ret) {
                        ContentEntityContentResult entityStreamResult = (ContentEntityContentResult) ret;
                        // Reset on every response, including failures, so pull refresh becomes
                        // possible again.
                        refreshEnabled = true;
                        boolean noContent = entityStreamResult == null;
                        // flush is true only for pull refresh, whose header animation must be
                        // stopped.
                        if (flush) {
                            pullToRefreshView.onHeaderRefreshComplete();
                        }
                        if (!flush) {
                            if (result) {
                                // A successful call with no body counts as an error for the first
                                // load.
                                if (noContent) {
                                    emptyLayout.showError();
                                } else {
                                    if (entityStreamResult.offsetHead != null) {
                                        refreshOffset = entityStreamResult.offsetHead;
                                    }
                                    // Only the first-load path sets loadMoreOffset; a pull refresh
                                    // leaves the bottom cursor where it was.
                                    if (entityStreamResult.offsetTail != null) {
                                        loadMoreOffset = entityStreamResult.offsetTail;
                                    }
                                    if (entityStreamResult.when > 0) {
                                        SharedPreferencesUtil.saveLong(CommunityLableActivity.this, "ad_position_" + AdActionType.AdType.COMMUNITYLABLE_AD.x, entityStreamResult.when);
                                    }
                                    if (CheckUtil.isEmpty(entityStreamResult.entities)) {
                                        emptyLayout.showEmpty("暂无数据");
                                    } else {
                                        emptyLayout.showContent();
                                        adapter.setContents(entityStreamResult.entities);
                                    }
                                }
                            } else {
                                emptyLayout.showError();
                            }
                        } else {
                            // For pull refresh, failures and empty bodies are ignored and the
                            // current list stays.
                            if (noContent) {
                                return;
                            }
                            if (entityStreamResult.offsetHead != null) {
                                refreshOffset = entityStreamResult.offsetHead;
                            }
                            // An empty page keeps the current list instead of clearing it.
                            if (!CheckUtil.isEmpty(entityStreamResult.entities)) {
                                adapter.setContents(entityStreamResult.entities);
                            }
                            if (entityStreamResult.when > 0) {
                                SharedPreferencesUtil.saveLong(CommunityLableActivity.this, "ad_position_" + AdActionType.AdType.COMMUNITYLABLE_AD.x, entityStreamResult.when);
                            }

                        }
                    }
                });
    }

    @Override
    public final void onLoadMore() {
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        // Sends a fixed 10L where loadData sends the stored ad position; until the first load
        // returns an offsetTail, loadMoreOffset is null.
        ContentLabelResourceImpl.getInstance().getLabelStream(loadMoreOffset, dataId, 10L,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object ret) {
                        ContentEntityContentResult entityStreamResult = (ContentEntityContentResult) ret;
                        loadingStateView.setVisibility(View.INVISIBLE);
                        if (entityStreamResult != null) {
                            if (entityStreamResult.offsetTail != null) {
                                loadMoreOffset = entityStreamResult.offsetTail;
                            }
                            // An empty page turns bottom loading off, and nothing here turns it
                            // back on; a null body shows the no-more text but leaves loading
                            // enabled.
                            listView.setEnableBottomLoadMore(!CheckUtil.isEmpty(entityStreamResult.entities));
                            if (CheckUtil.isEmpty(entityStreamResult.entities)) {
                                noMoreStateView.setVisibility(View.VISIBLE);
                            } else {
                                noMoreStateView.setVisibility(View.INVISIBLE);
                                adapter.appendNewItems(entityStreamResult.entities);
                            }
                        } else {
                            noMoreStateView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        if (refreshEnabled) {
            refreshEnabled = false;
            loadData(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the one matched in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, 2, 0, "发布").setIcon(R.drawable.action_create);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the composer with the label title only for a positive label id; true is returned
        // for every item, including ones it ignores.
        if (item.getItemId() == 2 && dataId > 0) {
            TopicSenderActivity.start(this, 0L, "", title);
        }
        return true;
    }
}
