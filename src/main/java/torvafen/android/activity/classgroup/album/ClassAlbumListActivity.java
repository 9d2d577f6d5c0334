package torvafen.android.activity.classgroup.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassAblumResourceImpl;
import com.torvafen.hedone.model.ClassAlbumDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ClassAlbumListAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * The albums of one class ("mClassId", else the current class), newest first, with pull-down
 * refresh and bottom load-more. Teachers get the add action unless "mReadOnly" is set (graduated
 * classes).
 */
public class ClassAlbumListActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener, ClassAlbumListAdapter.OpenAlbumDetailListener {
    long classId;
    boolean readOnly;
    ClassAlbumListAdapter adapter;
    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;
    View loadingView;
    View noMoreView;

    public static void start(Context context, long classId, boolean readOnly) {
        context.startActivity(new Intent(context, ClassAlbumListActivity.class).putExtra("mClassId", classId).putExtra("mReadOnly", readOnly));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        setTitle(R.string.group_title_class_album);
        classId = getIntent().getLongExtra("mClassId", 0);
        if (classId <= 0) {
            classId = Uris.getCurrentClass();
        }
        readOnly = getIntent().getBooleanExtra("mReadOnly", false);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = refreshView;
        emptyLayout.setmEmptyImage(R.drawable.nodata_face);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                refreshView.headerRefreshing();
            }
        });
        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        loadingView = loadMoreView.findViewById(R.id.loading_state);
        ((TextView) loadMoreView.findViewById(R.id.nomore_state_text)).setText("没有更多相册了");
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadMoreView);
        adapter = new ClassAlbumListAdapter(this, new ArrayList<ClassAlbumDTO>(), this);
        gridView.setAdapter(adapter);
        refreshView.headerRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadAlbums(true);
    }

    @Override
    public void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);
        loadAlbums(false);
    }

    /**
     * A refresh loads the first page and replaces the list; otherwise the next page, starting
     * after the albums shown, is appended and an empty page shows the no-more footer.
     */
    private void loadAlbums(final boolean refresh) {
        String path = "/classsquare/album/list/{classId}".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s",
                String.valueOf(refresh ? 0 : adapter.getCount()), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                new ClassAblumResourceImpl.AlbumListResult(ClassAblumResourceImpl.getInstance(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        List<ClassAlbumDTO> albums = (List<ClassAlbumDTO>) result;
                        if (!refresh) {
                            loadingView.setVisibility(View.GONE);
                            if (success) {
                                adapter.setAlbums(albums, false);
                                ViewUtil.setVisible(noMoreView, CheckUtil.isEmpty(albums));
                            }
                            return;
                        }
                        refreshView.onHeaderRefreshComplete();
                        if (!success) {
                            emptyLayout.showError();
                        } else if (CheckUtil.isEmpty(albums)) {
                            adapter.setAlbums(new ArrayList<ClassAlbumDTO>(), true);
                            emptyLayout.showEmpty("班级还没有相册哦");
                        } else {
                            emptyLayout.showContent();
                            adapter.setAlbums(albums, true);
                        }
                    }
                }));
    }

    @Override
    public final void openAlbum(ClassAlbumDTO album) {
        startActivityForResult(new Intent(this, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", album.id), 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion() && !readOnly) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.class_album_create).setIcon(R.drawable.action_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            startActivity(new Intent(this, PublishAlbumActivity.class).putExtra("mClassId", classId));
        }
        return super.onOptionsItemSelected(item);
    }

    /** The detail reports an edit or delete through its result. */
    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            refreshView.headerRefreshing();
        }
    }

    /** 3151 is sent once an album has been published. */
    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.BL.BL_RELOAD_CLASS_ALBUM) {
            refreshView.headerRefreshing();
        }
    }
}
