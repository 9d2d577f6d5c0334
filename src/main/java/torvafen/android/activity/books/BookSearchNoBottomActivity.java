/*
 * Runs a picture-book keyword search and shows the results page by page in a grid. Each edit
 * updates keyword and the search button state, and emptying the box resets the grid and reloads.
 * Enter calls submitSearch, which clears the adapter and searches from offset 0, and reaching the
 * grid bottom asks for the next page. Every path ends in search, which queries the searcher
 * synchronously and hands the page to showResults. The hasMore flag, shared by onLoadMore and
 * showResults, blocks a second page request until the previous page has been shown.
 */
package torvafen.android.activity.books;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.books.PictureBookSearcher;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

// 绘本搜索Activity
public class BookSearchNoBottomActivity extends BaseActivity implements TextWatcher, View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * Holds the trimmed text, unencoded; onLoadMore encodes it before paging.
     */
    EditText searchInput;
    /**
     * Refreshed from searchInput on every edit and read later by submitSearch and onLoadMore, so
     * Enter and paging both use what the box held at the last change.
     */
    String keyword = "";
    TextView searchButton;
    ImageView backButton;
    View searchBar;
    TextView countText;

    ActivityHelper loader;
    BookSearchAdapter adapter;
    View loadingStateView;
    View noMoreStateView;
    HeaderFooterGridView resultGrid;
    LinearLayout emptyContainer;
    PictureBookSearcher searcher;
    /**
     * Gate for paging: onLoadMore sets it false before requesting, and showResults sets it true
     * only when a page came back non-empty, so an empty page ends paging.
     */
    private boolean hasMore = true;

    /**
     * 搜索绘本
     */
    public void search(String keyword, int start) {
            // The result goes straight to showResults within this same call. The clear flag is
            // true only for an empty keyword requested from offset 0.
            List<PictureBook> books = this.searcher.search(keyword, start);
            showResults(CheckUtil.isEmpty(keyword) && start == 0, books);
    }

    /**
     * 显示搜索结果
     */
    void showResults(boolean clear, List<PictureBook> books) {
        loader.loadingDialog.dismissLoading();
        loadingStateView.setVisibility(View.INVISIBLE);
        // An empty page keeps the rows already shown and only reveals the no-more footer.
        // Non-empty pages are appended, so a new search must clear the adapter first, as
        // submitSearch and onTextChanged do.
        if(CheckUtil.isEmpty(books)){
            hasMore = false;
            noMoreStateView.setVisibility(View.VISIBLE);
        } else {
            hasMore = true;
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            adapter.items.addAll(books == null ? new ArrayList<PictureBook>() : books);
            adapter.notifyDataSetChanged();
        }
        // Decided from the adapter's total rather than the last page. For example, 20 rows
        // followed by an empty page keep the grid and hide emptyContainer, while an empty first
        // page after a clear shows it.
        if(adapter.items == null || adapter.items.isEmpty()){ // 搜索不到数据
            emptyContainer.setVisibility(View.VISIBLE);
        }else{
            emptyContainer.setVisibility(View.GONE);
        }
        // 关键词为空时收起软键盘
        if (clear) {
            DeviceUtil.hideSoftInput(searchInput);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the box reloads the first page for the empty keyword and disables the search
        // button. Any other text only enables the button, and the search itself waits for Enter.
        keyword = searchInput.getText().toString().trim();
        if(CheckUtil.isEmpty(keyword)){
            adapter.clear();
            String encodeKeyword  = Uri.encode(keyword);
            search(encodeKeyword, 0);
            searchButton.setTextColor(getResources().getColor(R.color.black_40));
            searchButton.setEnabled(false);
        }else{
            searchButton.setTextColor(getResources().getColor(R.color.main_color));
            searchButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public final void onLoadMore() {
        // 查询更多数据
        if (hasMore) {
            // Cleared before the request so that repeated bottom callbacks cannot ask for the same
            // offset again before showResults runs.
            hasMore = false;
            loadingStateView.setVisibility(View.VISIBLE);
            noMoreStateView.setVisibility(View.INVISIBLE);
            // The offset is the number of rows already loaded, so with 20 rows shown this asks for
            // start 20.
            search(Uri.encode(keyword), adapter.getCount());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key press, not its release, triggers a search, so one Enter submits once.
        // Returning false in both branches lets the view still handle the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submitSearch();
            return false;
        }
        return false;
    }

    final void submitSearch() {
        // Shown here and dismissed in showResults. The adapter is cleared before searching because
        // showResults only appends.
        loader.loadingDialog.showDefaultLoading();
        adapter.clear();
        String encodeKeyword  = Uri.encode(keyword);
        search(encodeKeyword, 0);
    }

    /**
     * 绘本搜索适配器
     */
    public static class BookSearchAdapter extends ExtendBaseAdapter<PictureBook> implements SectionIndexer {

        public BookSearchAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses rows through the ViewHolder kept as the view tag and rebinds every field for the
         * position, including a new click listener, so a recycled row never keeps the previous
         * book.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_book_dic, parent, false);
                vh = new ViewHolder();
                vh.container    = convertView.findViewById(R.id.mContainerView);
                vh.nameText     = (TextView) convertView.findViewById(R.id.mBookName);
                vh.cover        = (ImageView) convertView.findViewById(R.id.mBookCover);
                vh.despText     = (TextView) convertView.findViewById(R.id.mBookDesp);
                vh.replyCountText   = (TextView) convertView.findViewById(R.id.mReplyCount);
                vh.borrowCountText  = (TextView) convertView.findViewById(R.id.mBorrowCount);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final PictureBook book = items.get(position);
            //  设置数据
            vh.nameText.setText(book.title);
            vh.despText.setText(book.desp);
            vh.replyCountText.setText(book.commentCount+"条心得");
            // Hidden when the count is zero or less. The text is still set, so the row is correct
            // whenever it becomes visible.
            ViewUtil.setVisible(vh.borrowCountText, book.borrowCount>0);
            vh.borrowCountText.setText(book.borrowCount+"次借阅");
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(book.cover), vh.cover);
            // 设置点击事件
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity_.createIntentBuilder(context).extra("mRelationId", book.bookId).startForResult(-1);
                }
            });
            return convertView;
        }
        final class ViewHolder {
            View container;
            ImageView cover;
            TextView nameText;
            TextView despText;
            TextView replyCountText;
            TextView borrowCountText;
        }
        /**
         * Reports no sections, and the two position lookups below always return 0.
         */
        @Override
        public Object[] getSections() {
            return null;
        }
        @Override
        public int getPositionForSection(int section) {
            return 0;
        }
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

}
