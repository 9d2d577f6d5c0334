/*
 * Adds view binding, threading and launch support on top of BookSearchNoBottomActivity, and uses
 * the same search layout as BookSearchActivity_. onCreate creates the adapter, loader and data
 * loader, runs the parent's onCreate under its own notifier, and then sets the layout. Each
 * setContentView overload triggers onViewChanged, which binds views and click handlers, builds the
 * load-more footer, shows the loader's default loading dialog and starts a page-0 search. search
 * runs the parent's search through BackgroundExecutor and showResults moves the parent's result
 * handling back to the main looper. IntentBuilder launches the activity from a support fragment.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class BookSearchNoBottomActivity_
  extends BookSearchNoBottomActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity's registration during onCreate; calling notifyViewChanged on it runs
   * onViewChanged.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  /**
   * Tied to the main looper, so posted work always runs on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Making helper current here is what lets the registration on the next line reach it; the old
    // notifier is kept to be restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before super.onCreate together with the loader and searcher, so the parent's onCreate
    // never sees them null; onViewChanged later swaps in a new BookSearchAdapter.
    this.adapter = ContextBuilder.fromContext(this);
    this.loader = ActivityHelper.create(this);
    this.searcher = new ActivityDataLoader(this);
    super.onCreate(savedInstanceState);
    // Put back as soon as the parent's onCreate finishes so nothing created later registers with
    // helper.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The content view is set only after the old notifier is restored, and it is this call that
    // runs onViewChanged.
    setContentView(R.layout.activity_book_search);
  }
  
  /**
   * Notifying after every content change makes onViewChanged run again each time, rebinding views,
   * showing the loading dialog and searching page 0 afresh.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentFor(Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below API 5 the back key (code 4) is not routed to onBackPressed, so its first press is
    // forwarded here; super still receives the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup returns null when the current layout has no view with that id.
    this.emptyContainer = ((LinearLayout)hasViews.findViewById(R.id.emptyContainer));
    // backButton is bound to the mBackImg id, and tapping it finishes the activity.
    this.backButton = ((ImageView)hasViews.findViewById(R.id.mBackImg));
    this.resultGrid = ((HeaderFooterGridView)hasViews.findViewById(R.id.mListView));
    this.searchInput = ((EditText)hasViews.findViewById(R.id.mSearchEdittext));
    this.searchButton = ((TextView)hasViews.findViewById(R.id.mSearchBook));
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BookSearchNoBottomActivity_.this.finish();
        }
      });
    }
    if (this.searchButton != null) {
      this.searchButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BookSearchNoBottomActivity_.this.submitSearch();
        }
      });
    }
    // The setup from here on assumes resultGrid and searchInput were found. Only the click
    // listeners are null-guarded.
    // The loader's attachment, the adapter and the footer must all be in place before
    // search(keyword, 0) can report results.
    this.searcher.attach(this.loader);
    // This adapter, not the one from onCreate, is the one the grid displays.
    this.adapter = new BookSearchNoBottomActivity.BookSearchAdapter(this);
    // Kept only as a local; the activity holds on to the two state views inside it, not to the
    // footer itself.
    View loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    this.loadingStateView = loadMoreFooter.findViewById(R.id.loading_state);
    this.noMoreStateView = loadMoreFooter.findViewById(R.id.nomore_state);
    ((TextView)loadMoreFooter.findViewById(R.id.nomore_state_text)).setText("\u6ca1\u6709\u66f4\u591a\u7ed8\u672c\u4e86");
    // Both footer states start at 4 (INVISIBLE): the footer keeps its height but shows neither
    // loading nor the end-of-results text.
    this.loadingStateView.setVisibility(4);
    this.noMoreStateView.setVisibility(4);
    this.resultGrid.addFooterView(loadMoreFooter);
    // Load-more is enabled before any results arrive, with this activity answering the grid's
    // requests for more.
    this.resultGrid.setEnableBottomLoadMore(true);
    this.resultGrid.setLoadMoreListener(this);
    this.resultGrid.setAdapter(this.adapter);
    this.searchInput.addTextChangedListener(this);
    this.searchInput.setOnKeyListener(this);
    // The loader's default loading dialog is shown before the first search so it is already up
    // while page 0 is fetched.
    this.loader.loadingDialog.showDefaultLoading();
    // Because search is overridden below, this returns immediately and the first page is fetched
    // off the UI thread.
    search(this.keyword, 0);
  }
  
  /**
   * Safe to call from the worker thread that ran the search: the parent's handling is queued on
   * the main thread, so the grid changes after this returns.
   */
  public void showResults(final boolean hasMore, final List<PictureBook> results)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        BookSearchNoBottomActivity_.super.showResults(hasMore, results);
      }
    });
  }
  
  public void search(final String keyword, final int page)
  {
    // Queued with no delay; the parent's search runs on the executor's thread, not on the
    // caller's.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        try
        {
          BookSearchNoBottomActivity_.super.search(keyword, page);
          return;
        }
        catch (Throwable throwable)
        {
          // Anything the parent's search throws is handed to the default uncaught-exception
          // handler for the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * A BookSearchAdapter that also stores its context; fromContext is the only way to build one
   * because the constructor is private.
   */
  public static final class ContextBuilder
    extends BookSearchNoBottomActivity.BookSearchAdapter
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
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private android.app.Fragment fragment;
    private Fragment supportFragment;
    
    public IntentBuilder(Fragment fragment)
    {
      // Uses the fragment's activity as context, so calling intentFor on a detached fragment
      // leaves the builder without one.
      super(fragment.getActivity(), BookSearchNoBottomActivity_.class);
      this.supportFragment = fragment;
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // A builder from intentFor always has supportFragment set, so the launch goes through the
      // fragment and any result returns to it; the remaining branches add lastOptions only on API
      // 16 and up.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }

  /**
   * Fulfils HasViews by delegating to the activity's own lookup.
   */
  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
