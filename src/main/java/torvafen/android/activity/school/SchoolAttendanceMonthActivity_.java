/*
 * Sets up the monthly attendance list on top of SchoolAttendanceMonthActivity. The flow is the
 * same as on the overview screen: helper and loader are made before the superclass onCreate, the
 * content view triggers onViewChanged, and onViewChanged binds the list with an adapter in
 * non-entrance mode and no header before starting a background refresh. Results arrive in
 * onAttendanceLoaded and are posted to the main looper before the superclass sees them.
 * intentBuilder and its startForResult handle launching from fragments or contexts.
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
import android.view.View;
import android.view.ViewGroup;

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

public final class SchoolAttendanceMonthActivity_
  extends SchoolAttendanceMonthActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its listener and calls onViewChanged whenever any setContentView
   * overload finishes.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Main-looper handler; onAttendanceLoaded posts through it to reach the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public SchoolAttendanceMonthActivity_() {}
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is swapped out so that registerOnViewChangedListener attaches this
    // activity to annotationHelper, and it is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Created ahead of super.onCreate so both fields are non-null while the superclass
    // initialises.
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // onViewChanged runs during this call, so list binding and the first refresh begin here, after
    // super.onCreate has completed.
    setContentView(R.layout.activity_school_liveness_main);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // The notification follows the superclass call so the new view tree is in place before
    // onViewChanged looks anything up.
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
    // Before SDK level 5 there is no framework onBackPressed dispatch; the first press of key code
    // 4 (the back key) is forwarded here, and super still gets the event.
    if ((SdkVersionHelper.getSdkInt() < 5) &&
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Passes straight to the superclass; onViewChanged reaches it through the HasViews parameter.
    return super.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    dataListView = ((PinnedHeaderListView)hasViews.findViewById(R.id.mDataListView));
    // Links the dialog to the helper and the helper to the loader before the refresh is queued at
    // the end of this method.
    activityHelper.loadingDialog = loadingDialog;
    dataLoader.setActivityHelper(activityHelper);
    attendanceAdapter = new SchoolAttendanceMainAdapter(this);
    // Unlike the overview screen, no header view is added and the adapter runs with entranceMode
    // false.
    attendanceAdapter.entranceMode = false;
    dataListView.setAdapter(attendanceAdapter);
    loadingDialog.showLoading();
    refreshInBackground();
  }
  
  @Override
  public void onAttendanceLoaded(final List<SchoolAttendanceMainAdapter.AttendanceModel> records)
  {
    // Safe to call from the loader's worker: the list is captured and handed to the superclass on
    // the UI thread after this returns.
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        SchoolAttendanceMonthActivity_.super.onAttendanceLoaded(records);
      }
    });
  }
  
  @Override
  public void refreshInBackground()
  {
    // The superclass refresh is queued on a BackgroundExecutor worker so the UI thread returns
    // immediately from onViewChanged.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        try
        {
          SchoolAttendanceMonthActivity_.super.refreshInBackground();
          return;
        }
        catch (Throwable throwable)
        {
          // A failure on the worker is reported to the default uncaught handler for that thread
          // instead of being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<SchoolAttendanceMonthActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, SchoolAttendanceMonthActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Prefers the support fragment, then the platform fragment, then an Activity context; the
      // first match launches and returns.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        // lastOptions is passed only where the API 16 overload exists.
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
      // Without an Activity there is no result channel, so requestCode is not used on this path.
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
