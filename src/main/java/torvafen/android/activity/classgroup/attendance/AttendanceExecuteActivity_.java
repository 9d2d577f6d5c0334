/*
 * Hosts the attendance-check screen: it reads the checkRecords parcelable list from the launching
 * intent, inflates the layout, binds its views, attaches an AttendanceCheckAdapter and starts the
 * first load. loadData moves the inherited load onto a BackgroundExecutor worker, and
 * onItemsLoaded reposts delivered items to the main thread before the inherited handler runs.
 * onCreate must register this activity with its own OnViewChangedNotifier around super.onCreate
 * and only then call setContentView, because every setContentView overload fires onViewChanged,
 * which is where views are bound and loading begins. The nested builder starts the screen for a
 * result from a support fragment, a platform fragment or a context.
 */
package torvafen.android.activity.classgroup.attendance;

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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.attendance.adapter.AttendanceCheckAdapter;
import torvafen.android.libary.view.SideBar;
import com.torvafen.http.model.SimpleChildModel;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class AttendanceExecuteActivity_
  extends AttendanceExecuteActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives the registration made in onCreate; each setContentView overload notifies it, which
   * runs onViewChanged once the layout exists.
   */
  private final OnViewChangedNotifier superviewHolder = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted here run on the UI thread whatever thread calls
   * onItemsLoaded.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public final void onCreate(Bundle savedInstanceState)
  {
    // Makes this notifier the current one so the registration below attaches to it; the notifier
    // it replaces is kept and restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.superviewHolder);
    this.activityHelper = ActivityHelper.getInstance(this);
    this.activityPresenter = new ActivityPresenter(this);
    // Extras are read before super.onCreate, so checkRecords is already set when the inherited
    // onCreate runs.
    readIntentExtras();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation fires onViewChanged through the notifier, so all view fields are bound and the
    // first load is queued by the time this returns.
    setContentView(R.layout.activity_attendance_execute);
  }

  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.superviewHolder.notifyViewChanged(this);
  }

  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.superviewHolder.notifyViewChanged(this);
  }

  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.superviewHolder.notifyViewChanged(this);
  }

  public static AttendanceExecuteIntentBuilder intentBuilder(Context context)
  {
    return new AttendanceExecuteIntentBuilder(context);
  }

  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5 the platform does not route KEYCODE_BACK (4) to onBackPressed, so a
    // first, non-repeated press is forwarded by hand; super still receives the event afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    // With no extras or no such key, checkRecords keeps its current value, so a later intent
    // without the key leaves the old records in place.
    if ((extras != null) && (extras.containsKey("checkRecords")))
      this.checkRecords = extras.getParcelableArrayList("checkRecords");
  }

  public final void setIntent(Intent newIntent)
  {
    // Re-reads extras so checkRecords follows whichever intent was set last, under the same
    // absent-key rule.
    super.setIntent(newIntent);
    readIntentExtras();
  }

  @Override
  public View findViewById(int id)
  {
    // Plain delegation to the Activity lookup, which lets this class satisfy HasViews.
    return super.findViewById(id);
  }

  public final void onViewChanged(HasViews hasViews)
  {
    // The helper shares the activity's loading dialog and the presenter gets that helper before
    // loadData is queued below.
    this.activityHelper.loadingDialog = this.loadingDialog;
    this.activityPresenter.setHelper(this.activityHelper);
    this.checkedPreviewText = ((TextView)findViewById(R.id.checked_preview_text));
    this.checkedPreviewContainer = ((LinearLayout)findViewById(R.id.checked_preview_container));
    this.checkedPreviewScrollView = ((HorizontalScrollView)findViewById(R.id.checked_preview_sv));
    this.attendanceListView = ((ListView)findViewById(R.id.exq_listview));
    this.previewLayout = ((LinearLayout)findViewById(R.id.checked_preview_ll));
    this.noDataLayout = ((LinearLayout)findViewById(R.id.mNoDataLayout));
    this.sideBar = ((SideBar)findViewById(R.id.mCharSidebar));
    this.attendanceAdapter = new AttendanceCheckAdapter(this, getFragmentManager());
    this.attendanceListView.setAdapter(this.attendanceAdapter);
    // The adapter's change listener is the activity's checkChangedListener, assigned after
    // construction and setAdapter.
    this.attendanceAdapter.changeListener = this.checkChangedListener;
    // Shown on the UI thread here, before the background load is queued.
    this.loadingDialog.show();
    loadData();
  }

  public final void onItemsLoaded(final List<SimpleChildModel> attendanceItemList)
  {
    // Posting defers the inherited handler to the main thread, where it can touch the list and
    // adapter, even when the load finished on a worker.
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        AttendanceExecuteActivity_.super.onItemsLoaded(attendanceItemList);
      }
    });
  }

  public final void loadData()
  {
    // Queues the inherited loadData on a BackgroundExecutor worker with zero delay and returns at
    // once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          AttendanceExecuteActivity_.super.loadData();
          return;
        }
        catch (Throwable e)
        {
          // A Throwable from the load is handed to the thread's default uncaught exception handler
          // instead of being lost inside the task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class AttendanceExecuteIntentBuilder extends ActivityIntentBuilder<AttendanceExecuteActivity_.AttendanceExecuteIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public AttendanceExecuteIntentBuilder(Context context)
    {
      super(context, AttendanceExecuteActivity_.class);
    }

    /**
     * Picks a launcher in fixed order: support fragment, platform fragment, Activity context, then
     * any other context; e.g. with no fragments and an Activity context, ActivityCompat delivers
     * the result to that Activity under requestCode, while a plain context starts the activity
     * without a request code, so no result comes back.
     */
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
      {
        // Platform fragments take an options bundle only from API 16, so lastOptions is dropped on
        // older devices.
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          this.fragment.startActivityForResult(this.intent, requestCode);
      }
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
