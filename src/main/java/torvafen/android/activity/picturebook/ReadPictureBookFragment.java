/*
 * Builds the reading home screen from one server response. loadData requests the reading index and
 * shows a banner pager from its loop pictures. It then hands the response to
 * drawChildInfoHeaderView, which fills the today recommendation, up to four picture-book tiles and
 * up to three song titles, and hides any block whose data is null. The view fields are assigned by
 * the generated subclass before it first calls loadData. playBook and the four container methods
 * are click targets that open other screens; playBook also hands the recommended book to the
 * shared play list.
 */
package torvafen.android.activity.picturebook;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.BookListSimpleDTO;
import com.torvafen.http.model.BookZoneDTO;
import com.torvafen.http.model.DiscoverLoopPicture;
import com.torvafen.http.model.ReadingIndexResponse;
import com.torvafen.http.model.RecommendBookDTO;
import com.torvafen.http.model.SongListSimpleDTO;
import com.torvafen.http.model.SongZoneDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.db.po.baseAudio.AudioPlayListData;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.PlayListManager;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;

/**
 * Its views are bound and its clicks are wired by ReadPictureBookFragment_. Instances come from
 * newInstance so that the subclass is what runs.
 */
public class ReadPictureBookFragment extends torvafen.android.activity.base.BaseFragment {
    /***
     * 今日推荐
     */
    View mTodayContainer;
    TextView mTodayRecommendTitle;
    TextView mTodayTitle;
    TextView mTodayContent;
    ImageView mTodayImg;
    TextView mTodayExper;
    TextView mTodayPlayCount;
    /****
     * 儿歌
     */
    LinearLayout mSongContainer;
    ImageView mSongCover;
    TextView mChildSong1;
    TextView mChildSong2;
    TextView mChildSong3;
    View mChildSongContainer;
    /****
     * 故事
     */
    View mStoryContainer;
    ImageView mStoryImg1;
    TextView mStoryImg1Desc;
    ImageView mStoryImg2;
    TextView mStoryImg2Desc;
    ImageView mStoryImg3;
    TextView mStoryImg3Desc;
    ImageView mStoryImg4;
    TextView mStoryImg4Desc;
    TextView mStorySubtitle;
    View mStoryTitleContainer;
    View mTodayContentContainer;// 今日推荐内容容器
    View mChildsConstainer;// 儿歌模块容器
    View mPicbookContainer;// 绘本模块容器
    TextView mSongSubtitle;
    View mAllContentView;// 儿歌、绘本、今日推荐等模块容器
    /**
     * Shown only when the request reports failure, and hidden again at the start of every load.
     */
    View urlLoadError;
    /**
     * banner
     */
    CircleIndicator mDashBoardIndicator;
    View mPagerContainer;
    FixedSpeedAutoScrollViewPager mDashBoardPager;
    /**
     * Rebuilt on each loadData call while a host activity exists. The banner branch of the result
     * handler uses it, so loadData needs a host activity before a response with loop pictures
     * arrives.
     */
    BabyShowDiscoverPagerAdapter<DiscoverLoopPicture> pagerAdapter;

    ArrayList<PictureBook> pictureBooks = new ArrayList<>();

    /**
     * Returns the generated subclass rather than this class, because only the subclass assigns the
     * view fields that every other method here dereferences.
     */
    public static ReadPictureBookFragment newInstance() {
        return ReadPictureBookFragment_.builder().build();
    }

    /**
     * Overwritten by every drawChildInfoHeaderView call, even with null. Until a response arrives,
     * playBook finds it null and does nothing.
     */
    RecommendBookDTO recommendBook;

    /**
     * A negative request code means no result comes back, so each of these four click targets acts
     * like a plain activity start.
     */
    void mStoryTitleContainer() {
        CategroyPicBooksStoryActivity_.intentBuilder(getHostActivity()).startForResult(-1);
    }

