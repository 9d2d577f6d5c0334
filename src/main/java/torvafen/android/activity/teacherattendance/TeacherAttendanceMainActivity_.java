/*
 * Drives the teacher check-in screen. Setting the layout fires onViewChanged, which binds the
 * views and wires the click handlers. It then requests a location, attaches the loader to the
 * presenter and queues two background loads, the second for the current month. loadChecks,
 * loadChecksForMonth and submitCheck run their base versions on BackgroundExecutor threads.
 * onCheckSubmitted, showCalendarMarks and showCheckStatus are re-posted to the main looper before
 * the base code runs. onCreate must make this notifier current and build loader and api before the
 * base runs, because onViewChanged reads them later.
 */
package torvafen.android.activity.teacherattendance;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import com.torvafen.http.model.TeacherCheck;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.data.service.MapLocationPresenter;
import torvafen.android.view.calendar.KCalendar;

public final class TeacherAttendanceMainActivity_
  extends TeacherAttendanceMainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Owned by this instance. onCreate makes it the current notifier while the base onCreate runs,
   * and every setContentView overload fires it so onViewChanged sees the new layout.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so the posted callbacks below run on the UI thread whichever thread
   * calls them.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  /**
   * Returns a builder whose intent targets this subclass rather than the base activity.
   */
  public static TeacherAttendanceMainActivity_.IntentBuilder intent(Context context)
  {
    return new TeacherAttendanceMainActivity_.IntentBuilder(context);
  }
  
  /**
   * Runs from setContentView once the layout exists. A lookup returns null when the id is absent,
   * and listeners are attached only to views that were found. monthTitle, calendarView and
   * loadingDialog are used later without checks, so those must be present.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.statusLayout = ((RelativeLayout)hasViews.findViewById(R.id.mRelaMap));
    this.statusLabel = ((TextView)hasViews.findViewById(R.id.mCheckStateHint));
    this.checkButton = ((Button)hasViews.findViewById(R.id.mButtonAttendance));
    this.checkButtonContainer = ((LinearLayout)hasViews.findViewById(R.id.mNotCheckType));
    this.checkedTimeText = ((TextView)hasViews.findViewById(R.id.mCheckAddress));
    this.locatingText = ((TextView)hasViews.findViewById(R.id.mResetLocation));
    this.prevMonthButton = ((ImageView)hasViews.findViewById(R.id.mNextMonth));
    this.summaryText = ((TextView)hasViews.findViewById(R.id.mAttendanceDayCounts));
    this.notesText = ((TextView)hasViews.findViewById(R.id.mHintDate));
    this.noSchoolLocationView = hasViews.findViewById(R.id.mSchoolLocationNotFoundContainer);
    this.unusedButton = ((Button)hasViews.findViewById(R.id.mSendNotifButton));
    this.calendarView = ((KCalendar)hasViews.findViewById(R.id.mKcalendar));
    this.statusContainer = ((LinearLayout)hasViews.findViewById(R.id.mCheckStateLL));
    this.timeText = ((TextView)hasViews.findViewById(R.id.mCheckDate));
    this.checkedContainer = ((LinearLayout)hasViews.findViewById(R.id.mCheckTime));
    this.notesLabel = ((TextView)hasViews.findViewById(R.id.mCheckState));
    this.locationText = ((TextView)hasViews.findViewById(R.id.mHintLocation));
    this.nextMonthButton = ((ImageView)hasViews.findViewById(R.id.mLastMonth));
    this.monthTitle = ((TextView)hasViews.findViewById(R.id.mCurrentMonth));
    // A click here calls the base refreshCalendar.
    if (this.prevMonthButton != null) {
      this.prevMonthButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMainActivity_.this.refreshCalendar();
        }
      });
    }
    // Shows a toast, then asks LocationUtil for a fresh fix with the same arguments used at
    // start-up.
    if (this.locatingText != null) {
      this.locatingText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMainActivity_ activity = TeacherAttendanceMainActivity_.this;
          AlertUtil.showToast("\u6b63\u5728\u91cd\u65b0\u5b9a\u4f4d...");
          LocationUtil.getInstance(activity).requestLocation(activity, true);
        }
      });
    }
    if (this.checkButton != null) {
      this.checkButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // The order of the guards matters. A 0.0/0.0 pair means no fix yet and is tested first,
          // so an unknown position is never judged by distance. Any distance over 200 is refused,
          // and only otherwise is the dialog shown and the submission queued. Example: with a fix,
          // distance 150 submits and 250 shows the second toast.
          TeacherAttendanceMainActivity_ activity = TeacherAttendanceMainActivity_.this;
          if ((activity.latitude == 0.0D) && (activity.longitude == 0.0D)) {
            AlertUtil.showToast("\u5f53\u524d\u65e0\u6cd5\u83b7\u53d6\u5230\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\uff0c\u65e0\u6cd5\u5b8c\u6210\u8003\u52e4");
          } else if (activity.distance > 200.0F) {
            AlertUtil.showToast("\u60a8\u5f53\u524d\u7684\u4f4d\u7f6e\u8ddd\u79bb\u5b66\u6821\u8f83\u8fdc(\u5927\u4e8e200\u7c73)\uff0c\u65e0\u6cd5\u5b8c\u6210\u8003\u52e4");
          } else {
            activity.loadingDialog.show();
            activity.submitCheck();
          }
        }
      });
    }
    // Opens the map screen with the school coordinates. A negative request code such as -1 makes
    // startActivityForResult behave as a plain start, so no result comes back here.
    if (this.statusLayout != null) {
      this.statusLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMainActivity activity = TeacherAttendanceMainActivity_.this;
          TeacherAttendanceMapActivity_.intent(activity).extra("schoolLatitude", activity.schoolLatitude)
            .extra("schoolLongitude", activity.schoolLongitude).startForResult(-1);
        }
      });
    }
    // Shows the loading dialog before stepping the calendar via lastMonth. The calendar's
    // date-change listener is this activity, registered further down.
    if (this.nextMonthButton != null) {
      this.nextMonthButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMainActivity_ activity = TeacherAttendanceMainActivity_.this;
          activity.loadingDialog.show();
          activity.calendarView.lastMonth();
        }
      });
    }
    // Requests a location, then seeds latitude and longitude from LocationUtil's last known
    // values. These may still be 0.0, which fails the check-button guard until a fix arrives.
    LocationUtil.getInstance(this).requestLocation(this, true);
    this.loader.loadingDialog = this.loadingDialog;
    this.api.attach(this.loader);
    this.latitude = LocationUtil.getLatitude();
    this.longitude = LocationUtil.getLongitude();
    // Without a stored profile, userId keeps its current value.
    UserProfile profile = LoginResultDAO.getInstance().getUserProfile();
    if (profile != null) {
      this.userId = profile.getId();
    }
    this.calendar = Calendar.getInstance();
    // Calendar field 1 is YEAR and 2 is the zero-based MONTH, so in March get(2) is 2 and the
    // title shows 3 after the +1.
    this.monthTitle.setText(this.calendar.get(1) + "\u5e74  " + (this.calendar.get(2) + 1) + "\u6708");
    // Handed to the base's static helper at start, while the calendar shows the current month.
    TeacherAttendanceMainActivity.grayOutView(this.prevMonthButton);
    this.calendarView.setOnCalendarDateChangedListener(this);
    // The dialog is shown before both loads are queued. They run on executor threads and report
    // back through the main-looper wrappers below.
    this.loadingDialog.show();
    loadChecks();
    // The month passed is 1-based, matching the title. getTime() on the returned Date gives the
    // epoch-millisecond value used as the month key.
    loadChecksForMonth(DateUtil.getMonthStart(this.calendar.get(1), this.calendar.get(2) + 1).getTime());
  }
  
  /**
   * Runs the base loadChecks off the UI thread. Any Throwable goes to the default uncaught
   * exception handler for the worker thread, so a failure is reported instead of ending silently
   * inside the task.
   */
  @Override
  public final void loadChecks()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TeacherAttendanceMainActivity_.super.loadChecks();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * The same background hand-off as loadChecks. monthTime is final so the anonymous task can
   * capture it.
   */
  @Override
  public final void loadChecksForMonth(final long monthTime)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TeacherAttendanceMainActivity_.super.loadChecksForMonth(monthTime);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Posted because callers may be on a worker thread; the base implementation then runs on the UI
   * thread.
   */
  @Override
  public final void onCheckSubmitted(final String message)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TeacherAttendanceMainActivity_.super.onCheckSubmitted(message);
      }
    });
  }
  
  /**
   * A plain pass-through to the activity's own lookup, which satisfies HasViews.
   */
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /**
   * Order matters here. This notifier becomes current and the activity is registered before
   * super.onCreate, and loader and api are built first. The previous notifier is restored
   * afterwards. setContentView comes last and triggers onViewChanged, so loadingDialog must be set
   * by the base before then.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.loader = ActivityHelper.create(this);
    this.api = new MapLocationPresenter(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_teacher_attendance_main);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() for the back key themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      // Key code 4 is KEYCODE_BACK. A repeat count of 0 limits this to the first press, not
      // auto-repeats. The event still reaches the base afterwards.
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Each overload fires the notifier after the base sets the layout, so onViewChanged runs once
   * per call.
   */
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  /**
   * Posting moves the base's calendar drawing onto the UI thread even when the marks come from a
   * worker thread.
   */
  @Override
  public final void showCalendarMarks(final List<TeacherCheck> checks)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TeacherAttendanceMainActivity_.super.showCalendarMarks(checks);
      }
    });
  }
  
  /**
   * The same main-thread hand-off for a single check result.
   */
  @Override
  public final void showCheckStatus(final TeacherCheck check)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TeacherAttendanceMainActivity_.super.showCheckStatus(check);
      }
    });
  }
  
  /**
   * Reached from the check button only after its guards pass. The base submission runs on an
   * executor thread with the same uncaught-handler forwarding as the loads.
   */
  @Override
  public final void submitCheck()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TeacherAttendanceMainActivity_.super.submitCheck();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * The builder returned by intent(). extra() calls store values in the inherited intent that
   * startForResult launches.
   */
  public static final class IntentBuilder
    extends ActivityIntentBuilder<TeacherAttendanceMainActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, TeacherAttendanceMainActivity_.class);
    }
    
    /**
     * Chooses a launcher in a fixed priority: support fragment, then platform fragment, then an
     * Activity context, then any other Context. The options Bundle is passed only on API 16 and
     * up, where those overloads exist. A plain Context cannot receive results, so requestCode is
     * dropped on that path.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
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
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
