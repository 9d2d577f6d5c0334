/*
 * Shows a school's archives in a paged grid and lets a school master add or delete them. onCreate
 * reads the school id and master flag from the intent, adds a footer with loading and no-more
 * states, and loads the first page. onLoadMore fetches later pages, offset by the adapter's item
 * count, while hasMore allows. A delete asks for confirmation, posts the archive's id and type,
 * removes the row and sets RESULT_OK. An add starts SchoolArchiveAddActivity and, on RESULT_OK,
 * reloads from the first page. When the activity is a HasViews instance, onCreate stops early and
 * loadData points the footer fields at the launch class's views before loading.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolArchiveResourceImpl;
import com.torvafen.hedone.api.SchoolArchiveListResult;
import com.torvafen.hedone.api.SchoolArchiveStringResult;
import com.torvafen.hedone.model.ArchiveRequest;
import com.torvafen.hedone.model.SchoolArchiveDTO;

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
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 学校档案
 */
public class SchoolArchiveActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

    /**
     * 0 when the extra is missing; used in the list path and passed to the add screen.
     */
    long schoolId;
    /**
     * Gate for onLoadMore: cleared while a request is in flight and after an empty page, set again
     * after a page with items or a failed request.
     */
    boolean hasMore = true;
    /**
     * Decides whether the add menu item appears, and is passed to the adapter.
     */
    boolean isSchoolMaster;
    HeaderFooterGridView archiveGrid;
    TextView emptyTipView;
    SchoolArchiveAdapter adapter;
    /**
     * Footer views that loadArchives shows and hides; loadData repoints them, so they must be set
     * before any load.
     */
    View loadingState;
    View noMoreState;
    TextView noMoreText;
    // The launch class's names for the grid, its tip and the footer states.
    HeaderFooterGridView gridView;
    TextView addTipsView;
    View loadingView;
    View noMoreView;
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

    /** The launch class's delete action: after confirming, the archive leaves the school and its row the grid. */
    static final class ArchiveItemListener implements SchoolArchiveAdapter.OnClickDeleteItemListener {
        private final SchoolArchiveActivity activity;

        ArchiveItemListener(SchoolArchiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDeleteItem(final SchoolArchiveDTO archive) {
            PromptDialog.showConfirm(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    ArchiveRequest request = new ArchiveRequest();
                    request.id = archive.id;
                    request.type = archive.type;
                    Post post = new Post(Uris.buildRestURLForNewAPI("/school/archive/delete/v42", "sessionKey=" + Uris.getSessionKey()));
                    post.setBody(JsonUtil.toJson(request));
                    HttpUIExecuter.execute(post, new SchoolArchiveStringResult(SchoolArchiveResourceImpl.getInstance(), activity.loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            if (success) {
                                // Removes the very object handed to the listener, matched by the
                                // list's equals.
                                activity.adapter.items.remove(archive);
                                activity.adapter.notifyDataSetChanged();
                                activity.setResult(RESULT_OK);
                            }
                        }
                    }));
                }
            }, activity.getString(R.string.confirm), activity.getString(R.string.hint_delete_archive));
        }
    }
    /**
     * 操作档案
     */
    public enum ArchiveActionType {
        ADD, DELETE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_archive);
        // Both extras fall back to defaults, so a bare intent gives school 0 and a non-master
        // view.
        schoolId = getIntent().getLongExtra("mSchoolId", 0);
        isSchoolMaster = getIntent().getBooleanExtra("isSchoolMaster", false);
        archiveGrid = (HeaderFooterGridView) findViewById(R.id.mGridView);
        emptyTipView = (TextView) findViewById(R.id.tv_add_tips);
        // Inflated with no parent; both states start INVISIBLE until a load shows one of them.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingState = loadingView.findViewById(R.id.loading_state);
        noMoreState = loadingView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) loadingView.findViewById(R.id.nomore_state_text);
        noMoreText.setText(R.string.already_show_all);
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        archiveGrid.addFooterView(loadingView);
        // Built in DELETE mode with the master flag, with its delete listener set just below.
        adapter = new SchoolArchiveAdapter(this, ArchiveActionType.DELETE, isSchoolMaster);
        adapter.deleteListener = new SchoolArchiveAdapter.OnClickDeleteItemListener() {
            @Override
            public void onDeleteItem(final SchoolArchiveDTO archive) {
                PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ArchiveRequest request = new ArchiveRequest();
                        request.id = archive.id;
                        request.type = archive.type;
                        SchoolArchiveResourceImpl impl = SchoolArchiveResourceImpl.getInstance();
                        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                if (success) {
                                    AlertUtil.showToast("取消成功");
                                    // The row is found by id rather than by object, so a reloaded
                                    // copy with the same id is still removed; only the first match
                                    // goes.
                                    long id = archive.id;
                                    if (!CheckUtil.isEmpty(adapter.items)) {
                                        int index = -1;
                                        for (SchoolArchiveDTO item : adapter.items) {
                                            if (item.id == id) {
                                                index = adapter.items.indexOf(item);
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            adapter.items.remove(index);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // RESULT_OK is set on each successful delete so the caller can
                                    // tell the archives changed.
                                    setResult(RESULT_OK);
                                }
                            }
                        };
                        LoadingDialog dialog = loadingDialog;
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Post post = new Post(Uris.buildRestURLForNewAPI("/school/archive/delete/v42", query));
                        post.setBody(JsonUtil.toJson(request));
                        // When loadingDialog is null the request runs with no spinner; the same
                        // possibly-null dialog is passed to SchoolArchiveStringResult.
                        if (dialog != null) {
                            dialog.showDefaultLoading();
                        }
                        HttpUIExecuter.execute(post, new SchoolArchiveStringResult(impl, dialog, listener));
                    }
                }, getString(R.string.confirm),getString(R.string.hint_delete_archive));

            }
        };
        archiveGrid.setAdapter(adapter);
        // Scrolling to the bottom of the grid calls onLoadMore on this activity.
        archiveGrid.setEnableBottomLoadMore(true);
        archiveGrid.setLoadMoreListener(this);
        // The first page is requested with offset 0.
        loadArchives(true);
    }

    @Override
    public final void onLoadMore() {
        // Skips the load while a request is pending or after the last page.
        if (hasMore) {
            loadArchives(false);
        }
    }

    /** Loads a page into the launch class's grid, whose footer states stand for this screen's. */
    final void loadData(boolean isFirst) {
        loadingState = loadingView;
        noMoreState = noMoreView;
        loadArchives(isFirst);
    }

    private void loadArchives(final boolean isFirst) {
        // hasMore is cleared before the request, so further bottom-scroll events during it start
        // no second load.
        hasMore = false;
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        // With 20 rows shown, the next request asks for offset=20; a first load always starts at
        // 0.
        int offset = isFirst ? 0 : adapter.getItemCount();
        SchoolArchiveResourceImpl impl = SchoolArchiveResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                loadingState.setVisibility(View.INVISIBLE);
                if (!success) {
                    // A failed request leaves paging open so a later scroll can try again.
                    hasMore = true;
                    return;
                }
                List<SchoolArchiveDTO> items = (List<SchoolArchiveDTO>) result;
                // An empty page ends paging and shows the already_show_all text, and the rows
                // already shown stay.
                if (CheckUtil.isEmpty(items)) {
                    hasMore = false;
                    noMoreState.setVisibility(View.VISIBLE);
                } else {
                    hasMore = true;
                    // Passes false only for the first page, so the first load and later pages
                    // reach setItems differently.
                    adapter.setItems(items, isFirst ? false : true);
                    noMoreState.setVisibility(View.INVISIBLE);
                }
            }
        };
        // e.g. schoolId 12 gives "/school/archive/v42/12"; the offset and session key go in the
        // query.
        String path = "/school/archive/v42/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new SchoolArchiveListResult(impl, listener));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only masters get the add item; its id 2 is the one onOptionsItemSelected matches.
        if (isSchoolMaster) {
            menu.add(0, 2, 0, R.string.class_album_create).setIcon(R.drawable.action_add).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2) {
            Intent intent = new Intent(this, SchoolArchiveAddActivity.class);
            intent.putExtra("mSchoolId",schoolId);
            // Request code 98 is the one onExtraActivityResult handles.
            startActivityForResult(intent, 98);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 98:
                    // A successful add reloads from offset 0 and passes RESULT_OK on to this
                    // screen's caller.
                    loadArchives(true);
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

}
