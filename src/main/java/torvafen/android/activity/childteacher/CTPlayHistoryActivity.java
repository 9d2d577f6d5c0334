/*
 * Shows a paged grid of the user's video play records. onCreate builds a footer with a loading
 * state and a "no more" state, then requests the first page with 0 as the start argument and the
 * loading dialog attached. A null, empty or failed first page hides the grid and shows the no-data
 * view. onLoadMore runs when the grid reaches its bottom; it passes the adapter's current item
 * count as the start argument and appends any non-empty result.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherRemitResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.CTPlayHistoryAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 播放历史
 */
public class CTPlayHistoryActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {
    CTPlayHistoryAdapter adapter;
    HeaderFooterGridView listView;
    View loadingStateView;
    View noDataView;
    private View loadingMoreView;
    View noMoreView;
    private TextView noMoreTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_playhistory);
        noDataView = findViewById(R.id.mNoDataView);
        listView = (HeaderFooterGridView) findViewById(R.id.mExpandableListView);
        // The footer is inflated with no parent. Both of its states are made INVISIBLE just below,
        // so it keeps its space in the grid but shows nothing until a load-more starts.
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreTextView = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreTextView.setText("没有更多视频了");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadingMoreView);
        noDataView.setVisibility(View.GONE);
        listView.setLoadMoreListener(this);
        listView.setEnableBottomLoadMore(true);
        ((TextView) noDataView.findViewById(R.id.mNoDataTitle)).setText(getResources().getText(R.string.playlist_nodata));
        // The adapter is attached before the request, so the grid exists empty until the first
        // page arrives.
        adapter = new CTPlayHistoryAdapter(this);
        listView.setAdapter(adapter);
        // Only this first request passes loadingDialog; the load-more request passes null, so
        // later pages show only the footer spinner.
        TeacherRemitResourceImpl.getInstance().getVedioPlayRecords(0, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object result) {
                // The cast is made before success is checked, but the list is only read on the
                // success path.
                List fathers = (List) result;
                if (success) {
                    // A null or empty first page is handled like a failure: the grid is hidden and
                    // the no-data text set above is shown.
                    if (!CheckUtil.isEmpty(fathers)) {
                        listView.setVisibility(View.VISIBLE);
                        adapter.setItems(fathers);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }, loadingDialog);
    }

    @Override
    public final void onLoadMore() {
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // The first argument is the number of records already in the adapter. With 20 shown, the
        // next request passes 20 where onCreate passed 0.
        TeacherRemitResourceImpl.getInstance().getVedioPlayRecords(adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                List teacherRemitBaseFatherDTOs = (List) result;
                // The spinner is hidden whatever the outcome. On failure nothing else changes, and
                // the "no more" state stays hidden.
                loadingStateView.setVisibility(View.INVISIBLE);

                if (success) {
                    if (CheckUtil.isEmpty(teacherRemitBaseFatherDTOs)) {
                    	// An empty page only reveals the "no more" note; the items already shown
                    	// are kept.
                    	noMoreView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.appendItems(teacherRemitBaseFatherDTOs);
                    }
                }
            }
        }, null);
    }
}
