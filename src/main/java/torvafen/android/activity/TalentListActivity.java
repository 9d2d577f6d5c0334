/*
 * Shows a grid of honor items inside a pull-to-refresh container whose pull-refresh and load-more
 * gestures are both turned off. Callers enter through one of the two static starters: one passes a
 * ready list as a parcelable extra, the other passes a user id. onCreate shows the passed list
 * directly when there is no id and the list has items. Otherwise it fetches the honors through
 * onPermissionChanged, which drives the empty layout's loading, content, empty and error states,
 * and the layout's reload hook retries the same fetch.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvafen.hedone.api.UserHonorResourceImpl;
import com.torvafen.hedone.model.HonorDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.TalentListAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

public class TalentListActivity extends BaseActivity {
    PullToRefreshView pullToRefreshView;
    HeaderFooterGridView gridView;
    TalentListAdapter adapter;
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        dataId = getIntent().getLongExtra("mDataID", -1);
        honorList = getIntent().getParcelableArrayListExtra("mDataList");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        pullToRefreshView.setEnablePullTorefresh(false);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = pullToRefreshView;
        adapter = new TalentListAdapter(this);
        gridView.setAdapter(adapter);
        // The list is used only when the id is absent (the -1 default) and the list has items; for
        // example startWithList with an empty list falls through to a fetch with id -1.
        if (dataId < 0 && !CheckUtil.isEmpty(honorList)) {
            adapter.setItems(honorList);
        } else {
            // No list was passed in, so load the honors of the given user
            onPermissionChanged();
            emptyLayout.setOnReload(new EmptyLayout.OnReload() {
                @Override
                public void onReload() {
                    onPermissionChanged();
                }
            });
        }
    }


    /**
     * Holds -1 when the "mDataID" extra was not supplied, which is how onCreate tells the two
     * entry paths apart.
     */
    private long dataId;
    private List<HonorDTO> honorList;

    public static void startWithList(Context context, List<HonorDTO> honorDTOs) {
        Intent intent = new Intent(context, TalentListActivity.class);
        // The raw cast means the caller's list must be an ArrayList at runtime, or a
        // ClassCastException is thrown here.
        intent.putParcelableArrayListExtra("mDataList", (ArrayList) honorDTOs);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, long id) {
        Intent intent = new Intent(context, TalentListActivity.class);
        intent.putExtra("mDataID", id);
        context.startActivity(intent);
    }

    /**
     * Shared by the first load and by every reload, so each call resets the layout to loading
     * before the request.
     */
    final void onPermissionChanged() {
        emptyLayout.showLoading();
        UserHonorResourceImpl userHonorResource = UserHonorResourceImpl.getInstance();
        userHonorResource.get(dataId, new HttpUIExecuter.ExecuteResultListener<List<HonorDTO>>() {
            @Override
            public void onHttpResult(boolean success, List<HonorDTO> result) {
                if (success) {
                    // Content is shown before the result is checked, so an empty result then
                    // replaces it with the "暂无数据" empty message.
                    emptyLayout.showContent();
                    if (!CheckUtil.isEmpty(result)) {
                        adapter.setItems(result);
                    } else {
                        emptyLayout.showEmpty("暂无数据");
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        });
    }
}
