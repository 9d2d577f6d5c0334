/*
 * Pages through the archives a school can still add, lets the user check some, and posts the
 * checked ones as ArchiveRequests. onCreate builds the grid with a footer that switches between
 * loading and no-more states, puts the adapter in ADD mode, and loads the first page. Scrolling to
 * the bottom calls onLoadMore, which loads only while hasMore is true. loadArchives clears hasMore
 * for as long as a request is running, so further scrolls start no overlapping page. The finish
 * menu item sends the checked items as a JSON body and closes the screen with RESULT_OK once the
 * server accepts them.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolArchiveResourceImpl;
import com.torvafen.hedone.api.SchoolArchivePlainResult;
import com.torvafen.hedone.api.SchoolArchiveListNoDialogResult;
import com.torvafen.hedone.model.ArchiveRequest;
import com.torvafen.hedone.model.SchoolArchiveDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.SchoolArchiveAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolArchiveAddActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * Read from the "mSchoolId" intent extra, 0 if absent, and sent as the schoolId query
     * parameter of every page request.
     */
    long schoolId;
    SchoolArchiveAdapter adapter;
    View loadingView;
    View noMoreView;
    TextView noMoreText;
    TextView addTipsView;
    ActivityHelper activityHelper;
    DataLoader2 dataLoader;
    /** A page the screen's loader hands back (what: 0 for the first) is shown as loadArchives shows its own. */
    final ActivityDataLoader.DataLoadedListener callback = new ActivityDataLoader.DataLoadedListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (success) {
                adapter.setItems((List<SchoolArchiveDTO>) data, what != 0);
            }
        }
    };
    TextView tipsView;
    HeaderFooterGridView gridView;
    /**
     * Gate for onLoadMore. It is false while a page request runs and after an empty page. It is
     * true after a non-empty page or a failed request, so the next scroll asks again.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_archive);
        schoolId = getIntent().getLongExtra("mSchoolId", 0);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        tipsView = (TextView) findViewById(R.id.tv_add_tips);
        // set footer view
        View footView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingView = footView.findViewById(R.id.loading_state);
        noMoreView = footView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) footView.findViewById(R.id.nomore_state_text);
        // set header view
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
        // init footer view
        noMoreText.setText(R.string.already_show_all);
        // Both footer states start hidden; the first loadArchives call makes the loading one
        // visible.
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(footView);

        gridView.addHeaderView(headerView);
        adapter = new SchoolArchiveAdapter(this, SchoolArchiveActivity.ArchiveActionType.ADD, true);
        gridView.setAdapter(adapter);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        // The first page is requested with reset, so its offset is 0.
        loadArchives(true);
    }

    @Override
    public final void onLoadMore() {
        // While a request is in flight hasMore is false, so repeated bottom events are ignored
        // rather than fetching the same offset twice.
        if (hasMore) {
            loadArchives(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onMenuItemSelected checks to submit the selection.
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.finish)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == 1) {
            // collect the selected archives into requests
            List<ArchiveRequest> archiveRequests = new ArrayList<ArchiveRequest>();
            // Keys of checkedItems are adapter positions, so they are only valid against the items
            // the adapter holds now.
            for (Integer position : adapter.checkedItems.keySet()) {
                // Only id and type are copied from each checked archive into the request sent to
                // the server.
                SchoolArchiveDTO dto = adapter.getItemAt(position.intValue());
                ArchiveRequest request = new ArchiveRequest();
                request.id = dto.id;
                request.type = dto.type;
                archiveRequests.add(request);
            }
            // With nothing checked, a toast is shown and no request is made.
            if (CheckUtil.isEmpty(archiveRequests)) {
                AlertUtil.showToast("当前内容未发生改变");
            } else {
                SchoolArchiveResourceImpl resource = SchoolArchiveResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        // On failure the listener does nothing, so the screen stays open with its
                        // checks kept and the user can submit again.
                        if (success) {
                            AlertUtil.showToast(getString(R.string.archive_add_success));
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                };
                // The inherited loadingDialog may be null. It is shown only when present, and the
                // same reference goes to the result handler.
                LoadingDialog dialog = loadingDialog;
                // The session key travels in the query string; the body is the JSON array of id
                // and type pairs.
                String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/school/archive/set/v42", params));
                post.setBody(JsonUtil.toJson(archiveRequests));
                if (dialog != null) {
                    dialog.showDefaultLoading();
                }
                HttpUIExecuter.execute(post, new SchoolArchivePlainResult(resource, dialog, listener));
            }
        }
        // The superclass result is returned even after item 1 has been handled.
        return super.onMenuItemSelected(featureId, item);
    }

    final void loadData(boolean reset) {
        loadArchives(reset);
    }

    private void loadArchives(final boolean reset) {
        // Cleared before the request so onLoadMore cannot start a second page until this one
        // answers.
        hasMore = false;
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // A reset starts at offset 0; otherwise the offset is the number of items already shown.
        // For example, with 20 archives in the adapter the next request asks for offset 20.
        int offset = reset ? 0 : adapter.getCount();
        SchoolArchiveResourceImpl resource = SchoolArchiveResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object result) {
                if (success) {
                    List<SchoolArchiveDTO> data = (List<SchoolArchiveDTO>) result;
                    loadingView.setVisibility(View.INVISIBLE);
                    // An empty page ends paging and shows the no-more footer. setItems is not
                    // called, so on a reset the adapter keeps whatever it held before.
                    if (CheckUtil.isEmpty((List<?>) data)) {// for no more content
                        hasMore = false;
                        noMoreView.setVisibility(View.VISIBLE);
                    } else {
                        hasMore = true;
                        // The second argument is !reset: false for a reset page, true for every
                        // later page.
                        adapter.setItems(data, !reset);
                        noMoreView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    // A failure hides the spinner and re-enables hasMore, so the next bottom
                    // scroll retries the same offset.
                    hasMore = true;
                }
            }
        };
        String params = String.format(Locale.CHINA, "schoolId=%s&offset=%s&sessionKey=%s", String.valueOf(schoolId),
                String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/archive/outside/v42", params)),
                new SchoolArchiveListNoDialogResult(resource, listener));
    }
}
