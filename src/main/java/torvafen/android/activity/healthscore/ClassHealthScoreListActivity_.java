/*
 * Lists health scores either for one class or for the whole school, chosen by the mStartType
 * extra. onCreate creates the activity helper and HealthValueLoader, reads extras, runs the base
 * onCreate and then sets the layout, which fires onViewChanged. That method binds the list, builds
 * the header and picks a path. "Teacher" shows the loading dialog and loads class scores on a
 * background executor; "SchoolMaster" shows the response the caller passed in. Loader callbacks
 * are posted to the main thread through uiHandler before the base class handles them.
 */
package torvafen.android.activity.healthscore;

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
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.healthscore.adapter.ClassHealthScoreListAdapter;
import torvafen.android.data.request.HealthValueLoader;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ClassHealthScoreListActivity_
  extends ClassHealthScoreListActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted here runs on the UI thread no matter which thread
   * posts it.
   */
  private Handler uiHandler = new Handler(Looper.getMainLooper());
  
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader must exist before super.onCreate and before onViewChanged, which
    // attaches the loader to the helper.
    this.mActivityHelper = ActivityHelper.getInstance(this);
    this.mLoader = new HealthValueLoader(this);
    // Extras must be read before the layout is set, since onViewChanged branches on mStartType.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_class_health_value_list);
  }
  
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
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
  
  public static ListIntentBuilder intentBuilder(Context context)
  {
    return new ListIntentBuilder(context);
  }
  
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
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
    this.mListView = ((ListView)hasViews.findViewById(R.id.mListView));
    setTitle("健康详情");
    // The dialog is handed to the helper before the loader is attached to that helper.
    this.mActivityHelper.loadingDialog = this.loadingDialog;
    this.mLoader.attach(this.mActivityHelper);
    this.mHeaderView = View.inflate(this, R.layout.header_class_health_score_list, null);
    // The three header text views are kept in fields rather than locals, so they stay reachable
    // after this method returns.
    this.mHealthScore = ((TextView)this.mHeaderView.findViewById(R.id.mHealthScore));
    this.mDesp = ((TextView)this.mHeaderView.findViewById(R.id.mDesp));
    this.mDate = ((TextView)this.mHeaderView.findViewById(R.id.mDate));
    this.mAdapter = new ClassHealthScoreListAdapter(this);
    // The header is added before setAdapter, because older ListView versions refuse a header once
    // an adapter is set.
    this.mListView.addHeaderView(this.mHeaderView);
    this.mListView.setAdapter(this.mAdapter);
    // With the literal first, a null mStartType just fails both tests, so no load starts and no
    // school score is shown.
    if ("Teacher".equals(this.mStartType))
    {
      // The dialog is shown here on the UI thread; the load itself returns at once and runs on a
      // worker thread.
      this.loadingDialog.show();
      loadClassScore();
    }
    else if ("SchoolMaster".equals(this.mStartType))
    {
      // The super call runs the base implementation directly on the UI thread, using
      // mSchoolHealScoreResponse taken from the extras.
      super.showSchoolScore();
    }
  }
  
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("mStartType")) {
        this.mStartType = extras_.getString("mStartType");
      }
      if (extras_.containsKey("mSchoolHealScoreResponse")) {
        // The value is read as Serializable and cast, so a value of any other type under this key
        // throws ClassCastException here.
        this.mSchoolHealScoreResponse = ((SchoolHealthyScoreResponse)extras_.getSerializable("mSchoolHealScoreResponse"));
      }
    }
  }
  
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Only the fields are refreshed; the list and header built in onViewChanged stay as they are.
    loadExtras();
  }
  
  public final void onClassScoreLoaded(final SchoolHealthyScoreResponse response)
  {
    // Whatever thread calls this, the base handler runs later on the main thread, so this method
    // returns before the response is handled.
    this.uiHandler.post(new Runnable()
    {
      public final void run()
      {
        ClassHealthScoreListActivity_.super.onClassScoreLoaded(response);
      }
    });
  }
  
  public final void onScoreLoaded(final SchoolHealthyScoreResponse response)
  {
    // Same hop to the main thread as onClassScoreLoaded, for the other loader callback.
    this.uiHandler.post(new Runnable()
    {
      public final void run()
      {
        ClassHealthScoreListActivity_.super.onScoreLoaded(response);
      }
    });
  }
  
  public final void loadScore()
  {
    // The base loadScore runs on the background executor, so this call returns without waiting for
    // it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassHealthScoreListActivity_.super.loadScore();
        }
        catch (Throwable e)
        {
          // Any throwable from the base method is handed to the default uncaught-exception
          // handler, together with the worker thread it was thrown on.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public final void loadClassScore()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          // This override is the one onViewChanged reaches on the Teacher path, so class loading
          // never blocks the UI thread.
          ClassHealthScoreListActivity_.super.loadClassScore();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static final class ListIntentBuilder
    extends ActivityIntentBuilder<ListIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public ListIntentBuilder(Context context)
    {
      super(context, ClassHealthScoreListActivity_.class);
    }
    
    public final void startForResult(int requestCode)
    {
      // Dispatch order is support fragment, platform fragment, Activity context, then plain
      // startActivity, which ignores requestCode.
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
