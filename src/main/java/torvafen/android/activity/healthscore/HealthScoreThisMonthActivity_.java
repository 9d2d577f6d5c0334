/*
 * Shows a school-level health score screen on its own layout; HealthScoreMainActivity_ opens it
 * when its mLastMonthHealth row is clicked. onCreate creates the activity helper and
 * HealthValueLoader before the base onCreate, then always sets the layout, which fires
 * onViewChanged. That method binds views, wires two click handlers to
 * ClassHealthScoreListActivity_, makes the three background images visible and opaque, shows the
 * loading dialog and starts loadScore on a background thread. The loaded response is handed to the
 * base onScoreLoaded on the main thread through uiHandler.
 */
package torvafen.android.activity.healthscore;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.request.HealthValueLoader;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HoloCircularProgressBar;

public final class HealthScoreThisMonthActivity_
  extends HealthScoreThisMonthActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity as a listener during onCreate; every setContentView overload below
   * calls notifyViewChanged on it.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private Handler uiHandler = new Handler(Looper.getMainLooper());
  
  public final void onCreate(Bundle savedInstanceState)
  {
    // The current notifier is swapped for this one around super.onCreate, so the register call
    // adds this activity here, and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader must exist before onViewChanged, which attaches the loader to the
    // helper.
    this.mActivityHelper = ActivityHelper.getInstance(this);
    this.mLoader = new HealthValueLoader(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call is unconditional, and each setContentView call runs onViewChanged, so any other
    // place that sets the layout would attach the listeners again and start a second load.
    setContentView(R.layout.activity_health_value_last_month);
  }
  
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    // Same notify step as the other overloads, so the way a layout is set makes no difference.
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static ThisMonthIntentBuilder intentBuilder(Context context)
  {
    return new ThisMonthIntentBuilder(context);
  }
  
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On SDK below 5 a first press of the back key, code 4, calls onBackPressed by hand before the
    // event goes to super.
    if ((SdkVersionHelper.getSdkInt() < 5) && 
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public final View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  public final void onViewChanged(HasViews hasViews)
  {
    // A lookup gives null if the id is missing; only the two clickable text views are
    // null-checked, so the three images must be in this layout.
    this.mBgYellow = ((ImageView)hasViews.findViewById(R.id.mBgYellow));
    this.mHealthValueStateBg = ((LinearLayout)hasViews.findViewById(R.id.mHealthValueStateBg));
    this.mWatchInfo = ((TextView)hasViews.findViewById(R.id.mWatchInfo));
    this.mHoloCircularProgress = ((HoloCircularProgressBar)hasViews.findViewById(R.id.mHoloCircularProgress));
    this.mLastDate = ((TextView)hasViews.findViewById(R.id.mLastDate));
    this.mBgOrange = ((ImageView)hasViews.findViewById(R.id.mBgOrange));
    this.mHealthValueDesp = ((TextView)hasViews.findViewById(R.id.mHealthValueDesp));
    this.mBgGreen = ((ImageView)hasViews.findViewById(R.id.mBgGreen));
    this.mHealthValueScore = ((TextView)hasViews.findViewById(R.id.mHealthValueScore));
    if (this.mWatchInfo != null) {
      this.mWatchInfo.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          HealthScoreThisMonthActivity activity = HealthScoreThisMonthActivity_.this;
          // No launch happens until the loaded response is non-null; it goes as a Serializable
          // extra with start type SchoolMaster.
          if (activity.mSchoolHealScoreResponse != null) {
            // A request code of -1 asks for no result back.
            ClassHealthScoreListActivity_.intentBuilder(activity).extra("mSchoolHealScoreResponse", activity.mSchoolHealScoreResponse)
              .extra("mStartType", "SchoolMaster").startForResult(-1);
          }
        }
      });
    }
    if (this.mHealthValueScore != null) {
      this.mHealthValueScore.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          HealthScoreThisMonthActivity activity = HealthScoreThisMonthActivity_.this;
          // Same target and extras as the mWatchInfo click.
          if (activity.mSchoolHealScoreResponse != null) {
            ClassHealthScoreListActivity_.intentBuilder(activity).extra("mSchoolHealScoreResponse", activity.mSchoolHealScoreResponse)
              .extra("mStartType", "SchoolMaster").startForResult(-1);
          }
        }
      });
    }
    // hardware acceleration
    getWindow().setFlags(16777216, 16777216);
    setTitle("园区健康");
    // The dialog is handed over before attach, so the helper holds it by the time the loader uses
    // the helper.
    this.mActivityHelper.loadingDialog = this.loadingDialog;
    this.mLoader.attach(this.mActivityHelper);
    // 0 is View.VISIBLE and 255 is fully opaque, so each image starts shown at full strength.
    this.mBgOrange.setVisibility(0);
    this.mBgYellow.setVisibility(0);
    this.mBgGreen.setVisibility(0);
    this.mBgOrange.getDrawable().setAlpha(255);
    this.mBgYellow.getDrawable().setAlpha(255);
    this.mBgGreen.getDrawable().setAlpha(255);
    // Shown on the UI thread just before loadScore returns at once and hands the work to a
    // background thread.
    this.loadingDialog.show();
    loadScore();
  }
  
  public final void onScoreLoaded(final SchoolHealthyScoreResponse response)
  {
    // Whichever thread delivers the response, the base handler runs later on the main looper, so
    // it may update views.
    this.uiHandler.post(new Runnable()
    {
      public final void run()
      {
        HealthScoreThisMonthActivity_.super.onScoreLoaded(response);
      }
    });
  }
  
  public final void loadScore()
  {
    // The base load runs on BackgroundExecutor, so this never blocks the UI thread that called it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          HealthScoreThisMonthActivity_.super.loadScore();
        }
        catch (Throwable e)
        {
          // Any throwable from the base load is passed to the default uncaught-exception handler
          // together with the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static final class ThisMonthIntentBuilder
    extends ActivityIntentBuilder<ThisMonthIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public ThisMonthIntentBuilder(Context context)
    {
      super(context, HealthScoreThisMonthActivity_.class);
    }
    
    public final void startForResult(int requestCode)
    {
      // Launches from a support fragment, a platform fragment or an Activity in that order;
      // options are passed to a fragment only from API 16, and a plain context drops requestCode.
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
}
