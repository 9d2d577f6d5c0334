package torvafen.android.activity.picturebook;

import android.view.View;

import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.BookCategoryDTO;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.picturebook.adapter.CategoryAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/** The picture-book categories; pull-down reloads them (the screen takes the answer itself), a category opens its books. */
public class CategroyPicBooksStoryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        HttpUIExecuter.ExecuteResultListener {
    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;
    View loadingView;
    View emptyView;
    View footerView;
    CategoryAdapter categoryAdapter;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        ApiClient.getInstance().getBookCategories(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpResult(boolean success, Object data) {
        refreshView.onHeaderRefreshComplete();
        if (success) {
            categoryAdapter.setItems((List<BookCategoryDTO>) data);
        }
    }
}
