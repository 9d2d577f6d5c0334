/*
 * Extends CreateSchoolStepClassActivity to bind its layout, read its intent extra and choose the
 * threads its calls run on. onCreate installs a private notifier, reads the startFromClassUpgrade
 * extra and prepares the helper and loader before super.onCreate. It then sets the layout, and
 * that setContentView call fires onViewChanged to bind the four count fields and two layout rows.
 * submitClassNumbers runs the parent's logic on a background executor, while showMessage is posted
 * back to the main thread. IntentBuilder starts this screen from a fragment, an activity or a
 * plain context.
 */
package torvafen.android.activity.school;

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
import android.widget.EditText;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class CreateSchoolStepClassActivity_
  extends CreateSchoolStepClassActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its listener from onCreate on; each setContentView overload fires it,
   * so views are bound right after any layout is set.
   */
  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted through it from a background task runs on the UI
   * thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  /**
   * Callers start the screen through this builder, which targets this subclass rather than the
   * parent so the binding below applies.
   */
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  /**
   * Copies the startFromClassUpgrade extra into the parent's field; when there are no extras or no
   * such key, the field keeps its current value. It runs in onCreate before the layout is bound,
   * and again from setIntent.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("startFromClassUpgrade"))) {
      startFromClassUpgrade = extras.getBoolean("startFromClassUpgrade");
    }
  }
  
  /**
   * Meets the HasViews contract; lookups made in onViewChanged resolve against this activity's
   * content view.
   */
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /**
   * Runs after each setContentView call. It looks up the views, gives the loading dialog to the
   * helper before handing the helper to the data loader, tags each count field with a
   * ClassNumber.ClassType and installs one CountWatcher.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    bigCount = ((EditText)hasViews.findViewById(R.id.mBigCount));
    middleLayout = hasViews.findViewById(R.id.mMiddleLayout);
    littleCount = ((EditText)hasViews.findViewById(R.id.mLittleCount));
    smallCount = ((EditText)hasViews.findViewById(R.id.mSmallCount));
    bigLayout = hasViews.findViewById(R.id.mBigLayout);
    middleCount = ((EditText)hasViews.findViewById(R.id.mMiddleCount));
    activityHelper.loadingDialog = loadingDialog;
    dataLoader.setHelper(activityHelper);
    // The tags do not follow the field names: littleCount carries SMALL and smallCount carries
    // YOUNGER, so use the tag, not the name, to tell the class type.
    littleCount.setTag(ClassNumber.ClassType.SMALL);
    smallCount.setTag(ClassNumber.ClassType.YOUNGER);
    middleCount.setTag(ClassNumber.ClassType.MIDDLE);
    bigCount.setTag(ClassNumber.ClassType.BIG);
    setCountWatcher(new CreateSchoolStepClassActivity.CountWatcher());
    // Both rows hide when the screen starts from a class upgrade: a true flag gives
    // setVisible(..., false), and a false flag leaves them shown. The flag must be read before
    // this runs, and onCreate reads it before setting the layout.
    ViewUtil.setVisible(middleLayout, !startFromClassUpgrade);
    ViewUtil.setVisible(bigLayout, !startFromClassUpgrade);
  }
  
  /**
   * Returns at once, and the parent's submitClassNumbers runs on the BackgroundExecutor thread, so
   * no result or exception reaches the caller.
   */
  @Override
  public final void submitClassNumbers(final List<ClassNumber> classNumbers)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // The qualified super call reaches the parent's body; an unqualified call would land
          // back in this override and queue the task again.
          CreateSchoolStepClassActivity_.super.submitClassNumbers(classNumbers);
        }
        catch (Throwable e)
        {
          // Any throwable goes to the process-wide default uncaught handler instead of vanishing
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Lets the background submit task report to the user; the parent's showMessage runs later on the
   * main thread, not during this call.
   */
  @Override
  public final void showMessage(final String message)
  {
    mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        CreateSchoolStepClassActivity_.super.showMessage(message);
      }
    });
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Platforms before API 5 do not route the back key to onBackPressed themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Order matters here. The helper, loader and extra are set before super.onCreate, the previous
   * notifier is restored after it, and the layout is set last so onViewChanged finds all three
   * ready.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Route view-change notifications of this activity to its own notifier while it initializes
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    // Puts back the notifier that was current before, so objects created later do not register
    // with this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_createschool_stepclass);
  }
  
  /**
   * Each overload rebinds every field after the content changes.
   */
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    bindingHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    bindingHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    bindingHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readIntentExtras();
  }
  
  /**
   * startForResult uses the first launcher it has, in this order: support fragment, platform
   * fragment, the calling activity, then a plain context.
   */
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, CreateSchoolStepClassActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
      }
      else if (fragment != null)
      {
        // A fragment launch passes the options bundle only on API 16 and up; older versions drop
        // lastOptions.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      }
      else if ((context instanceof Activity))
      {
        // ActivityCompat passes the options bundle in a way that works across API levels.
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        // A context that is not an activity cannot get a result back, so requestCode has no effect
        // on this path and the next.
        context.startActivity(intent, lastOptions);
      }
      else
      {
        context.startActivity(intent);
      }
    }
  }
}
