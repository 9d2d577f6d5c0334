/*
 * Shows one teacher's monthly attendance calendar, taking the teacher's id and name from the
 * launching intent. onCreate builds loader and api, runs the base, then sets the layout, which
 * makes the notifier call onViewChanged. onViewChanged binds the views, wires the two month
 * buttons and sets the title. It then queues the current month's load on a BackgroundExecutor
 * thread. showCalendarMarks re-posts its results to the main looper before the base draws them.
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
import android.widget.ImageView;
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
import com.torvafen.http.model.TeacherCheck;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.data.service.MapLocationPresenter;
import torvafen.android.view.calendar.KCalendar;

public final class TeacherAttendanceMonthInfoActivity_
  extends TeacherAttendanceMonthInfoActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Made current during onCreate and fired by each setContentView overload.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  /**
   * Main-looper handler used to move showCalendarMarks onto the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public static TeacherAttendanceMonthInfoActivity_.IntentBuilder intent(Context context)
  {
    return new TeacherAttendanceMonthInfoActivity_.IntentBuilder(context);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Any lookup may return null; only the two buttons are null-checked below, so the calendar and
    // title views must be in the layout.
    this.nextMonthButton = ((ImageView)hasViews.findViewById(R.id.mNextMonth));
    this.lastMonthButton = ((ImageView)hasViews.findViewById(R.id.mLastMonth));
    this.calendarView = ((KCalendar)hasViews.findViewById(R.id.mKcalendar));
    this.attendanceDaysText = ((TextView)hasViews.findViewById(R.id.mAttendanceDays));
    this.monthTitle = ((TextView)hasViews.findViewById(R.id.mCurrentMonth));
    // A click calls the base showNextMonth.
    if (this.nextMonthButton != null) {
      this.nextMonthButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMonthInfoActivity_.this.showNextMonth();
        }
      });
    }
    // Shows the loading dialog, then steps the calendar with lastMonth. The calendar's date-change
    // callback is this activity, registered further down.
    if (this.lastMonthButton != null) {
      this.lastMonthButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMonthInfoActivity_ activity = TeacherAttendanceMonthInfoActivity_.this;
          activity.loadingDialog.show();
          activity.calendarView.lastMonth();
        }
      });
    }
    // The shared dialog goes to the helper before it is attached to the presenter, so the
    // presenter's work uses the same dialog this screen shows.
    this.loader.loadingDialog = this.loadingDialog;
    this.api.attach(this.loader);
    // The launching intent must carry extras, because getExtras() is dereferenced directly. A
    // missing teacherName yields null in the formatted title, and a missing teacherId reads as 0.
    String teacherName = getIntent().getExtras().getString("teacherName");
    setTitle(getString(R.string.teacher_attendance_month_info_title, teacherName));
    this.teacherId = getIntent().getExtras().getLong("teacherId");
    this.calendar = Calendar.getInstance();
    // Field 1 is YEAR and 2 is the zero-based MONTH, so December gives 11 and the title shows 12.
    this.monthTitle.setText(this.calendar.get(1) + "\u5e74  " + (this.calendar.get(2) + 1) + "\u6708");
    // Passed to the base's static helper while the calendar still shows the current month.
    TeacherAttendanceMonthInfoActivity.updateMonthButton(this.nextMonthButton);
    this.calendarView.setOnCalendarDateChangedListener(this);
    // The dialog is shown first, then the month start is passed with a 1-based month, and
    // getTime() turns it into epoch milliseconds for the background load.
    this.loadingDialog.show();
    loadChecksForMonth(DateUtil.getMonthStart(this.calendar.get(1), this.calendar.get(2) + 1).getTime());
  }
  
  /**
   * Runs the base load on an executor thread. Any Throwable is forwarded to the default uncaught
   * exception handler of that worker thread. monthTime is final so the task can capture it.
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
          TeacherAttendanceMonthInfoActivity_.super.loadChecksForMonth(monthTime);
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
   * Order matters: the notifier is made current and loader and api are built before
   * super.onCreate, then the previous notifier is restored. setContentView comes last and triggers
   * onViewChanged, so loadingDialog must already be set by the base.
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
    setContentView(R.layout.activity_teacher_attendance_month_info);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() for the back key themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      // Key code 4 is KEYCODE_BACK, and a repeat count of 0 limits this to the first press.
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Each overload fires the notifier after the base sets the layout, so onViewChanged runs after
   * each call.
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
   * Marks may come from the background month load. Posting ensures the base updates the calendar
   * on the UI thread.
   */
  @Override
  public final void showCalendarMarks(final List<TeacherCheck> checks)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TeacherAttendanceMonthInfoActivity_.super.showCalendarMarks(checks);
      }
    });
  }
  
  /**
   * Builder returned by intent(). Callers must add the teacherName and teacherId extras that
   * onViewChanged reads.
   */
  public static final class IntentBuilder
    extends ActivityIntentBuilder<TeacherAttendanceMonthInfoActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, TeacherAttendanceMonthInfoActivity_.class);
    }
    
    /**
     * Chooses a launcher in order: support fragment, platform fragment, Activity context, then any
     * Context. Options are passed on API 16 and up only, and a non-Activity context starts without
     * a result.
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

  /**
   * A pass-through to the activity's lookup, which satisfies HasViews for the notifier.
   */
  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
