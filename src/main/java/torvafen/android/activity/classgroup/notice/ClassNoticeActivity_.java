/*
 * Adds extras loading, view binding, background loading and launchers to the class-notice list
 * screen. onCreate sets up a notice intent builder and copies the extras, runs the base onCreate
 * and then sets the list layout. Setting the layout makes onViewChanged bind the grid and
 * pull-to-refresh views. Calls to loadNotices run the base implementation on a background thread.
 * IntentBuilder opens the screen from a fragment, an activity or a plain context.
 */
package torvafen.android.activity.classgroup.notice;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class ClassNoticeActivity_
  extends ClassNoticeActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static ClassNoticeActivity_.IntentBuilder builder(Context context)
  {
    return new IntentBuilder(context);
  }

  /**
   * The extra keys differ from the field names: "isSchoolNotice" fills schoolNotice, "mReadOnly"
   * fills readOnly and "mCurrentClassId" fills currentClassId. A missing key keeps the field's
   * current value.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("isSchoolNotice"))
        this.schoolNotice = extras.getBoolean("isSchoolNotice");
      if (extras.containsKey("mReadOnly"))
        this.readOnly = extras.getBoolean("mReadOnly");
      if (extras.containsKey("mCurrentClassId"))
        this.currentClassId = extras.getLong("mCurrentClassId");
    }
  }

  public View findViewById(int id)
  {
  	return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // These fields stay null until the layout is set, which happens only after the base onCreate.
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    this.pullToRefreshView = ((PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView));
  }

  @Override
  public final void loadNotices(final long classId, final boolean isOldData)
  {
    // Every call queues the base loadNotices on the background executor with no delay. The caller
    // returns at once, so code in loadNotices must not touch views directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ClassNoticeActivity_.super.loadNotices(classId, isOldData);
          return;
        }
        catch (Throwable throwable)
        {
          // Errors from the base load go to the default uncaught-exception handler of the worker
          // thread instead of being thrown to the caller.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The builder is created before super.onCreate so the base class can use intentBuilder during
    // its own onCreate.
    this.intentBuilder = ContextIntentBuilder.builder(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the base onCreate, so the grid and refresh views are bound only from
    // this point on.
    setContentView(R.layout.activity_data_list);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Re-reads the extras only; the bound views and any loaded notices stay as they are.
    loadExtras();
  }

  /**
   * Notice intent builder created through a static factory because its constructor is private. It
   * keeps the context it was given.
   */
  public static final class ContextIntentBuilder extends ClassNoticeActivity.NoticeIntentBuilder
  {
    private Context context;

    private ContextIntentBuilder(Context context)
    {
      super(context);
      this.context = context;
    }

    public static ContextIntentBuilder builder(Context context)
    {
      return new ContextIntentBuilder(context);
    }
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<ClassNoticeActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, ClassNoticeActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // Prefers a support fragment, then a framework fragment, then an activity context. From a
      // plain context, startActivity is used and no result is delivered.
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
