/*
 * Drives a book-reading screen on top of BookReadingActivity: a list with a header of icon, title,
 * description, a name button, a catalog entry and a rule link, above a trends list. In onCreate,
 * this class swaps in its own notifier around super.onCreate and then sets the layout. The
 * overridden setContentView fires onViewChanged, which binds the views, adapter and loader and
 * then calls loadData. loadData runs the inherited loading on a background thread, and showContent
 * posts the parent's display step back to the main looper. BookReadingIntentBuilder launches the
 * screen.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.books.adapter.BookReceiveTrendsAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class BookReadingActivity_
  extends BookReadingActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  /**
   * Handler on the main looper that carries showContent back to the UI thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  public static BookReadingActivity_.BookReadingIntentBuilder createIntentBuilder(Context context)
  {
    return new BookReadingIntentBuilder(context);
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.listView = ((ListView)hasViews.findViewById(R.id.mListView));
    // Resets the inherited listener before it is given to the helper and bound to the loader.
    this.dataListener.reset();
    this.activityHelper.dataLoadedListener = this.dataListener;
    this.dataLoader.bind(this.activityHelper);
    // The header is inflated with the application context, so its views use the application's
    // theme, not the activity's.
    this.headerView = View.inflate(getApplicationContext(), R.layout.header_book_reading, null);
    this.ruleDespUrl = this.headerView.findViewById(R.id.mRuleDespUrl);
    this.icon = ((ImageView)this.headerView.findViewById(R.id.mIvIcon));
    this.title = ((TextView)this.headerView.findViewById(R.id.mTitle));
    this.desp = ((TextView)this.headerView.findViewById(R.id.mDesp));
    this.nameButton = ((Button)this.headerView.findViewById(R.id.mBtnName));
    this.catalogLayout = ((LinearLayout)this.headerView.findViewById(R.id.mBtnBookCatalog));
    // This activity handles clicks for all three header controls, so its onClick tells them apart
    // by view.
    this.catalogLayout.setOnClickListener(this);
    this.nameButton.setOnClickListener(this);
    this.ruleDespUrl.setOnClickListener(this);
    this.listView.addHeaderView(this.headerView);
    // The adapter is built over the inherited news list.
    this.trendsAdapter = new BookReceiveTrendsAdapter(this, this.news);
    this.listView.setAdapter(this.trendsAdapter);
    // Called at the end, so every view and the adapter exist before loading starts. Each
    // setContentView call starts a new background load.
    loadData();
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Very old SDKs do not route the back key to onBackPressed themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The helper and loader exist before super.onCreate; the notifier is swapped back before
    // setContentView, so onViewChanged runs on this activity's own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.create(this);
    this.dataLoader = new ActivityDataLoader(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_book_reading);
  }
  
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  public static final class BookReadingIntentBuilder
    extends ActivityIntentBuilder<BookReadingIntentBuilder>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment supportFragment_;
    
    public BookReadingIntentBuilder(Context context)
    {
      super(context, BookReadingActivity_.class);
    }
    
    /**
     * Launch order: support fragment, platform fragment, Activity context, then a plain context
     * without any result. The options bundle is used only on API 16 and later.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment_ != null) {
        this.supportFragment_.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment_ != null)
      {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment_.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      else
      {
        this.context.startActivity(this.intent);
      }
    }
  }
  
  /**
   * Lets loadData call showContent from its background thread; the parent's version runs later on
   * the main thread.
   */
  @Override
  public final void showContent()
  {
    // Deliver on the UI thread
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BookReadingActivity_.super.showContent();
      }
    });
  }
  
  /**
   * Failures on the pool thread are passed to the default uncaught-exception handler.
   */
  @Override
  public final void loadData()
  {
    // Run off the UI thread
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          BookReadingActivity_.super.loadData();
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
}
