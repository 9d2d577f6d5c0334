/*
 * Adds view binding, threading and launch support on top of BookSearchActivity. onCreate makes its
 * own notifier current while the parent's onCreate runs, creates the loader, adapter and data
 * loader, and then sets the layout. Every setContentView overload fires notifyViewChanged, which
 * calls onViewChanged to look up views, attach listeners, build the load-more footer and start a
 * page-0 search. search hands the parent's search to BackgroundExecutor, and showResults posts the
 * parent's result handling onto the main looper, so results come back on the UI thread.
 * IntentBuilder starts this activity from a support fragment.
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

public final class BookSearchActivity_
  extends BookSearchActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listeners registered while it is the current notifier; notifyViewChanged on it
   * calls onViewChanged on this activity.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted through it runs on the UI thread whichever thread
   * posts it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier makes helper the current notifier and returns the old one, so the
    // registration on the next line attaches this activity to helper.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The loader, adapter and searcher are assigned before super.onCreate, so they are already
    // non-null for anything the parent's onCreate touches.
    this.loader = ActivityHelper.create(this);
    // This adapter is replaced in onViewChanged by a new BookSearchAdapter before any adapter is
    // set on the grid.
    this.adapter = ContextBuilder.fromContext(this);
    this.searcher = new ActivityDataLoader(this);
    super.onCreate(savedInstanceState);
    // Putting the old notifier back after the parent's onCreate keeps later registrations from
    // landing on helper.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Reaches onViewChanged through the overload below, so binding and the first search happen
    // only after the old notifier is back in place.
    setContentView(R.layout.activity_book_search);
  }
  
  /**
   * Each overload notifies after the content changes, so onViewChanged runs on every call,
   * rebinding views and issuing a fresh page-0 search.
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
    // Key code 4 is the back key; below API 5 the framework does not route it to onBackPressed, so
    // the first, non-repeated press is forwarded by hand and super still sees the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup returns null when the id is absent from the current layout; only the two buttons
    // are null-checked before use.
    this.backButton = ((ImageView)hasViews.findViewById(R.id.mBackImg));
    this.searchButton = ((TextView)hasViews.findViewById(R.id.mSearchBook));
    this.emptyContainer = ((LinearLayout)hasViews.findViewById(R.id.emptyContainer));
    this.resultGrid = ((HeaderFooterGridView)hasViews.findViewById(R.id.mListView));
    this.searchInput = ((EditText)hasViews.findViewById(R.id.mSearchEdittext));
    if (this.searchButton != null) {
      this.searchButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BookSearchActivity_.this.submitSearch();
        }
      });
    }
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BookSearchActivity_.this.finish();
        }
      });
    }
    setLoadingEnabled(true);
    this.loader.listener = this.loadingListener;
    this.searcher.attach(this.loader);
    this.adapter = new BookSearchActivity.BookSearchAdapter(this);
    // Inflated with no parent, so it is laid out only once the grid adds it as a footer; both
    // state views start at 4 (INVISIBLE), keeping their space while showing nothing.
    this.loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    this.loadingStateView = this.loadMoreFooter.findViewById(R.id.loading_state);
    this.noMoreStateView = this.loadMoreFooter.findViewById(R.id.nomore_state);
    this.noMoreText = ((TextView)this.loadMoreFooter.findViewById(R.id.nomore_state_text));
    this.noMoreText.setText("\u6ca1\u6709\u66f4\u591a\u7ed8\u672c\u4e86");
    this.loadingStateView.setVisibility(4);
    this.noMoreStateView.setVisibility(4);
    this.resultGrid.addFooterView(this.loadMoreFooter);
    // Bottom load-more is on from the start, with this activity as the listener that asks for
    // further pages.
    this.resultGrid.setEnableBottomLoadMore(true);
    this.resultGrid.setLoadMoreListener(this);
    this.resultGrid.setAdapter(this.adapter);
    this.searchInput.addTextChangedListener(this);
    this.searchInput.setOnKeyListener(this);
    this.loadingListener.init();
    // Starts with whatever keyword the activity holds, at page 0; because search is overridden
    // below, this call returns at once and the work runs off the UI thread.
    search(this.keyword, 0);
  }
  
  /**
   * May be called from the search's worker thread; the parent's handling runs later on the main
   * thread, so this returns before the grid changes.
   */
  public void showResults(final boolean hasMore, final List<PictureBook> results)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        BookSearchActivity_.super.showResults(hasMore, results);
      }
    });
  }
  
  public void search(final String keyword, final int page)
  {
    // The task is queued with no delay, so the parent's search never blocks the UI thread that
    // called it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        try
        {
          BookSearchActivity_.super.search(keyword, page);
          return;
        }
        catch (Throwable throwable)
        {
          // A throwable from the parent's search is passed to the default uncaught-exception
          // handler, as if the worker thread itself had thrown it.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * A BookSearchAdapter that also keeps the context it was built with; the private constructor
   * leaves fromContext as the only way to create one.
   */
  public static final class ContextBuilder
    extends BookSearchActivity.BookSearchAdapter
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
      // The fragment's activity is the intent's context, so the fragment must be attached when
      // intentFor is called.
      super(fragment.getActivity(), BookSearchActivity_.class);
      this.supportFragment = fragment;
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // intentFor always sets supportFragment, so that path starts the activity through the
      // fragment and the result reaches the fragment's onActivityResult; the other branches pass
      // lastOptions only on API 16 and up, where the Bundle-taking overloads exist.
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
   * Satisfies HasViews by delegating to the activity's lookup over its current content view.
   */
  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
