/*
 * Shows one of four paged lists chosen by operationType (recent plays, favorite picture books,
 * favorite songs or borrow history) in a pull-to-refresh grid. onViewChanged wires up the grid,
 * the footer and the adapter once the views are bound. A header refresh or a returning screen
 * calls loadHistory(false) for the first page. onLoadMore calls loadHistory(true) to fetch from
 * the adapter's current count. Each request callback switches between the empty-state and list
 * views, updates the footer and hasMore, and passes the page to the shared HistoryAdapter. Tapping
 * an item fills PlayListManager with a play list and opens the song player or the book detail
 * screen for a result.
 */
package torvafen.android.activity.picturebook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.AudioPlayRecordDTO;
import com.torvafen.http.model.BookBorrowedDTO;
import com.torvafen.http.model.BookListDTO;
import com.torvafen.http.model.SongListDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseAudioActivity;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.activity.picturebook.adapter.HistoryAdapter;
import torvafen.android.db.po.baseAudio.AudioPlayListData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PlayListManager;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public class PlayHistoryActivity extends BaseAudioActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    @Override
    protected final boolean isPlayerVisible() {
        // Answers BaseAudioActivity's player-visibility check with false for this screen.
        return false;
    }

    TextView mPlayRecentHint;
    TextView mPlayHistoryHint;
    TextView mCollectionRecommend;
    View mNoPlayHistory;
    View mHasPlayHistory;
    HeaderFooterGridView mChildSongLv;
    PullToRefreshView mPullToRefreshView;
    View mPlayTopView;
    /**
     * titleName and operationType are filled from the "titleName" and "operationId" intent extras
     * before onCreate runs. operationType picks the branch in both click handling and loading. A
     * value that matches none of the four PlayHistoryType values loads nothing and makes taps do
     * nothing.
     */
    String titleName;
    int operationType;

    HistoryAdapter adapter;
    View footerView;
    View loadingState;
    View noMoreState;
    TextView noMoreStateText;
    /**
     * Request code for every screen opened from an item; onActivityResult reloads the first page
     * only when a result with this code returns RESULT_OK.
     */
    private final int requestCode = 5;

    private final int typeFavoriteBook = 2;
    private final int typeFavoriteSong = 1;
    /**
     * Gate for onLoadMore. It is cleared as soon as a load-more starts, so repeated bottom-scroll
     * events do not send overlapping requests. It is set true again only when a successful
     * response brings a non-empty page, so after a failed response it stays false until a later
     * load succeeds with data.
     */
    boolean hasMore = true;

    // Sets up the list once the views are bound
    protected void onViewChanged() {
        // Uses the view fields, so it must run after they are bound. The refresh listener is set
        // before headerRefreshing() starts the first header refresh.
        setTitle(titleName);
        mChildSongLv.setEnableBottomLoadMore(true);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading on the refresh view is off because bottom loading goes through the
        // grid's own load-more listener registered below.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.headerRefreshing();
        // The footer holds a loading area and an "already shown all" message. Both start hidden,
        // and the load callbacks switch between them.
        footerView = View.inflate(this, R.layout.loading_more_layout, null);
        loadingState = footerView.findViewById(R.id.loading_state);
        noMoreState = footerView.findViewById(R.id.nomore_state);
        loadingState.setVisibility(View.GONE);
        noMoreState.setVisibility(View.GONE);
        noMoreStateText = (TextView) footerView.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText(R.string.already_show_all);
        mChildSongLv.addFooterView(footerView);
        mChildSongLv.setLoadMoreListener(this);
        // The adapter receives operationType, and its items are the DTO type of that mode, which
        // the click handler casts back.
        adapter = new HistoryAdapter(this, operationType);
        mChildSongLv.setAdapter(adapter);
        mChildSongLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Recent plays build a one-entry play list from the tapped record only, while the
                // favorite and borrow modes copy the whole loaded list.
                if (operationType == PlayHistoryType.PLAY_RECENT.value) {
                    //最近播放
                    AudioPlayRecordDTO dto = (AudioPlayRecordDTO) adapter.getDataItem(i);
                    List<AudioPlayListData> listDatas = new ArrayList<>();
                    AudioPlayListData datas = new AudioPlayListData();
                    datas.name = dto.audioName;
                    datas.dataId = dto.audioId;
                    datas.cover = dto.cover;
                    // audioType 2 is treated as a song and 1 as a book, both here and in the
                    // launch below. Any other value leaves datas.type unset, replaces the play
                    // list anyway and opens nothing.
                    if (dto.audioType == 2) {
                        datas.type = 2;
                    } else if (dto.audioType == 1) {
                        datas.type = 1;
                    }
                    listDatas.add(datas);
                    PlayListManager.getInstance().setPlayList(listDatas);

                    if (dto.audioType == 2) {
                        //歌曲
                        ChildSongPlayActivity_.intent(PlayHistoryActivity.this)
                                .extra("mSongId", dto.audioId)
                                .startForResult(requestCode);
                    } else if (dto.audioType == 1) {
                        //绘本
                        BookDetailActivity_.createIntentBuilder(PlayHistoryActivity.this)
                                .extra("mRelationId", dto.audioId)
                                .startForResult(requestCode);
                    }
                } else if (operationType == PlayHistoryType.MY_FAVORITE_PICBOOK.value) {
                    //喜欢的绘本
                    BookListDTO playInfo = (BookListDTO) adapter.getDataItem(i);
                    // Every loaded favorite book becomes a type-1 play list entry in adapter
                    // order, so the list covers only the pages loaded so far; the tapped book is
                    // then opened by its bookId.
                    List<BookListDTO> list = adapter.dataList;
                    List<AudioPlayListData> listDatas = new ArrayList<>();
                    for (BookListDTO data : list) {
                        AudioPlayListData datas = new AudioPlayListData();
                        datas.name = data.name;
                        datas.dataId = data.bookId;
                        datas.cover = data.cover;
                        datas.type = 1;
                        listDatas.add(datas);
                    }
                    PlayListManager.getInstance().setPlayList(listDatas);
                    //绘本播放
                    BookDetailActivity_.createIntentBuilder(PlayHistoryActivity.this)
                            .extra("mRelationId", playInfo.bookId)
                            .startForResult(requestCode);
                } else if (operationType == PlayHistoryType.MY_FAVORITE_SONG.value) {
                    //喜欢的歌曲
                    SongListDTO playInfo = (SongListDTO) adapter.getDataItem(i);
                    // Same as the book case, but entries are type 2 and take their cover from
                    // audioCover; the tapped song opens in the player by songId.
                    List<SongListDTO> list = adapter.dataList;
                    List<AudioPlayListData> listDatas = new ArrayList<>();
                    for (SongListDTO data : list) {
                        AudioPlayListData datas = new AudioPlayListData();
                        datas.name = data.name;
                        datas.dataId = data.songId;
                        datas.cover = data.audioCover;
                        datas.type = 2;
                        listDatas.add(datas);
                    }
                    PlayListManager.getInstance().setPlayList(listDatas);
                    ChildSongPlayActivity_.intent(PlayHistoryActivity.this)
                            .extra("mSongId", playInfo.songId)
                            .startForResult(requestCode);
                } else if (operationType == PlayHistoryType.MY_BORROW_HISTORY.value) {
                    //我的借阅
                    BookBorrowedDTO playInfo = (BookBorrowedDTO) adapter.getDataItem(i);
                    // Borrowed books become type-1 entries like favorite books, and the tapped
                    // book opens in the detail screen.
                    List<BookBorrowedDTO> list = adapter.dataList;
                    List<AudioPlayListData> listDatas = new ArrayList<>();
                    for (BookBorrowedDTO data : list) {
                        AudioPlayListData datas = new AudioPlayListData();
                        datas.name = data.name;
                        datas.dataId = data.bookId;
                        datas.cover = data.cover;
                        datas.type = 1;
                        listDatas.add(datas);
                    }
                    PlayListManager.getInstance().setPlayList(listDatas);

                    //绘本播放
                    BookDetailActivity_.createIntentBuilder(PlayHistoryActivity.this)
                            .extra("mRelationId", playInfo.bookId)
                            .startForResult(requestCode);
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down always reloads from offset 0.
        loadHistory(false);
    }

    @Override
    public void onLoadMore() {
        // Ignored while hasMore is false, which covers both a load-more still in flight and a list
        // that already reached an empty page. Otherwise it shows the loading footer and asks for
        // the next page.
        if (hasMore) {
            noMoreState.setVisibility(View.GONE);
            loadingState.setVisibility(View.VISIBLE);
            hasMore = false;
            loadingState.setVisibility(View.VISIBLE);
            noMoreState.setVisibility(View.GONE);
            loadHistory(true);
        }
    }

    private void loadHistory(final boolean loadMore) {
        // offset is 0 for a refresh and the adapter's item count for a load-more; with 20 items
        // shown, the next request starts at offset 20.
        int offset = 0;
        if (loadMore) {
            offset = adapter.getCount();
        }
        if (operationType == PlayHistoryType.PLAY_RECENT.value) {
            //最近播放
            ApiClient.getInstance().getPlayAudioOrBookRecord(
                    offset
                    , new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    // The result is cast before isSuccess is checked, and only the success branch
                    // reads it. The header refresh and the loading footer are ended on every
                    // response, whether it succeeded or not.
                    List<AudioPlayRecordDTO> dataList = (List<AudioPlayRecordDTO>) result;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    loadingState.setVisibility(View.GONE);
                    if (isSuccess) {
                        // An empty page ends paging. On a first-page load it switches to the
                        // empty-state view with play wording. On a load-more the list already
                        // shown stays visible. In both cases the footer shows the "already shown
                        // all" message.
                        if (CheckUtil.isEmpty(dataList)) {
                            hasMore = false;
                            if (!loadMore) {
                                ViewUtil.setVisible(mHasPlayHistory, false);
                                ViewUtil.setVisible(mNoPlayHistory, true);
                                mPlayHistoryHint.setText("暂无播放记录");
                                mCollectionRecommend.setText(getString(R.string.no_has_collections, "播放"));
                            } else {
                                ViewUtil.setVisible(mHasPlayHistory, true);
                            }
                            noMoreState.setVisibility(View.VISIBLE);
                        } else {
                            // A non-empty page shows the top hint and the list, hides the empty
                            // state and re-enables load-more.
                            mPlayTopView.setVisibility(View.VISIBLE);
                            ViewUtil.setVisible(mPlayRecentHint, true);
                            mPlayRecentHint.setText(getString(R.string.no_has_collections, "播放"));
                            hasMore = true;
                            ViewUtil.setVisible(mHasPlayHistory, true);
                            ViewUtil.setVisible(mNoPlayHistory, false);
                            noMoreState.setVisibility(View.GONE);
                        }
                        // Runs for empty pages too, so a first-page refresh that returns nothing
                        // still reaches the adapter, with loadMore false.
                        adapter.addData(dataList, loadMore);
                    }
                }
            });

        } else if (operationType == PlayHistoryType.MY_FAVORITE_PICBOOK.value) {
            //喜欢的绘本
            ApiClient.getInstance().getMyFavoriteBooks(
                    offset
                    , new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    List<BookListDTO> dataList = (List<BookListDTO>) result;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    loadingState.setVisibility(View.GONE);
                    if (isSuccess) {
                        if (CheckUtil.isEmpty(dataList)) {
                            hasMore = false;
                            if (!loadMore) {
                                ViewUtil.setVisible(mHasPlayHistory, false);
                                ViewUtil.setVisible(mNoPlayHistory, true);
                                // Unlike recent plays, the history hint is hidden rather than
                                // given a text, and the recommendation uses the favorite wording.
                                mPlayHistoryHint.setVisibility(View.GONE);
                                mCollectionRecommend.setText(getString(R.string.no_has_collections, "喜欢"));
                            } else {
                                ViewUtil.setVisible(mHasPlayHistory, true);
                            }
                            noMoreState.setVisibility(View.VISIBLE);
                        } else {
                            mPlayTopView.setVisibility(View.VISIBLE);
                            ViewUtil.setVisible(mPlayRecentHint, true);
                            mPlayRecentHint.setText(getString(R.string.no_has_collections, "喜欢"));
                            hasMore = true;
                            ViewUtil.setVisible(mHasPlayHistory, true);
                            ViewUtil.setVisible(mNoPlayHistory, false);
                            noMoreState.setVisibility(View.GONE);
                        }
                        adapter.addData(dataList, loadMore);
                    }
                }
            });

        } else if (operationType == PlayHistoryType.MY_FAVORITE_SONG.value) {
            //喜欢的歌曲
            ApiClient.getInstance().getMyFavoriteSongs(
                    offset
                    , new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    // Same handling as favorite books, applied to SongListDTO pages.
                    List<SongListDTO> dataList = (List<SongListDTO>) result;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    loadingState.setVisibility(View.GONE);
                    if (isSuccess) {
                        if (CheckUtil.isEmpty(dataList)) {
                            hasMore = false;
                            if (!loadMore) {
                                ViewUtil.setVisible(mHasPlayHistory, false);
                                ViewUtil.setVisible(mNoPlayHistory, true);
                                mPlayHistoryHint.setVisibility(View.GONE);
                                mCollectionRecommend.setText(getString(R.string.no_has_collections, "喜欢"));
                            } else {
                                ViewUtil.setVisible(mHasPlayHistory, true);
                            }
                            noMoreState.setVisibility(View.VISIBLE);
                        } else {
                            mPlayTopView.setVisibility(View.VISIBLE);
                            ViewUtil.setVisible(mPlayRecentHint, true);
                            mPlayRecentHint.setText(getString(R.string.no_has_collections, "喜欢"));
                            hasMore = true;
                            ViewUtil.setVisible(mHasPlayHistory, true);
                            ViewUtil.setVisible(mNoPlayHistory, false);
                            noMoreState.setVisibility(View.GONE);
                        }
                        adapter.addData(dataList, loadMore);
                    }
                }
            });

        } else if (operationType == PlayHistoryType.MY_BORROW_HISTORY.value) {
            //我的借阅
            ApiClient.getInstance().getMyBorrowHistory(
                    offset
                    , new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    List<BookBorrowedDTO> dataList = (List<BookBorrowedDTO>) result;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    // This branch always shows the list and hides the empty-state view, even when
                    // a request fails or the first page is empty. An empty first page here shows
                    // only the footer message.
                    ViewUtil.setVisible(mNoPlayHistory, false);
                    ViewUtil.setVisible(mHasPlayHistory, true);
                    loadingState.setVisibility(View.GONE);
                    if (isSuccess) {
                        if (CheckUtil.isEmpty(dataList)) {
                            hasMore = false;
                            noMoreState.setVisibility(View.VISIBLE);
                        } else {
                            // The loading footer is set INVISIBLE rather than GONE here, so it
                            // keeps its space in the footer.
                            loadingState.setVisibility(View.INVISIBLE);
                            hasMore = true;
                            ViewUtil.setVisible(mHasPlayHistory, true);
                            noMoreState.setVisibility(View.GONE);
                        }
                        adapter.addData(dataList, loadMore);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any screen opened with this request code reloads from offset 0; every
        // result is still passed on to the superclass.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            loadHistory(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
