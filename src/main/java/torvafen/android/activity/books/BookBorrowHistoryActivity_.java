/*
 * Runs the borrow-history screen for one child on top of BookBorrowHistoryActivity. The child's
 * name, picture, id and VIP flag come from the launching intent. In onCreate, this class swaps in
 * its own OnViewChangedNotifier, so every setContentView call triggers onViewChanged. That method
 * binds the grid, adds a header with the child's details and a load-more footer, attaches the
 * adapter and calls refreshView. loadHistory runs the inherited loading on a background thread,
 * and showBorrowHistory posts the result back to the main looper. BorrowHistoryIntentBuilder
 * starts the screen from a context or a fragment.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.http.model.BorrowBookHistory;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class BookBorrowHistoryActivity_
  extends BookBorrowHistoryActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Listener registry used only by this activity: onCreate registers the activity in it, and each
   * setContentView overload fires it to run onViewChanged.
   */
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  /**
   * Handler bound to the main looper, so Runnables posted from background work run on the UI
   * thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  /**
   * Builder for the launch intent; the extras put on it are the keys readIntentExtras reads back.
   */
  public static BookBorrowHistoryActivity_.BorrowHistoryIntentBuilder createIntentBuilder(Context context)
  {
    return new BorrowHistoryIntentBuilder(context);
  }
  
  /**
   * Copies only the keys that are present, so a missing key leaves its field as it was, and an
   * intent with no extras changes nothing. It is called from onCreate and again from setIntent.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mChildName")) {
        this.childName = extras.getString("mChildName");
      }
      if (extras.containsKey("mChildPicture")) {
        this.childPicture = extras.getString("mChildPicture");
      }
      if (extras.containsKey("mChildId")) {
        this.childId = extras.getLong("mChildId");
      }
      if (extras.containsKey("mVipOpen")) {
        this.vipOpen = extras.getBoolean("mVipOpen");
      }
    }
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    // Hands the inherited data listener to the helper before binding the helper to the loader, so
    // loaded data is reported to that listener.
    this.activityHelper.dataLoadedListener = this.dataListener;
    this.dataLoader.bind(this.activityHelper);
    // The header is inflated without a parent and holds the child's VIP badge, picture and name,
    // which are filled from the intent fields further down.
    View headerView = LayoutInflater.from(this).inflate(R.layout.header_book_history_detail, null);
    this.childPictureVip = ((ImageView)headerView.findViewById(R.id.mChildPictureVip));
    this.childPictureView = ((ImageView)headerView.findViewById(R.id.mChildPictureView));
    this.childNameView = ((TextView)headerView.findViewById(R.id.mChildNameView));
    this.gridView.addHeaderView(headerView);
    View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    this.loadingState = footerView.findViewById(R.id.loading_state);
    this.noMoreState = footerView.findViewById(R.id.nomore_state);
    this.noMoreStateText = ((TextView)footerView.findViewById(R.id.nomore_state_text));
    // Both footer states start hidden (4 is View.INVISIBLE) and keep their space; the no-more
    // state shows a fixed label.
    this.noMoreStateText.setText("已显示全部");
    this.loadingState.setVisibility(4);
    this.noMoreState.setVisibility(4);
    this.gridView.addFooterView(footerView);
    this.adapter = new BookBorrowHistoryActivity.PageDataAdapter(this, detailListener);
    this.gridView.setAdapter(this.adapter);
    this.gridView.setEnableBottomLoadMore(true);
    // This activity is the load-more listener, so reaching the bottom of the grid calls back into
    // it.
    this.gridView.setLoadMoreListener(this);
    // The VIP badge is visible only when vipOpen is true.
    ViewUtil.setVisible(this.childPictureVip, this.vipOpen);
    CaptureImageLoader.displayImage(this.childPicture, this.childPictureView);
    this.childNameView.setText(this.childName);
    // Called last, so refreshView runs only after every view, the header, the footer and the
    // adapter exist.
    refreshView();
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
    // The activity's notifier is in place only while super.onCreate runs, and the previous
    // notifier is restored afterwards. Listeners registered in that window attach to this activity
    // and to no other.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader are created, and the extras read, before super.onCreate, so the
    // parent's onCreate already sees them.
    this.activityHelper = ActivityHelper.create(this);
    this.dataLoader = new ActivityDataLoader(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The call comes after the notifier is restored, so the overridden setContentView fires this
    // activity's own notifier and onViewChanged binds the new layout.
    setContentView(R.layout.activity_loadmore_listview);
  }
  
  /**
   * Each setContentView overload notifies only after the view is installed, so lookups in
   * onViewChanged search the new hierarchy.
   */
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
  
  @Override
  public final void setIntent(Intent intent)
  {
    // Re-reads the extras so a replacement intent updates the child fields; views already filled
    // are not redrawn here.
    super.setIntent(intent);
    readIntentExtras();
  }
  
  /**
   * The list is captured and passed on unchanged; the parent's handler runs later, after the
   * messages already queued on the main thread.
   */
  @Override
  public final void showBorrowHistory(final List<BorrowBookHistory> histories)
  {
    // Deliver on the UI thread
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BookBorrowHistoryActivity_.super.showBorrowHistory(histories);
      }
    });
  }
  
  public static final class BorrowHistoryIntentBuilder
    extends ActivityIntentBuilder<BorrowHistoryIntentBuilder>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment supportFragment_;
    
    public BorrowHistoryIntentBuilder(Context context)
    {
      super(context, BookBorrowHistoryActivity_.class);
    }
    
    /**
     * Tries targets in order: support fragment, platform fragment, an Activity context, and
     * finally a plain context. The plain-context branch uses startActivity, so no result comes
     * back to the caller. The options bundle is passed only on API 16 and later, where those
     * overloads exist.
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
   * The id is captured for the task. A Throwable thrown on the pool thread goes to the default
   * uncaught-exception handler, the same way as any uncaught error on an ordinary thread.
   */
  @Override
  public final void loadHistory(final long id)
  {
    // Run off the UI thread
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          BookBorrowHistoryActivity_.super.loadHistory(id);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
}