    /**
     * Opens the category detail screen with type 0 in its extras.
     */
    void mStoryContainer() {
        CategoryDetailBooksActivity_.intent(getHostActivity()).extra("type", 0).startForResult(-1);
    }

    /**
     * Opens the child-song classification screen.
     */
    void mChildSongContainer() {
        ChildSongClassifyActivity_.intentBuilder(getHostActivity()).startForResult(-1);
    }

    /**
     * Opens the child-song detail screen with mIntentType 1 in its extras.
     */
    void mSongContainer() {
        ChildSongDetailActivity_.intent(getHostActivity()).extra("mIntentType", 1).startForResult(-1);
    }

    /**
     * Acts only when a stored book has a positive id. It builds a one-entry play list of type 1
     * from that book's name, id and cover, and gives it to PlayListManager. Then it opens the book
     * detail screen with the same id and mFreePlay set to true. A null book or a book id of 0
     * makes a click do nothing.
     */
    public final void playBook() {
        if (recommendBook != null && recommendBook.bookId > 0) {
            List<AudioPlayListData> dts = new ArrayList<>();
            AudioPlayListData playData = new AudioPlayListData();
            playData.name = recommendBook.name;
            playData.dataId = recommendBook.bookId;

            playData.cover = recommendBook.cover;
            playData.type = 1;
            dts.add(playData);
            PlayListManager.getInstance().setPlayList(dts);
            // 跳转到绘本详情
            BookDetailActivity_.createIntentBuilder(getHostActivity()).extra("mRelationId", recommendBook.bookId).extra("mFreePlay", true).startForResult(-1);
        }
    }

