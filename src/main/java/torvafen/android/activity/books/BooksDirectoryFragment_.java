/*
 * Adds view binding and threading on top of BooksDirectoryFragment. onCreate builds the adapter,
 * loader and data source from the host activity before the parent's onCreate, under its own
 * notifier. onCreateView stores the root view that findViewById searches, and onViewCreated fires
 * onViewChanged, which binds views, wires the empty-layout click to a search activity, builds the
 * footer, shows the loading dialog and requests page 0. loadPage runs the parent's loading through
 * BackgroundExecutor, and showBooks posts back to the main looper, enabling bottom load-more
 * before the parent receives the books.
 */
package torvafen.android.activity.books;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.text.ClearEditText;

public final class BooksDirectoryFragment_
  extends BooksDirectoryFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * The only tree findViewById searches; set in onCreateView and cleared in onDestroyView.
   */
  private View rootView;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity is non-null here because onCreate follows attachment; this adapter is later
    // replaced in onViewChanged.
    this.adapter = ContextBuilder.fromContext(getActivity());
    this.loader = ActivityHelper.create(getActivity());
    this.dataSource = new ActivityDataLoader(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public View findViewById(int id)
  {
    // Before onCreateView and after onDestroyView there is no root, so lookups give null instead
    // of throwing.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent's own view is used when it returns one; otherwise the layout is inflated without
    // attaching, since the fragment manager adds it to the container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.activity_book_dict, container, false);
    }
    return this.rootView;
  }
  
  public void onDestroyView()
  {
    // Cleared before super so the destroyed tree is not kept alive and later lookups return null.
    this.rootView = null;
    super.onDestroyView();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Binding runs once per created view, so a view recreated after onDestroyView is rebound and
    // page 0 is loaded again.
    this.helper.notifyViewChanged(this);
  }
  
  public static FragmentBuilder newBuilder()
  {
    return new FragmentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.emptyLayout = ((LinearLayout)hasViews.findViewById(R.id.mSearchBookLL));
    this.hintText = ((TextView)hasViews.findViewById(R.id.mCharDialog));
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mDataList));
    this.searchInput = ((ClearEditText)hasViews.findViewById(R.id.mClearEditText));
    if (this.emptyLayout != null) {
      this.emptyLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BooksDirectoryFragment fragment = BooksDirectoryFragment_.this;
          // isLoaded picks which search screen opens; request code -1 is negative, so no result
          // comes back to onActivityResult.
          if (fragment.isLoaded) {
            BookSearchActivity_.intentFor(fragment).startForResult(-1);
          } else {
            BookSearchNoBottomActivity_.intentFor(fragment).startForResult(-1);
          }
        }
      });
    }
    this.dataSource.attach(this.loader);
    // This adapter is the one attached to the grid, replacing the one made in onCreate.
    this.adapter = new BooksDirectoryFragment.BooksDirectoryAdapter(getActivity());
    View loadMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout, null);
    this.progressView = loadMoreFooter.findViewById(R.id.loading_state);
    this.emptyView = loadMoreFooter.findViewById(R.id.nomore_state);
    ((TextView)loadMoreFooter.findViewById(R.id.nomore_state_text)).setText("\u5df2\u663e\u793a\u5168\u90e8\u7ed8\u672c");
    // Both footer states start at 4 (INVISIBLE), taking space but showing nothing until the parent
    // changes them.
    this.progressView.setVisibility(4);
    this.emptyView.setVisibility(4);
    this.gridView.addFooterView(loadMoreFooter);
    // Load-more stays off until the first page has been delivered to showBooks.
    this.gridView.setEnableBottomLoadMore(false);
    this.gridView.setLoadMoreListener(this);
    this.gridView.setAdapter(this.adapter);
    // The dialog is shown before the request so it covers the wait for page 0.
    this.loader.loadingDialog.showDefaultLoading();
    // Returns at once; the parent's loadPage runs on the executor and reports through showBooks.
    loadPage(0);
  }
  
  /**
   * Callable from the loading thread; the grid is only touched inside the posted runnable on the
   * main thread.
   */
  public void showBooks(final List<PictureBook> books)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        // Each delivery turns load-more on; the first, for page 0, switches on the paging that
        // onViewChanged left disabled.
        BooksDirectoryFragment_.this.gridView.setEnableBottomLoadMore(true);
        BooksDirectoryFragment_.super.showBooks(books);
      }
    });
  }
  
  public void loadPage(final int page)
  {
    // Queued with no delay, so the parent's loading never runs on the caller's thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        try
        {
          BooksDirectoryFragment_.super.loadPage(page);
          return;
        }
        catch (Throwable throwable)
        {
          // A throwable from the parent's loadPage is passed to the default uncaught-exception
          // handler, as if the worker thread had thrown it.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * A BooksDirectoryAdapter that also keeps its context; only fromContext can create one because
   * the constructor is private.
   */
  public static final class ContextBuilder
    extends BooksDirectoryFragment.BooksDirectoryAdapter
  {
    private Context context;
    
    private ContextBuilder(Context context)
    {
      super(context);
      this.context = context;
    }
    
    public static ContextBuilder fromContext(Context context)
    {
      return new ContextBuilder(context);
    }
  }
  
  public static final class FragmentBuilder
    extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, BooksDirectoryFragment>
  {
    @Override
    public BooksDirectoryFragment build()
    {
      // Building the subclass rather than BooksDirectoryFragment keeps the binding and threading
      // above; the builder's args become the fragment's arguments.
      BooksDirectoryFragment_ fragment = new BooksDirectoryFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
