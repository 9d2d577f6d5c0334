/*
 * Shows a school-level health score screen with three background images, a progress view and score
 * texts, and links to the class list and this-month screens. onCreate creates the helper and
 * loader, runs the base onCreate, and sets the layout only if no view has been bound yet. Setting
 * the layout fires onViewChanged, which binds views, wires click handlers, prepares the images,
 * shows the loading dialog and starts loadScore on a background thread. The result reaches the
 * base onScoreLoaded on the main thread via uiHandler. Once mSchoolHealScoreResponse is non-null,
 * the click handlers pass it to ClassHealthScoreListActivity_.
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
import torvafen.android.ui.helper.PageHelper;

public final class HealthScoreMainActivity_
  extends HealthScoreMainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier that maps every setContentView call onto onViewChanged for this activity.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private Handler uiHandler = new Handler(Looper.getMainLooper());
  
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader are created before super.onCreate, so they are ready even if the base
    // onCreate sets a layout and so triggers onViewChanged from inside it.
    this.mActivityHelper = ActivityHelper.getInstance(this);
    this.mLoader = new HealthValueLoader(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The base's onCreate sets this layout (and so runs onViewChanged) itself; set once only.
    if (this.mHealthValueScore == null) {
    // A second run of onViewChanged would wire the listeners again, show the dialog again and
    // start a second loadScore; the null check keeps that to one run.
    setContentView(R.layout.activity_health_value_main);
    }
  }
  
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // The notify comes after the layout is attached, so the lookups in onViewChanged see the new
    // views.
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static MainIntentBuilder intentBuilder(Context context)
  {
    return new MainIntentBuilder(context);
  }
  
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK 5, onBackPressed is not dispatched by the platform, so a first press of key code 4
    // is routed to it by hand.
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
    // A lookup returns null if the layout lacks that id. The listeners below are guarded against
    // null, but the three background images are used further down without a check, so the layout
    // must contain them.
    this.mBgYellow = ((ImageView)hasViews.findViewById(R.id.mBgYellow));
    this.mHealthValueStateBg = ((LinearLayout)hasViews.findViewById(R.id.mHealthValueStateBg));
    this.mLastMonthHealth = ((LinearLayout)hasViews.findViewById(R.id.mLastMonthHealth));
    this.mWatchInfo = ((TextView)hasViews.findViewById(R.id.mWatchInfo));
    this.mBgGreen = ((ImageView)hasViews.findViewById(R.id.mBgGreen));
    this.mHoloCircularProgress = ((HoloCircularProgressBar)hasViews.findViewById(R.id.mHoloCircularProgress));
    this.mLastDate = ((TextView)hasViews.findViewById(R.id.mLastDate));
    this.mHealthValueScore = ((TextView)hasViews.findViewById(R.id.mHealthValueScore));
    this.mHealthValueDesp = ((TextView)hasViews.findViewById(R.id.mHealthValueDesp));
    this.mBgOrange = ((ImageView)hasViews.findViewById(R.id.mBgOrange));
    if (this.mLastMonthHealth != null) {
      this.mLastMonthHealth.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // A request code of -1 asks for no result, so the launch behaves like a plain
          // startActivity.
          HealthScoreThisMonthActivity_.intentBuilder(HealthScoreMainActivity_.this).startForResult(-1);
        }
      });
    }
    if (this.mHealthValueScore != null) {
      this.mHealthValueScore.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          HealthScoreMainActivity activity = HealthScoreMainActivity_.this;
          // Nothing opens until a response is present; it travels as a Serializable extra with
          // start type SchoolMaster, the branch in the list screen that shows the school score
          // without loading.
          if (activity.mSchoolHealScoreResponse != null) {
            ClassHealthScoreListActivity_.intentBuilder(activity).extra("mSchoolHealScoreResponse", activity.mSchoolHealScoreResponse)
              .extra("mStartType", "SchoolMaster").startForResult(-1);
          }
        }
      });
    }
    if (this.mWatchInfo != null) {
      this.mWatchInfo.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          HealthScoreMainActivity activity = HealthScoreMainActivity_.this;
          // Same target and extras as the score click, so both views lead to the same list.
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
    // The helper receives the dialog before the loader is attached to it.
    this.mActivityHelper.loadingDialog = this.loadingDialog;
    this.mLoader.attach(this.mActivityHelper);
    // 0 is View.VISIBLE and 255 is full opacity, so all three images start visible and opaque
    // before any score has arrived.
    this.mBgOrange.setVisibility(0);
    this.mBgYellow.setVisibility(0);
    this.mBgGreen.setVisibility(0);
    this.mBgOrange.getDrawable().setAlpha(255);
    this.mBgYellow.getDrawable().setAlpha(255);
    this.mBgGreen.getDrawable().setAlpha(255);
    this.mPageHelper = new PageHelper(this);
    // The dialog is shown on the UI thread first; loadScore then returns at once and works on a
    // background thread.
    this.loadingDialog.show();
    loadScore();
  }
  
  public final void onScoreLoaded(final SchoolHealthyScoreResponse response)
  {
    // Defers the base handler to the main thread, so callers from a worker thread never touch
    // views directly.
    this.uiHandler.post(new Runnable()
    {
      public final void run()
      {
        HealthScoreMainActivity_.super.onScoreLoaded(response);
      }
    });
  }
  
  public final void loadScore()
  {
    // The base loadScore runs on the background executor; the result comes back through
    // onScoreLoaded.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          HealthScoreMainActivity_.super.loadScore();
        }
        catch (Throwable throwable)
        {
          // A throwable from the base load goes to the default uncaught-exception handler with the
          // worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  public static final class MainIntentBuilder
    extends ActivityIntentBuilder<MainIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public MainIntentBuilder(Context context)
    {
      super(context, HealthScoreMainActivity_.class);
    }
    
    public final void startForResult(int requestCode)
    {
      // Prefers a support fragment, then a platform fragment, then an Activity context; the final
      // startActivity branches ignore requestCode.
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
