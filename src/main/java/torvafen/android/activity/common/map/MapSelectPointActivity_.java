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

/**
 * Reads coordinates, check time and id from the intent, and moves location results to the UI
 * thread.
 */
public final class MapSelectPointActivity_
  extends MapSelectPointActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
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
  public final void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Locator and service are built before super.onCreate and before onViewChanged, which attaches
    // the locator to the service.
    this.locator = ActivityHelper.create(this);
    this.schoolService = new MapLocationPresenter(this);
    // Coordinates must be read before onViewChanged, which uses them to decide whether to request
    // a location at once.
    readIntentExtras();
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_map_select_point_update);
  }
  
  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.retryButton = ((Button)paramHasViews.findViewById(R.id.mOk));
    this.statusText = ((TextView)paramHasViews.findViewById(R.id.mDesp));
    this.successIcon = ((ImageView)paramHasViews.findViewById(R.id.mLocaIcon));
    this.resultText = ((TextView)paramHasViews.findViewById(R.id.mLocaDesp));
    if (this.retryButton != null) {
      this.retryButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          // Marks a lookup as running. Hides status text and button (8 is GONE) and shows the
          // progress text (0 is VISIBLE). Then asks for a location with the activity as callback.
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
    this.locator.loadingDialog = this.loadingDialog;
    this.schoolService.attach(this.locator);
    // The dialog only prompts. Execution continues, so a location request can still start with GPS
    // off.
    if (!Settings.Secure.isLocationProviderEnabled(getContentResolver(), "gps")) {
      PromptDialog.showDialog(getFragmentManager(), new LocationSettingsConfirmListener(this), null, "定位失败", "无法获取您的位置信息,点击确认进入设置页面,开启定位服务", R.string.ok, R.string.cancel);
    }
    // Both coordinates equal to -1.0 means no saved point. The user must press the button, and no
    // request starts on its own.
    if ((this.latitude == -1.0D) && (this.longitude == -1.0D))
    {
      this.statusText.setText("您当前还未设置园所定位,请确保您在幼儿园中,点击下方定位按钮,将当前位置保存为园所定位.");
      this.retryButton.setText("定位");
      return;
    }
    LocationUtil.getInstance(this).requestLocation(this, true);
  }
  
  /**
   * Absent keys leave fields at their prior values. The schoolId extra is stored in userId.
   */
  private void readIntentExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("lng")) {
        this.longitude = localBundle.getDouble("lng");
      }
      if (localBundle.containsKey("mCheckTimeHour")) {
        this.hour = localBundle.getInt("mCheckTimeHour");
      }
      if (localBundle.containsKey("mCheckTimeMin")) {
        this.minute = localBundle.getInt("mCheckTimeMin");
      }
      if (localBundle.containsKey("lat")) {
        this.latitude = localBundle.getDouble("lat");
      }
      if (localBundle.containsKey("schoolId")) {
        this.userId = localBundle.getLong("schoolId");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    readIntentExtras();
  }
  
  @Override
  public final void showResult(final String paramString)
  {
    // Location results can arrive off the UI thread. Posting runs the parent's view update on the
    // main looper.
    this.handler.post(new Runnable()
    {
      public void run()
      {
        MapSelectPointActivity_.super.showResult(paramString);
      }
    });
  }
  
  @Override
  public final void submitRequest()
  {
    // Submission runs on BackgroundExecutor. Failures go to the default uncaught-exception
    // handler.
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
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<MapSelectPointActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context paramContext)
    {
      super(paramContext, MapSelectPointActivity_.class);
    }
    
    @Override
    public final void startForResult(int paramInt)
    {
      // Same order as the other builders: support fragment, then platform fragment, then Activity,
      // then a plain start with no result.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
        return;
      }
      if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, paramInt);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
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
