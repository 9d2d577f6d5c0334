/*
 * Shows the children's song categories in a pull-to-refresh grid; a header refresh fetches the
 * category list and replaces the adapter's contents. The screen keeps its audio-playing indicator
 * in step with the player service, reading the state when the service connects and switching it on
 * for audio-start messages. It also offers a search action from the menu. Its view fields are
 * assigned by the subclass once the layout is set.
 */
package torvafen.android.activity.picturebook;

import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvafen.http.api.ApiClient;
import com.torvafen.http.api.SongCategoryRequest;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseAudioActivity;
import torvafen.android.activity.picturebook.adapter.SongCategoryAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public class ChildSongClassifyActivity
        extends BaseAudioActivity
        implements PullToRefreshView.OnHeaderRefreshListener
{
    SongCategoryAdapter adapter;
    HeaderFooterGridView gridView;
    View loadingStateView;
    View loadingView;
    View noMoreStateView;
    PullToRefreshView refreshView;

    @Override
    protected final boolean isPlayerVisible()
    {
        return false;
    }

    @Override
    protected final void onMessage(Message msg)
    {
        super.onMessage(msg);
        // Only the start message switches the indicator on; the base class still handles every
        // message first.
        if (msg.what == Msg.AUDIO.AUDIO_START) {
            updatePlayingState(true);
        }
    }

    @Override
    protected final void onServiceConnected(IServiceAIDL service)
    {
        super.onServiceConnected(service);
        // If the remote call to the service fails, the state stays false and the indicator shows
        // nothing playing.
        boolean bool = false;
        try
        {
            bool = serviceAidl.isServicePlayingAudio();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        updatePlayingState(bool);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 2 ties this action to onOptionsItemSelected, and show-as-action 2 keeps it in
        // the action bar always.
        menu.add(0, 2, 0, R.string.search).setIcon(R.drawable.topic_top_search).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 2)
        {
            // Opens search with mSearchType 2; a request code of -1 is negative, so no result
            // comes back to this screen.
            SearchMoreReadActivity_.intentBuilder(this).extra("mSearchType", 2).startForResult(-1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view)
    {
        ApiClient apiClient = ApiClient.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener()
        {
            @Override
            public final void onHttpResult(boolean success, Object result)
            {
                List categories = (List) result;
                // The refresh ends either way. Only a successful result replaces the list; on
                // failure the current items stay in place.
                ChildSongClassifyActivity.this.refreshView.onHeaderRefreshComplete();
                if (success)
                {
                    ChildSongClassifyActivity.this.adapter.replaceData(categories);
                }
            }
        };
        // The session key is the only query parameter, and it is formatted with a fixed locale so
        // the string does not depend on device settings.
        String str = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
        // SongCategoryRequest gets the client and the listener; the listener receives the category
        // list as a List.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/song/category/list/v42", str)), new SongCategoryRequest(apiClient, listener));
    }
}
