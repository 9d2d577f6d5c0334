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
import android.widget.AdapterView;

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

    /** A tapped category opens its picture books. */
    static final class CategoryClickListener implements AdapterView.OnItemClickListener {
        final CategroyPicBooksStoryActivity activity;

        CategoryClickListener(CategroyPicBooksStoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < activity.categoryAdapter.getCount()) {
                CategoryDetailBooksActivity_.intent(activity).extra("type", activity.categoryAdapter.getItemAt(position).categoryId).startForResult(-1);
            }
        }
    }
}
