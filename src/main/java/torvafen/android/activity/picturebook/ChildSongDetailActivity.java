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
 * Song list for one category (listType 2) or ranked by heat (listType 1). For any other listType,
 * refresh loads nothing.
 */
public class ChildSongDetailActivity
        extends BaseAudioActivity
        implements HeaderFooterGridView.LoadMoreListener, PullToRefreshView.OnHeaderRefreshListener
{
    long categoryId;
    ImageView coverView;
    View emptyView;
    View footerView;
    HeaderFooterGridView gridView;
    SongListAdapter2 listAdapter;
    View loadingView;
    String name;
    String subtitle;
    int listType;
    PullToRefreshView refreshView;
    TextView titleView;
    private boolean isPlaying;

    @Override
    protected final boolean isPlayerVisible()
    {
        return false;
    }

    @Override
    protected final void onServiceConnected(IServiceAIDL paramIServiceAIDL)
    {
        super.onServiceConnected(paramIServiceAIDL);
        // If the service call throws, isPlaying keeps its previous value.
        try
        {
            this.isPlaying = audioService.isServicePlayingAudio();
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
        // The end marker is hidden and the loading footer is shown before the request goes out.
        this.emptyView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        // Paging applies only to category lists. For other list types only the visibility changes
        // above take effect.
        if (this.listType == 2)
        {
            // The offset is the number of items already shown, so the next page follows the last
            // one. For example, 20 items shown means a request from offset 20.
            ApiClient.getInstance().loadCategorySongs(this.categoryId, this.listAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean paramAnonymousBoolean, Object paramAnonymousObject)
                {
                    List localList = (List) paramAnonymousObject;
                    if (paramAnonymousBoolean)
                    {
                        ChildSongDetailActivity.this.loadingView.setVisibility(View.INVISIBLE);
                        // An empty page shows emptyView as the end-of-list marker. A failed
                        // request leaves the loading footer visible.
                        if (!CheckUtil.isEmpty(localList)) {
                            ChildSongDetailActivity.this.listAdapter.appendData(localList);
                        } else {
                            ChildSongDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView paramPullToRefreshView)
    {
        if (this.listType == 2)
        {
            // A refresh always requests from offset 0 and replaces the adapter contents.
            ApiClient.getInstance().loadCategorySongs(this.categoryId, 0, new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean paramAnonymousBoolean, Object paramAnonymousObject)
                {
                    List localList = (List) paramAnonymousObject;
                    if (paramAnonymousBoolean)
                    {
                        ChildSongDetailActivity.this.loadingView.setVisibility(View.INVISIBLE);
                        ChildSongDetailActivity.this.refreshView.onHeaderRefreshComplete();
                        // An empty result keeps the old items and shows emptyView instead.
                        if (CheckUtil.isEmpty(localList)) {
                            ChildSongDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            ChildSongDetailActivity.this.listAdapter.replaceData(localList);
                        }
                    }
                }
            });
            return;
        }
        if (this.listType == 1)
        {
            ApiClient apiClient = ApiClient.getInstance();
            HttpUIExecuter.ExecuteResultListener local6 = new HttpUIExecuter.ExecuteResultListener()
            {
                @Override
                public final void onHttpResult(boolean paramAnonymousBoolean, Object paramAnonymousObject)
                {
                    List paramAnonymousObject1 = (List) paramAnonymousObject;
                    // Unlike the category branch, the heat list hides the loader and completes the
                    // refresh even when the request fails.
                    ChildSongDetailActivity.this.loadingView.setVisibility(View.INVISIBLE);
                    ChildSongDetailActivity.this.refreshView.onHeaderRefreshComplete();
                    if (paramAnonymousBoolean)
                    {
                        if (CheckUtil.isEmpty(paramAnonymousObject1)) {
                            ChildSongDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            ChildSongDetailActivity.this.listAdapter.replaceData(paramAnonymousObject1);
                        }
                    }
                }
            };
            // The session key is the only query parameter, for example "sessionKey=abc".
            // Locale.CHINA fixes the formatting regardless of the device locale.
            String str = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
            HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/song/heat/list/v42", str)), new SongHeatRequest(apiClient, local6));
        }
    }
}
