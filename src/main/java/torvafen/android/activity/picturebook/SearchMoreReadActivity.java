/*
 * Searches books (searchType 1) or songs (searchType 2) by keyword and pages through the results.
 * search takes the trimmed keyword from the input and requests offset 0 with a loading dialog.
 * onLoadMore requests the next page at an offset equal to the adapter's current count, then
 * appends it. canLoadMore lets only one page request run at a time and stops paging after an empty
 * page. onKey starts a search when Enter is pressed. For any other searchType, neither search nor
 * onLoadMore sends a request.
 */
package torvafen.android.activity.picturebook;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.http.api.ApiClient;

import java.util.List;

import torvafen.android.activity.picturebook.adapter.BookReadAdapter;
import torvafen.android.activity.picturebook.adapter.SongListAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public class SearchMoreReadActivity extends torvafen.android.activity.base.BaseActivity
        implements View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {

    RelativeLayout emptyView;

    View headerLoadingView;
    // 上拉加载更多，footer view
    View loadingView;
    View noMoreView;

    TextView hintText;

    EditText searchInput;

    HeaderFooterGridView gridView;

    ImageView clearButton;

    TextView searchButton;

    BookReadAdapter bookAdapter;

    SongListAdapter songAdapter;

    // 1：绘本，2：儿歌
    int searchType;

    String keyword;

    /**
     * Starts true. It is cleared when a page request starts, set true again by any non-empty
     * result, and stays false after an empty page until a new search returns results.
     */
    boolean canLoadMore = true;

    /**
     * 发起请求
     */
    final void search() {
        // 收起键盘
        DeviceUtil.hideSoftInput(this);

        // 关键字搜索
        keyword = searchInput.getText().toString().trim();
        // Blank input stops here with the keyboard already hidden and nothing cleared.
        if (CheckUtil.isEmpty((CharSequence) keyword)) {
            return;
        }
        if (searchType == 1) {
            // The book adapter is cleared before the request, so old results vanish even when the
            // new search finds nothing. The song path clears only when its result is empty.
            bookAdapter.keyword = keyword;
            bookAdapter.clear();
            // 请求数据
            ApiClient.getInstance().searchBooks(keyword, 0, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean finishStatus, Object resultObject) {
                    List bookList = (List) resultObject;
                    // Results reset canLoadMore so paging works again after an earlier search ran
                    // out of pages.
                    if (!CheckUtil.isEmpty(bookList)) {
                        canLoadMore = true;
                        bookAdapter.setData(bookList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }, loadingDialog);
        } else if (searchType == 2) {
            songAdapter.keyword = keyword;
            // 请求数据
            ApiClient.getInstance().searchSongs(keyword, 0, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean finishStatus, Object resultObject) {
                    List songList = (List) resultObject;
                    if (!CheckUtil.isEmpty(songList)) {
                        canLoadMore = true;
                        songAdapter.setData(songList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        songAdapter.clear();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }, loadingDialog);
        }

    }

    @Override
    public final void onLoadMore() {
        // 进入上拉加载逻辑
        if (canLoadMore) {
            // Cleared before the request goes out, so repeated scroll-to-bottom callbacks cannot
            // start duplicate page requests.
            canLoadMore = false;
            // 显示上拉视图
            loadingView.setVisibility(View.VISIBLE);
            // 隐藏没有更多视图
            noMoreView.setVisibility(View.INVISIBLE);
            if (searchType == 1) {
                // 请求数据
                ApiClient.getInstance().searchBooks(keyword, bookAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean finishStatus, Object resultObject) {
                        // 关闭上拉视图
                        List bookList = (List) resultObject;
                        loadingView.setVisibility(View.INVISIBLE);
                        // An empty page shows the no-more view and keeps paging off for this
                        // keyword.
                        if (CheckUtil.isEmpty(bookList)) {
                            canLoadMore = false;
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            canLoadMore = true;
                            bookAdapter.addData(bookList);
                        }
                    }
                }, null);
            } else if (searchType == 2) {
                // 请求数据
                ApiClient.getInstance().searchSongs(keyword, songAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean finishStatus, Object resultObject) {
                        // 关闭上拉视图
                        List songList = (List) resultObject;
                        loadingView.setVisibility(View.INVISIBLE);
                        if (CheckUtil.isEmpty(songList)) {
                            canLoadMore = false;
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            canLoadMore = true;
                            songAdapter.addData(songList);
                        }
                    }
                }, null);
            }
        }

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Checking for ACTION_DOWN runs one search per Enter press rather than a second one on
        // key-up. Returning false leaves the key event to other handlers.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
        }
        return false;
    }

}
