/*
 * Sets up the attendance overview screen on top of SchoolAttendanceMainActivity. onCreate creates
 * the helper and loader before the superclass runs. Setting the content view then fires
 * onViewChanged, which binds the list, adds an inflated header and an adapter in entrance mode,
 * shows the loading dialog and starts a refresh. The refresh runs the superclass logic on a
 * BackgroundExecutor worker. onAttendanceLoaded posts to the main looper before reaching the
 * superclass, so the superclass update runs on the UI thread. Other screens start this one through
 * intentBuilder, whose startForResult picks a launcher in a fixed order.
 */
package torvafen.android.activity.school;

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
import torvafen.android.activity.school.adapter.SchoolAttendanceMainAdapter;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;

public final class SchoolAttendanceMainActivity_
  extends SchoolAttendanceMainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity as a listener during onCreate, and calls onViewChanged each time a
   * content view is set.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted here run on the UI thread no matter which thread
   * posts them.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public SchoolAttendanceMainActivity_() {}
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes annotationHelper the current notifier so the registration on the next line lands on
    // it; the notifier that was current before is kept to be put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Helper and loader are built before super.onCreate so the superclass can use them while it
    // initialises.
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    super.onCreate(savedInstanceState);
    // Puts back the earlier notifier, so listeners registered elsewhere after this point do not
    // reach annotationHelper.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers notifyViewChanged and so onViewChanged; views are bound and
    // loading starts inside this call.
    setContentView(R.layout.activity_school_liveness_main);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Notifies only after the superclass has installed the view, so onViewChanged can find views
    // by id; the other two overloads do the same.
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the framework has no onBackPressed dispatch, so the first back-key press
    // (key code 4, repeat count 0) is forwarded by hand; the event still goes to super afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) &&
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Delegates unchanged; onViewChanged looks views up through this activity as a HasViews.
    return super.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    dataListView = ((PinnedHeaderListView)hasViews.findViewById(R.id.mDataListView));
    // The helper gets the activity's loadingDialog and the loader gets the helper; both links are
    // made before the refresh below is queued.
    activityHelper.loadingDialog = loadingDialog;
    dataLoader.setActivityHelper(activityHelper);
    // The header is inflated without a parent and attached to the list, so titleDescView is looked
    // up inside the header rather than in the activity layout.
    View headerView = LayoutInflater.from(this).inflate(R.layout.activity_school_attendance_main_header, null);
    titleDescView = ((TextView)headerView.findViewById(R.id.mTitleDesp));
    dataListView.addHeaderView(headerView);
    attendanceAdapter = new SchoolAttendanceMainAdapter(this);
    // Entrance mode is switched on for this screen; the month screen uses the same adapter with it
    // off.
    attendanceAdapter.entranceMode = true;
    dataListView.setAdapter(attendanceAdapter);
    loadingDialog.showLoading();
    refreshInBackground();
  }
  
  @Override
  public void onAttendanceLoaded(final List<SchoolAttendanceMainAdapter.AttendanceModel> records, final int attendedCount, final int totalCount)
  {
    // The three arguments are captured by the runnable. The superclass method runs later on the UI
    // thread, after this call has returned, even when the loader calls it from a worker.
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        SchoolAttendanceMainActivity_.super.onAttendanceLoaded(records, attendedCount, totalCount);
      }
    });
  }
  
  @Override
  public void refreshInBackground()
  {
    // Returns at once; the superclass refresh runs on a BackgroundExecutor worker, so
    // onViewChanged on the UI thread is not blocked.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        try
        {
          SchoolAttendanceMainActivity_.super.refreshInBackground();
          return;
        }
        catch (Throwable throwable)
        {
          // Any exception or error from the refresh goes to the default uncaught handler together
          // with the worker thread, as if it had escaped that thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<SchoolAttendanceMainActivity_.IntentBuilder>
  {
    /**
     * Checked by startForResult before the context; when both are null the context does the
     * launch.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, SchoolAttendanceMainActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Support fragment first, then platform fragment, then an Activity context; each branch
      // returns, so exactly one launch happens.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        // The overload that takes launch options exists only from API 16, so older platforms start
        // without lastOptions.
        if (Build.VERSION.SDK_INT >= 16)
        {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      // A context that is not an Activity cannot take a result, so requestCode is dropped here and
      // the activity is simply started.
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
