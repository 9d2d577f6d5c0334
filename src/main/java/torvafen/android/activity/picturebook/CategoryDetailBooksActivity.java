package torvafen.android.activity.picturebook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.BookListDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.activity.picturebook.adapter.HistoryAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/**
 * The picture books of one category ("type"; 0 is all stories), a page at a time: pull-down
 * reloads, the bottom asks for more, a book opens its detail.
 */
public class CategoryDetailBooksActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        HeaderFooterGridView.BottomLoadMoreListener {
    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;
    HistoryAdapter adapter;
    long categoryId;
    boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childsong_classify);
        categoryId = ((Number) getIntent().getExtras().get("type")).longValue();
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mChildSongClassifyLv);
        adapter = new HistoryAdapter(this, PlayHistoryType.MY_FAVORITE_PICBOOK.value);
        gridView.setAdapter(adapter);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookDetailActivity_.createIntentBuilder(CategoryDetailBooksActivity.this)
                        .extra("mRelationId", ((BookListDTO) adapter.getDataItem(position)).bookId).startForResult(-1);
            }
        });
        refreshView.headerRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        load(false);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            hasMore = false;
            load(true);
        }
    }

    private void load(final boolean more) {
        ApiClient.getInstance().loadCategoryBooks(categoryId, more ? adapter.getCount() : 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    hasMore = !((List<?>) data).isEmpty();
                    adapter.addData((List<?>) data, more);
                }
            }
        });
    }
}
