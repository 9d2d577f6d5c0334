/*
 * Backs a screen that lists TrainCompanyCourse items. onCreate creates the dataLoader and service
 * objects and reads the intent extras before the parent's onCreate, then sets the layout. Setting
 * the layout fires the notifier, whose onViewChanged binds the grid, progress bar and loading view
 * and calls initialize(). loadData and loadMore run the parent's code on a background executor.
 * showCourses and appendCourses are posted to the main looper, so course lists from that work are
 * applied on the UI thread.
 */
package torvafen.android.activity.childteacher;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.TrainCompanyCourse;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class ChildTeacherOtherCourseListActivity_ extends ChildTeacherOtherCourseListActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Both are assigned before super.onCreate, so they already exist when the parent's onCreate
    // and the later initialize() run.
    this.dataLoader = new LoadingDialog(this);
    this.service = new DataLoader(this);
    // dataId and url are read before the parent's onCreate, so it sees them.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the previous notifier is put back; the listener still sits in annotationHelper,
    // which each setContentView override notifies.
    setContentView(R.layout.activity_mechainsm_data);
  }

  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }

  public static ChildTeacherOtherCourseListIntentBuilder intentBuilder(Context context)
  {
    return new ChildTeacherOtherCourseListIntentBuilder(context);
  }

  // Before API level 5 the back key is not routed to onBackPressed by the platform
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
      onBackPressed();
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Every setContentView variant lands here, so setting the content view again rebinds these
    // fields and runs initialize() a second time.
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    this.progressBar = ((ProgressBar)hasViews.findViewById(R.id.mProgressBar));
    this.loadingView = hasViews.findViewById(R.id.mProgressView);
    initialize();
  }

  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    // With no extras the method returns, and dataId and url keep their current values.
    if (extras == null)
      return;
    if (extras.containsKey(""))
      this.dataId = extras.getLong("");
    if (extras.containsKey("mUrl"))
      this.url = extras.getString("mUrl");
  }

  @Override
  public final void setIntent(Intent newIntent)
  {
    // A later setIntent also refreshes dataId and url from the new intent's extras.
    super.setIntent(newIntent);
    readIntentExtras();
  }

  // The following overrides run the parent implementation on the main thread
  @Override
  public final void appendCourses(List<TrainCompanyCourse> courses)
  {
    // post queues the call even from the main thread, so the parent's appendCourses runs after
    // this method has returned.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherOtherCourseListActivity_.super.appendCourses(courses);
      }
    });
  }

  @Override
  public final void showCourses(List<TrainCompanyCourse> courses)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherOtherCourseListActivity_.super.showCourses(courses);
      }
    });
  }

  // The following overrides run the parent implementation in the background
  @Override
  public final void loadMore()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // The parent's loadMore runs on the executor's thread rather than the caller's, and this
          // method returns before it does.
          ChildTeacherOtherCourseListActivity_.super.loadMore();
        }
        catch (Throwable e)
        {
          // Failures are passed to the default uncaught exception handler so they are reported
          // instead of being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void loadData()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // Same pattern for the initial load: the parent's loadData runs off the UI thread, and
          // its results can reach the grid through the posted methods above.
          ChildTeacherOtherCourseListActivity_.super.loadData();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public View findViewById(int id)
  {
    // Plain delegation, so onViewChanged reads views from this activity as a HasViews.
    return super.findViewById(id);
  }

  public static final class ChildTeacherOtherCourseListIntentBuilder extends ActivityIntentBuilder<ChildTeacherOtherCourseListIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ChildTeacherOtherCourseListIntentBuilder(Context context)
    {
      super(context, ChildTeacherOtherCourseListActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // As in the other builders, a context that is not an Activity falls through to
      // startActivity, which drops the request code, so no result is delivered.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          this.fragment.startActivityForResult(this.intent, requestCode);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
