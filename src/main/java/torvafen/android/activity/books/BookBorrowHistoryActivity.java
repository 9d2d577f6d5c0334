/*
 * Lists one child's borrowed books in a grid, with a header showing the child's picture, name and
 * VIP mark, and a footer that shows either a loading state or "all shown". Pages are fetched by id
 * cursor: each request sends the smallest id already loaded, and each non-empty page is appended
 * to the adapter. The canLoadMore flag allows only one request in flight, and an empty successful
 * page ends paging. Tapping a row turns the whole loaded list into play models, passes them to the
 * bound service and opens the audio player on that row's book.
 */
package torvafen.android.activity.books;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.api.BookResource;
import com.torvafen.http.api.BorrowBookHistoryListCallback;
import com.torvafen.http.model.BorrowBookHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.reading.AudioPlayActivity;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ConvertListUtil;

/**
 * 我的图书-借阅历史
 */
public class BookBorrowHistoryActivity extends BaseActivity implements
        HeaderFooterGridView.BottomLoadMoreListener {
    HeaderFooterGridView gridView;
    long childId;
    String childName;
    String childPicture;
    PageDataAdapter adapter;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    ActivityDataLoader.DataLoadedListener dataListener;
    boolean vipOpen;
    ImageView childPictureView;
    TextView childNameView;
    ImageView childPictureVip;
    /**
     * Starts true so the first bottom-of-grid load can run.
     */
    private boolean canLoadMore = true;
    View loadingState;
    View noMoreState;
    TextView noMoreStateText;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public final static void start(Context context, long childId, String childName, String picture, boolean vipOpen) {
        Intent intent = new Intent(context, BookBorrowHistoryActivity.class);
        intent.putExtra("mChildId", childId);
        intent.putExtra("mChildName", childName);
        intent.putExtra("mVipOpen", vipOpen);
        intent.putExtra("mChildPicture", picture);
        context.startActivity(intent);
    }

    final PageDataAdapter.OnOpenDetailListener detailListener = new PageDataAdapter.OnOpenDetailListener() {
        @Override
        public void onOpenDetail(List<MediaPlayModel> models, long id) {
            // With no bound service the tap does nothing. If setPlayList throws, the error is
            // logged and the player still opens.
            if (serviceAidl != null) {
                try {
                    serviceAidl.setPlayList(models);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
                AudioPlayActivity.start(BookBorrowHistoryActivity.this, id, "book");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives child id 0, which then goes into the request path.
        childId = this.getIntent().getLongExtra("mChildId", 0);
        childName = this.getIntent().getStringExtra("mChildName");
        vipOpen = this.getIntent().getBooleanExtra("mVipOpen", false);
        childPicture = this.getIntent().getStringExtra("mChildPicture");
        // the launch class sets the layout and binds and fills the header and grid itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_loadmore_listview);

        gridView = (HeaderFooterGridView)this.findViewById(R.id.mGridView);
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.header_book_history_detail, null);
        childPictureVip = (ImageView)headerView.findViewById(R.id.mChildPictureVip);
        childPictureView = (ImageView)headerView
                .findViewById(R.id.mChildPictureView);
        childNameView = (TextView)headerView.findViewById(R.id.mChildNameView);
        gridView.addHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(
                R.layout.loading_more_layout, null);
        loadingState = footerView.findViewById(R.id.loading_state);
        noMoreState = footerView.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) footerView.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("已显示全部");
        // Both footer states start invisible; the loading and result paths later make one of them
        // visible.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        gridView.addFooterView(footerView);

        adapter = new PageDataAdapter(this, detailListener);
        gridView.setAdapter(adapter);
        // Reaching the grid's bottom calls onLoadMore on this activity.
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        ViewUtil.setInvisible(childPictureVip, vipOpen);
        CaptureImageLoader.displayImage(childPicture, childPictureView);
        childNameView.setText(childName);
        // With no items yet this requests the first page, cursor 0.
        refreshView();
    }

    void refreshView() {
        onPermissionChanged();
    }

    @Override
    public final void onLoadMore() {
        // canLoadMore blocks further requests until a result comes back. A failed request or a
        // successful non-empty page sets it true again.
        if (canLoadMore) {
            canLoadMore = false;
            // Shows the loading footer and hides "all shown" before the request goes out.
            loadingState.setVisibility(View.VISIBLE);
            noMoreState.setVisibility(View.INVISIBLE);
            onPermissionChanged();
        }
    }

    /**
     * Example: loaded ids 30, 12 and 25 give minDataId 30, then 12, then 12, so loadHistory(12) is
     * called.
     */
    private void onPermissionChanged() {
        // smallest id among the loaded histories, 0 when nothing is loaded
        long minDataId;
        if (!CheckUtil.isEmpty(adapter.items)) {
            minDataId = 0L;
            for (BorrowBookHistory history : adapter.items) {
                if (minDataId == 0L) {
                    minDataId = history.id;
                    continue;
                }
                minDataId = history.id < minDataId ? history.id : minDataId;
            }
        } else {
            minDataId = 0L;
        }
        loadHistory(minDataId);
    }

    /** Requests the page of histories older than minDataId (0: the first page). */
    void loadHistory(long minDataId) {
        BookResource resource = BookResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean sucess2, Object data) {
                // The callback's data is treated as the page's list of histories.
                List<BorrowBookHistory> showHistories = (List<BorrowBookHistory>) data;
                // The loading footer is hidden on every result, success or failure.
                loadingState.setVisibility(View.INVISIBLE);
                if (sucess2) {
                    // A successful empty page means no older entries: paging stays blocked and
                    // "all shown" appears.
                    if (CheckUtil.isEmpty(showHistories)) {
                        canLoadMore = false;
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        showBorrowHistory(showHistories);
                    }
                } else {
                    // A failed request allows the next bottom-reach to retry with the same cursor.
                    canLoadMore = true;
                }
            }
        };
        // For child 42 the path is /v4/book/42/history and the query is
        // minDataId=<cursor>&sessionKey=<key>.
        String path = "/v4/book/{childId}/history".replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "minDataId=%s&sessionKey=%s", String.valueOf(minDataId),
                Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new BorrowBookHistoryListCallback(resource, listener));
    }

    /**
     * Appends to the loaded items instead of replacing them, creating the list if needed, and
     * re-opens paging.
     */
    void showBorrowHistory(List<BorrowBookHistory> showHistories) {
        canLoadMore = true;
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        List<BorrowBookHistory> added = showHistories == null
                ? new ArrayList<BorrowBookHistory>() : showHistories;
        adapter.items.addAll(added);
        adapter.notifyDataSetChanged();
        noMoreState.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps BORROWED, RETURNED and LOSED to their labels; any other value, null included, gives an
     * empty string.
     */
    public static String statusText(String status) {
        if ("BORROWED".equals(status)) {//借阅中
            return "借阅中";
        } else if ("RETURNED".equals(status)) {//已归还
            return "已归还";
        } else if ("LOSED".equals(status)) {//已丢失
            return "已丢失";
        } else {
            return "";
        }
    }

    static class PageDataAdapter extends ExtendBaseAdapter<BorrowBookHistory> {
        private OnOpenDetailListener detailListener;

        public PageDataAdapter(Context context, OnOpenDetailListener detailListener) {
            super(context);
            this.detailListener = detailListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_borrow_history, parent, false);
            }
            View containerView = GlobalHolder.get(convertView,
                    R.id.mContainerView);
            TextView tv_bookName = GlobalHolder.get(convertView, R.id.mBookName);
            TextView tv_replycount = GlobalHolder.get(convertView,
                    R.id.mBookReplyCount);
            TextView tv_time = GlobalHolder.get(convertView, R.id.mBorrowTime);
            TextView tv_state = GlobalHolder.get(convertView, R.id.mBorrowState);
            ImageView iv_bookCover = GlobalHolder.get(convertView,
                    R.id.mBookCover);
            TextView tv_bookDesc = GlobalHolder.get(convertView, R.id.mBookDesp);

            final BorrowBookHistory borrowBookHistory = items
                    .get(position);
            tv_bookName.setText(borrowBookHistory.bookName);
            tv_time.setText(DateUtil.formatDate(borrowBookHistory.createTime));
            tv_state.setText(BookBorrowHistoryActivity.statusText(borrowBookHistory.status));
            // 按钮字体颜色设置（蓝色、黑色50%透明度）
            tv_state.setTextColor(context.getResources().getColor(
                    "BORROWED".equals(borrowBookHistory.status) ? R.color.main_color
                            : R.color.black_50));

            // Appending to an empty string turns the count into text, so setText is not given an
            // int resource id.
            tv_replycount.setText(borrowBookHistory.commentCount + "");
            ImageHope.getInstance().display(
                    ImageUtil.toWidthQuarterHeightUrl(borrowBookHistory.bookCover),
                    iv_bookCover);
            tv_bookDesc.setText(borrowBookHistory.desp);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every loaded history is converted, not just this row, so the player gets the
                    // whole list, with this row's book id marking the start.
                    List<MediaPlayModel> models = ConvertListUtil.convertBorrowHistories(items);
                    detailListener.onOpenDetail(models, borrowBookHistory.bookId);
                }
            });

            return convertView;
        }

        public interface OnOpenDetailListener {
            public void onOpenDetail(List<MediaPlayModel> models, long id);
        }
    }

    public interface DeleteReplyListener {
    }
    public interface LikeReplyListener {
    }
}