    /***
     * 加载服务器数据
     *
     * @param refreshView 下拉刷新控件，可为null
     */
    public final void loadData(final PullToRefreshView refreshView) {
        // Hiding the error first means a retry after a failure starts from a clean screen.
        urlLoadError.setVisibility(View.GONE);
        if (getHostActivity() != null) {
            // A fresh adapter per load means the banner never mixes pages from an earlier
            // response.
            pagerAdapter = new BabyShowDiscoverPagerAdapter<>(getHostActivity());
        }
        ApiClient.getInstance().getReadingIndex(new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean finishStatus, Object object) {
                // The cast comes before the status check; a null object casts to null without
                // error.
                ReadingIndexResponse responseObject = (ReadingIndexResponse) object;
                // The header refresh completes on both success and failure, so a pull-to-refresh
                // spinner always stops.
                if (refreshView != null) {
                    refreshView.onHeaderRefreshComplete();
                }
                if (finishStatus) {
                    // A successful call with a null body hides all content and shows a toast
                    // instead of the error view.
                    if (responseObject != null) {
                        mAllContentView.setVisibility(View.VISIBLE);
                        // 刷新banner
                        if (responseObject != null && !CheckUtil.isEmpty(responseObject.loopPictures)) {
                            mPagerContainer.setVisibility(View.VISIBLE);
                            // Views from the previous adapter are removed before the new adapter
                            // is set, so old pages do not linger.
                            mDashBoardPager.removeAllViews();
                            pagerAdapter.setData(responseObject.loopPictures);
                            mDashBoardPager.setAdapter(pagerAdapter);
                            // The indicator is bound only after the adapter is set, so it reads
                            // the new page count. Auto scroll then starts on the filled pager.
                            mDashBoardIndicator.setViewPager(mDashBoardPager);
                            mDashBoardPager.startAutoScroll();
                        } else {
                            mPagerContainer.setVisibility(View.GONE);
                        }

                        // 刷新模块数据
                        pictureBooks.clear();
                        drawChildInfoHeaderView(responseObject);
                    } else {
                        mAllContentView.setVisibility(View.GONE);
                        AlertUtil.showToast("");
                    }
                } else {
                    // On failure the modules keep their previous contents but stay hidden behind
                    // the error view.
                    urlLoadError.setVisibility(View.VISIBLE);
                    mAllContentView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 组装子类数据
     */
    @SuppressWarnings("ResourceType")
    private void drawChildInfoHeaderView(ReadingIndexResponse response) {
        // With no response, the method logs and returns, and every module keeps what an earlier
        // load wrote.
        if (response == null) {
            Log.e("TAG", "drawChildInfoHeaderView: ", new NullPointerException("ReadingIndexResponse is null"));
            return;
        }

        // Stored before the null check so that playBook always follows the latest response.
        this.recommendBook = response.recommendBook;
        /**
         * 今日推荐
         */
        if (recommendBook != null) {
            mTodayContainer.setVisibility(View.VISIBLE);
            mTodayRecommendTitle.setText(recommendBook.title);
            mTodayTitle.setText(recommendBook.name);
            mTodayContent.setText(recommendBook.desp);
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(recommendBook.cover), mTodayImg);
            // The reply count is formatted into the picbooks_thoughts string resource.
            mTodayExper.setText(getResources().getString(R.string.picbooks_thoughts, recommendBook.replyCount));

            // A play count of zero or less makes the label INVISIBLE, so it still keeps its space
            // in the layout.
            if (recommendBook.playCount <= 0) {// 播放量为0，则隐藏掉
                mTodayPlayCount.setVisibility(View.INVISIBLE);
            } else {
                mTodayPlayCount.setText(getString(R.string.picbooks_play_counts, recommendBook.playCount));
            }

        } else {
            mTodayContainer.setVisibility(View.GONE);
        }

        BookZoneDTO bookZone = response.bookZone;
        if (bookZone != null) {
            mPicbookContainer.setVisibility(View.VISIBLE);
            mStorySubtitle.setText(bookZone.subTitle);
            List<BookListSimpleDTO> books = bookZone.bookListSimples;
            // An empty or null list leaves the four tiles with whatever an earlier load wrote.
            if (CheckUtil.isEmpty(books)) {
            } else {
                // Only indexes 0 to 3 map to tiles. For example, six books fill tiles 1 to 4 and
                // the last two are ignored. A null entry skips its tile, leaving its old image and
                // text.
                for (int i = 0; i < books.size(); i++) {
                    BookListSimpleDTO entity = books.get(i);
                    if (entity != null) {
                        if (i == 0) {
                            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(entity.cover), mStoryImg1);
                            mStoryImg1Desc.setText(entity.name);
                        } else if (i == 1) {
                            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(entity.cover), mStoryImg2);
                            mStoryImg2Desc.setText(entity.name);
                        } else if (i == 2) {
                            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(entity.cover), mStoryImg3);
                            mStoryImg3Desc.setText(entity.name);
                        } else if (i == 3) {
                            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(entity.cover), mStoryImg4);
                            mStoryImg4Desc.setText(entity.name);
                        }
                    }
                }
            }

        } else {
            mPicbookContainer.setVisibility(View.GONE);
        }

        // Song data comes from the songZoneDTO field of the response.
        SongZoneDTO songZone = response.songZoneDTO;
        if (songZone != null) {
            mChildsConstainer.setVisibility(View.VISIBLE);
            mSongSubtitle.setText(songZone.subTitle);
            List<SongListSimpleDTO> songs = songZone.songListSimples;
            if (CheckUtil.isEmpty(songs)) {
            } else {
                // Same mapping as the books, with three slots. For example, five songs set
                // mChildSong1 to mChildSong3, and entries 3 and 4 are ignored.
                for (int i = 0; i < songs.size(); i++) {
                    SongListSimpleDTO entity = songs.get(i);
                    if (entity != null) {
                        if (i == 0) {
                            mChildSong1.setText(entity.name);
                        } else if (i == 1) {
                            mChildSong2.setText(entity.name);
                        } else if (i == 2) {
                            mChildSong3.setText(entity.name);
                        }
                    }
                }
            }
        } else {
            mChildsConstainer.setVisibility(View.GONE);
        }

    }
}
