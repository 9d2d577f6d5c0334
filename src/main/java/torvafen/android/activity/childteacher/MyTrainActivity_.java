/*
 * Shows a paged grid of the user's trainings with pull-to-refresh and a load-more footer. onCreate
 * creates the loading dialog and data loader, runs the base onCreate and sets the layout, which
 * fires onViewChanged. onViewChanged builds the footer, starts the first-page load and attaches
 * the adapter and listeners. Page loads run on a background executor, while showFirstPage and
 * appendPage are posted to the main looper. As a result, loaded data reaches the views only on the
 * UI thread, in the order the posts were queued.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.MyTrainAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.MyTrainResBackBean;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class MyTrainActivity_
  extends MyTrainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listeners registered during creation and calls them each time a content view is
   * set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * This handler is bound to the main looper, so the results it posts run on the UI thread
   * whichever thread fetched the page.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Registration goes to this instance's notifier; the previous notifier comes back after the
    // base onCreate so that other screens are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The dialog and loader are created before the base onCreate, so both base code and
    // onViewChanged find them ready.
    this.loadingDialog = new LoadingDialog(this);
    this.trainService = new DataLoader(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so onViewChanged runs only after the base setup.
    setContentView(R.layout.activity_my_train);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies after installing the hierarchy; setting content again reruns all of
    // onViewChanged, including a new footer and a new first-page load.
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Returns a builder whose intent targets this screen; no extras are read back by this class.
   */
  public static MyTrainIntentBuilder intent(Context context)
  {
    return new MyTrainIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK 5, the first press of key code 4 (back) is routed to onBackPressed, and the event
    // still reaches the base handler.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.refreshView = ((PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView));
    this.trainGrid = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    this.emptyTextView = ((TextView)hasViews.findViewById(R.id.mNoDataText));
    this.trainService.setLoadingDialog(this.loadingDialog);
    // The footer is inflated without a parent; its loading and no-more children are looked up
    // inside it rather than in the activity layout.
    this.loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
    this.loadMoreView = this.loadingView.findViewById(R.id.loading_state);
    this.footerView = this.loadingView.findViewById(R.id.nomore_state);
    this.countView = ((TextView)this.loadingView.findViewById(R.id.nomore_state_text));
    // This is the fixed text shown in the footer once no further pages remain.
    this.countView.setText("没有更多培训了");
    // Value 4 is View.INVISIBLE, so both footer states start hidden but still take up space; base
    // code decides which one to show.
    this.loadMoreView.setVisibility(4);
    this.footerView.setVisibility(4);
    // The footer is attached before the adapter is set below.
    this.trainGrid.addFooterView(this.loadingView);
    // The load starts before the adapter exists. This is harmless because onViewChanged runs on
    // the main thread, so any showFirstPage post queued by the load runs only after this method
    // returns and the adapter is in place.
    loadFirstPage();
    this.trainGrid.setEnableBottomLoadMore(true);
    // Scrolling to the bottom calls back into this screen, which in turn reaches loadNextPage and
    // its background dispatch.
    this.trainGrid.setLoadMoreListener(this);
    this.refreshView.setOnHeaderRefreshListener(this);
    // Pull-up loading on the refresh view is off; paging is left to the grid's bottom load-more
    // instead.
    this.refreshView.setEnablePullLoadMoreDataStatus(false);
    this.trainAdapter = new MyTrainAdapter(this);
    this.trainGrid.setAdapter(this.trainAdapter);
    // Item click listener compiled from the superclass
    this.trainGrid.setOnItemClickListener(new MyTrainItemClickListener(this));
  }
  
  @Override
  public final void showFirstPage(final List<MyTrainResBackBean> list)
  {
    // The base method runs later on the UI thread, so callers on the background page load can pass
    // results straight in.
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        MyTrainActivity_.super.showFirstPage(list);
      }
    });
  }
  
  @Override
  public final void appendPage(final List<MyTrainResBackBean> list)
  {
    // Posts go through the same main-looper handler as showFirstPage, so an append queued after a
    // first page also runs after it.
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        MyTrainActivity_.super.appendPage(list);
      }
    });
  }
  
  // Runs the superclass implementation on a background thread
  @Override
  public final void loadNextPage()
  {
    // The fetch runs off the UI thread and the call returns at once; results come back through
    // appendPage, which posts to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public final void execute() {
        try {
          MyTrainActivity_.super.loadNextPage();
          return;
        }
        catch (Throwable throwable)
        {
          // Any failure goes to the default uncaught-exception handler rather than vanishing
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  // Runs the superclass implementation on a background thread
  @Override
  public final void loadFirstPage()
  {
    // Called both from onViewChanged and, through the base refresh logic, on pull-to-refresh;
    // results come back through showFirstPage.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public final void execute() {
        try {
          MyTrainActivity_.super.loadFirstPage();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  public static final class MyTrainIntentBuilder
    extends ActivityIntentBuilder<MyTrainIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public MyTrainIntentBuilder(Context context)
    {
      super(context, MyTrainActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // The first launch target that was set wins: support fragment, then fragment, then an
      // activity context.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // Launch options are passed only on SDK 16 and up, where that overload exists.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      // With a context that is not an activity, the request code is dropped and the screen starts
      // without returning a result.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
