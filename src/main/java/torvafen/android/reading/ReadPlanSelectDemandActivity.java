/*
 * Lets the user pick interest tags before seeing plans. It fetches all leaf tag groups once on
 * open, or again when the EmptyLayout's reload is used, and lists them in a grid through
 * ReadDemandListAdapter. The adapter's selection callback enables the submit button only while at
 * least one tag is chosen. Submitting opens ReadPlanBookListActivity with the adapter's selected
 * tags and the loaded groups, which that screen needs to group the selection by root.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvafen.hedone.api.TagResourceImpl;
import com.torvafen.hedone.model.LeafTags;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.adapter.ReadDemandListAdapter;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 选择兴趣点页面
 */
public class ReadPlanSelectDemandActivity extends BaseActivity implements View.OnClickListener{

    EmptyLayout emptyLayout;

    private PullToRefreshView refreshView;

    private HeaderFooterGridView gridView;

    private View headerView;

    private View footerView;

    private TextView titleView10;

    Button submitButton;

    private ReadDemandListAdapter demandAdapter;

    /**
     * Replaced by the server list on a successful load, and passed on at submit so the next screen
     * can group the selection by root.
     */
    List<LeafTags> leafTags = new ArrayList<LeafTags>();

    public static void launch(Context context,long childId) {
        final Intent intent = new Intent(context, ReadPlanSelectDemandActivity.class);
        intent.putExtra("child_id", childId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_selectdemand);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);
        emptyLayout.contentView = refreshView;
        gridView.setEnableBottomLoadMore(false);
        // Pull-to-refresh is disabled, so fetches start only from onCreate and from the reload
        // action.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_read_plan_view, null);
        titleView10 = (TextView) headerView.findViewById(R.id.mReadPlanTopTitle);
        titleView10.setVisibility(View.VISIBLE);
        gridView.addHeaderView(headerView);

        footerView = LayoutInflater.from(this).inflate(R.layout.foot_read_plan_view, null);
        submitButton = (Button) footerView.findViewById(R.id.mReadPlanSubmit);
        gridView.addFooterView(footerView);
        submitButton.setOnClickListener(this);

        demandAdapter = new ReadDemandListAdapter(this, new ReadDemandListAdapter.OnSubmitButtonStateChange() {
            @Override
            public void onSelectionChanged(List<ReadPlanTagModel> selectedTags) {
                // An empty selection disables the button and greys it out; any selection enables
                // it with the active background.
                if (CheckUtil.isEmpty(selectedTags)) {
                    submitButton.setBackgroundResource(R.drawable.shape_button_unclick_bg);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.selector_red_solid);
                }
            }
        },1);

        gridView.setAdapter(demandAdapter);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {

            @Override
            public void onReload() {
                emptyLayout.showLoading();
                onPermissionChanged();
            }
        });

        emptyLayout.showLoading();
        onPermissionChanged();
    }

    /**
     * Fetches the tag groups; a failure or an empty list both show the error state. Success stores
     * the list and gives the adapter a new empty selection, so any earlier choice is cleared.
     */
    void onPermissionChanged() {
        TagResourceImpl.getInstance().leafTags(new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                List<LeafTags> list = (List<LeafTags>) data;

                // Ends the pull indicator even though pull-to-refresh is disabled on this screen.
                refreshView.onHeaderRefreshComplete();
                if (!success || CheckUtil.isEmpty(list)) {
                    emptyLayout.showError();
                    return;
                }
                leafTags = list;
                emptyLayout.showContent();

                demandAdapter.updateData(leafTags, new ArrayList<ReadPlanTagModel>());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mReadPlanSubmit) {
            // The adapter's selectedTags and leafTags are cast to ArrayList inside launch, so both
            // must be ArrayList instances.
            if (demandAdapter != null) {
                ReadPlanBookListActivity.launch(this, demandAdapter.selectedTags,leafTags);
            }
        }
    }
}
