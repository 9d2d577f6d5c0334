/*
 * Shows the picture-book catalogue as a grid that keeps loading pages. Every page comes from the
 * searcher with an empty keyword, starting at the number of rows already loaded, and showBooks
 * appends it to the adapter. hasMore is shared by onLoadMore and showBooks to block another
 * request until the previous page has been shown. An empty page stops paging and shows emptyView.
 * Tapping a book opens its detail screen along with the whole loaded list.
 */
package torvafen.android.activity.books;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.books.PictureBookSearcher;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.text.ClearEditText;

/**
 * 绘本分类浏览Fragment
 */
public class BooksDirectoryFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {
    ClearEditText searchInput;
    TextView hintText;
    TextView countText;   // 数值文本

    HeaderFooterGridView gridView;
    ActivityHelper loader;
    View contentView;
    View progressView;
    View emptyView;
    BooksDirectoryAdapter adapter;
    LinearLayout emptyLayout;
    PictureBookSearcher dataSource;
    /**
     * Set false by onLoadMore before each request and set back to true by showBooks only when the
     * page had books.
     */
    private boolean hasMore = true;   // 还有更多?
    boolean isLoaded = true;    // 绘本数据是否已加载?

    /**
     * 搜索绘本
     */
    public void loadPage(int start) {
        // The call is synchronous, so showBooks runs before loadPage returns.
        List<PictureBook> books = this.dataSource.search("", start);
        showBooks(books);
    }

    void showBooks(List<PictureBook> books) {
        loader.loadingDialog.dismissLoading();
        progressView.setVisibility(View.INVISIBLE);
        // Here emptyView serves as the end-of-list marker: it is shown when a page comes back
        // empty and hidden again when a page has books. Rows already loaded stay in place.
        if(CheckUtil.isEmpty(books)){
            hasMore = false;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hasMore = true;
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            // Pages are appended, never replaced, so with 20 rows loaded the next page lands at
            // positions 20 onward.
            adapter.items.addAll(books == null ? new ArrayList<PictureBook>() : books);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onLoadMore() {
        // 查询更多数据
        if (hasMore) {
            hasMore = false;
            progressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            // The offset equals the rows already held, so each page continues where the last one
            // ended.
            final int start = adapter.getCount();
            loadPage(start);
        }
    }

    /**
     * 绘本搜索适配器
     */
    public static class BooksDirectoryAdapter extends ExtendBaseAdapter<PictureBook> implements SectionIndexer{

        public BooksDirectoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are fetched through GlobalHolder on every bind instead of a holder
            // class.
            if(convertView==null)convertView = inflater.inflate(R.layout.adapter_book_dic, parent, false);
            // 初始化全部界面元素
            final View containerView    = GlobalHolder.get(convertView, R.id.mContainerView);
            TextView nameText     = (TextView) GlobalHolder.get(convertView, R.id.mBookName);
            ImageView cover       = (ImageView) GlobalHolder.get(convertView, R.id.mBookCover);
            TextView despText     = (TextView) GlobalHolder.get(convertView, R.id.mBookDesp);
            TextView replyCountText   = (TextView) GlobalHolder.get(convertView, R.id.mReplyCount);
            TextView borrowCountText  = (TextView) GlobalHolder.get(convertView, R.id.mBorrowCount);
            // Each bind sets every field and the click listener again, because the row may be
            // recycled from another position.
            final PictureBook book = items.get(position);
            //  设置数据
            nameText.setText(book.title);
            despText.setText(book.desp);
            replyCountText.setText(book.commentCount+"条心得");
            ViewUtil.setVisible(borrowCountText, book.borrowCount>0);
            borrowCountText.setText(book.borrowCount+"次借阅");
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(book.cover), cover);
            // 设置点击事件
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Along with the id, the detail screen receives the adapter's entire current
                    // list, cast to Serializable so it can be put in the intent.
                    BookDetailActivity_.createIntentBuilder(context).extra("mRelationId", book.bookId).extra("mBookList", (Serializable) items).startForResult(-1);
                }
            });
            return convertView;
        }

        /**
         * No sections are reported, and both lookups below always return 0.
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
