/*
 * Attaches the location-picking screen to MapSelectPointActivity. onCreate creates the helper and
 * MapLocationPresenter and reads coordinates, check time and an id from the intent, then sets the
 * layout, which fires onViewChanged. onViewChanged binds the status views and offers to open
 * location settings when GPS is off. It then either asks the user to press the locate button (no
 * saved coordinates) or requests the location right away. submitRequest runs on a
 * BackgroundExecutor thread, and showResult is posted back to the main thread.
 */
package torvafen.android.activity.common.map;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.service.MapLocationPresenter;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.PromptDialog;

public final class MapSelectPointActivity_
  extends MapSelectPointActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Main-looper handler used to deliver showResult on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public static MapSelectPointActivity_.IntentBuilder intentBuilder(Context context)
  {
    return new MapSelectPointActivity_.IntentBuilder(context);
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper, presenter and extras are set up before super.onCreate, so superclass setup sees
    // them.
    this.locator = ActivityHelper.create(this);
    this.schoolService = new MapLocationPresenter(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_map_select_point_update);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.retryButton = ((Button)hasViews.findViewById(R.id.mOk));
    this.statusText = ((TextView)hasViews.findViewById(R.id.mDesp));
    this.successIcon = ((ImageView)hasViews.findViewById(R.id.mLocaIcon));
    this.resultText = ((TextView)hasViews.findViewById(R.id.mLocaDesp));
    if (this.retryButton != null) {
      this.retryButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // A press marks the screen as located, hides the status text and button (8 is GONE),
          // shows the result text (0 is VISIBLE) with a progress message, and starts a location
          // request.
          MapSelectPointActivity activity = MapSelectPointActivity_.this;
          activity.hasLocated = true;
          activity.statusText.setVisibility(8);
          activity.retryButton.setVisibility(8);
          activity.resultText.setVisibility(0);
          activity.resultText.setText("定位中,正在获取您的位置...");
          LocationUtil.getInstance(activity).requestLocation(activity, true);
        }
      });
    }
    // The loading dialog is placed on the helper before the presenter attaches it, so presenter
    // work can show it.
    this.locator.loadingDialog = this.loadingDialog;
    this.schoolService.attach(this.locator);
    // The settings prompt is only shown; the rest of this method still runs whether or not the
    // user accepts.
    if (!Settings.Secure.isLocationProviderEnabled(getContentResolver(), "gps")) {
      PromptDialog.showDialog(getFragmentManager(), new LocationSettingsConfirmListener(this), null, "定位失败", "无法获取您的位置信息,点击确认进入设置页面,开启定位服务", R.string.ok, R.string.cancel);
    }
    // Both coordinates equal to -1.0 mean there is no saved point: the method sets the instruction
    // text, relabels the button and returns without requesting a location. With lat 30.5 and lng
    // -1.0 the test fails and the request below goes ahead.
    if ((this.latitude == -1.0D) && (this.longitude == -1.0D))
    {
      this.statusText.setText("您当前还未设置园所定位,请确保您在幼儿园中,点击下方定位按钮,将当前位置保存为园所定位.");
      this.retryButton.setText("定位");
      return;
    }
    // When a point is already stored, locating starts immediately without a button press.
    LocationUtil.getInstance(this).requestLocation(this, true);
  }
  
  private void readIntentExtras()
  {
    // Each field is updated only when its key is present; note that the "schoolId" extra is stored
    // in userId.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("lng")) {
        this.longitude = extras.getDouble("lng");
      }
      if (extras.containsKey("mCheckTimeHour")) {
        this.hour = extras.getInt("mCheckTimeHour");
      }
      if (extras.containsKey("mCheckTimeMin")) {
        this.minute = extras.getInt("mCheckTimeMin");
      }
      if (extras.containsKey("lat")) {
        this.latitude = extras.getDouble("lat");
      }
      if (extras.containsKey("schoolId")) {
        this.userId = extras.getLong("schoolId");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    // Replacing the intent re-reads every extra, but the located state and views are left as they
    // are.
    super.setIntent(newIntent);
    readIntentExtras();
  }
  
  /**
   * The status may come from a worker thread; the superclass runs it later on the main thread.
   */
  @Override
  public final void showResult(final String status)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        MapSelectPointActivity_.super.showResult(status);
      }
    });
  }
  
  /**
   * The superclass submission runs on a BackgroundExecutor thread with no delay; a Throwable goes
   * to the default uncaught exception handler.
   */
  @Override
  public final void submitRequest()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          MapSelectPointActivity_.super.submitRequest();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<MapSelectPointActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, MapSelectPointActivity_.class);
    }
    
    /**
     * Same precedence as in UserCardActivity_: support fragment, framework fragment, Activity
     * context, then a plain context that cannot return a result.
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
