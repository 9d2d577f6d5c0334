/*
 * Loads and pages the song grid for the detail screen, choosing the data source by mIntentType. A
 * pull-down refresh replaces the adapter's items, while load-more appends the next page at an
 * offset equal to the current item count; only the category type pages. Every category or heat
 * response hides the loading footer, and a successful empty page shows the no-more marker. The
 * playing state is read from the player service when it connects.
 */
package torvafen.android.activity.picturebook;

import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.api.ApiClient;
import com.torvafen.http.api.SongHeatRequest;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.base.BaseAudioActivity;
import torvafen.android.activity.picturebook.adapter.SongListAdapter2;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/**
 * Song list for one category (mIntentType 2) or ranked by heat (mIntentType 1). For any other mIntentType,
 * refresh loads nothing.
 */
public class ChildSongDetailActivity
        extends BaseAudioActivity
        implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener
{
    long mCategoryId;
    ImageView mTopImage;
    View mNoMoreView;
    View mFooterView;
    HeaderFooterGridView mGridView;
    SongListAdapter2 mAdapter;
    View mLoadingView;
    String mCatoryName;
    String mTopBgUrl;
    int mIntentType;
    PullToRefreshView refreshView;
    TextView mNoMoreText;
    /**
     * Keeps the last value read from the service; if the remote call fails, the previous value is
     * used, which is false before the first read.
     */
    private boolean isPlaying;

    @Override
    protected final boolean isPlayerVisible()
    {
        return false;
    }

    @Override
    protected final void onServiceConnected(IServiceAIDL service)
    {
        super.onServiceConnected(service);
        try
        {
            this.isPlaying = serviceAidl.isServicePlayingAudio();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        updatePlayingState(this.isPlaying);
    }

    @Override
    public final void onLoadMore()
    {
        // The no-more marker is hidden and the loader shown before any request, so each load
        // starts from a clean footer.
        this.mNoMoreView.setVisibility(View.INVISIBLE);
        this.mLoadingView.setVisibility(View.VISIBLE);
        if (this.mIntentType == 2)
        {
            // The offset is the number of items already loaded; for example, with 20 songs shown
            // the request starts at 20.
            ApiClient.getInstance().loadCategorySongs(this.mCategoryId, this.mAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean success, Object result)
                {
                    // The loader is hidden whether or not the request succeeds; a failed page adds
                    // nothing and shows no marker.
                    List songs = (List) result;
                    ChildSongDetailActivity.this.mLoadingView.setVisibility(View.INVISIBLE);
                    if (success)
                    {
                        // An empty page shows mNoMoreView as the end-of-list marker.
                        if (!CheckUtil.isEmpty(songs)) {
                            ChildSongDetailActivity.this.mAdapter.appendData(songs);
                        } else {
                            ChildSongDetailActivity.this.mNoMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view)
    {
        if (this.mIntentType == 2)
        {
            // An offset of 0 fetches the first page again, and its result replaces the list
            // instead of appending to it.
            ApiClient.getInstance().loadCategorySongs(this.mCategoryId, 0, new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean success, Object result)
                {
                    List songs = (List) result;
                    ChildSongDetailActivity.this.mLoadingView.setVisibility(View.INVISIBLE);
                    // The refresh completes even on failure, so the header never stays stuck in
                    // its refreshing state.
                    ChildSongDetailActivity.this.refreshView.onHeaderRefreshComplete();
                    if (success)
                    {
                        // An empty result keeps the old items and shows mNoMoreView instead.
                        if (CheckUtil.isEmpty(songs)) {
                            ChildSongDetailActivity.this.mNoMoreView.setVisibility(View.VISIBLE);
                        } else {
                            ChildSongDetailActivity.this.mAdapter.replaceData(songs);
                        }
                    }
                }
            });
            return;
        }
        if (this.mIntentType == 1)
        {
            ApiClient apiClient = ApiClient.getInstance();
            HttpUIExecuter.ExecuteResultListener heatListener = new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean success, Object result)
                {
                    List songs = (List) result;
                    // Like the category branch, the heat list hides the loader and completes the
                    // refresh even when the request fails.
                    ChildSongDetailActivity.this.mLoadingView.setVisibility(View.INVISIBLE);
                    ChildSongDetailActivity.this.refreshView.onHeaderRefreshComplete();
                    if (success)
                    {
                        if (CheckUtil.isEmpty(songs)) {
                            ChildSongDetailActivity.this.mNoMoreView.setVisibility(View.VISIBLE);
                        } else {
                            ChildSongDetailActivity.this.mAdapter.replaceData(songs);
                        }
                    }
                }
            };
            // The heat list takes only the session key, formatted with a fixed locale so the query
            // does not vary with device settings.
            String str = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
            // SongHeatRequest receives the client and heatListener; the listener gets the songs as
            // a List and applies the same empty-page rule as the category branch.
            HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/song/heat/list/v42", str)), new SongHeatRequest(apiClient, heatListener));
        }
    }
}
