/*
 * Hosts the class-member list: it binds a ListView and an EmptyLayout, attaches a
 * ClassMembersForParentAdapter and starts loading. loadData runs the inherited load on a
 * BackgroundExecutor worker, and onMembersLoaded reposts delivered members to the main thread
 * before the inherited handler runs. onCreate registers this activity with its own
 * OnViewChangedNotifier around super.onCreate, then calls setContentView, whose overloads all fire
 * onViewChanged, so view binding and the first load happen only after the layout is inflated. The
 * nested builder launches the screen for a result.
 */
package torvafen.android.activity.classgroup.classmember;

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
import android.widget.ListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.ClassMembersForParentAdapter;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.data.loader.ActivityPresenter;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ClassMembersActivity_
  extends ClassMembersActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives the registration made in onCreate; every setContentView overload notifies it.
   */
  private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());

  public final void onCreate(Bundle savedInstanceState)
  {
    // Swapping the current notifier first makes registerOnViewChangedListener attach to this
    // instance; the prior notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.getInstance(this);
    this.activityPresenter = new ActivityPresenter(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation fires onViewChanged through the notifier, so all view fields are set once this
    // returns.
    setContentView(R.layout.activity_class_member_list);
  }

  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.viewHolder.notifyViewChanged(this);
  }

  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewHolder.notifyViewChanged(this);
  }

  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewHolder.notifyViewChanged(this);
  }

  public static ClassMembersIntentBuilder intentBuilder(Context context)
  {
    return new ClassMembersIntentBuilder(context);
  }

  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5, a first KEYCODE_BACK press is sent to onBackPressed by hand; super still
    // receives the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public View findViewById(int id)
  {
    // Plain delegation that lets this class satisfy HasViews.
    return super.findViewById(id);
  }

  public final void onViewChanged(HasViews hasViews)
  {
    this.mMembersList = ((ListView)hasViews.findViewById(R.id.mMembersList));
    this.emptyLayout = ((EmptyLayout)hasViews.findViewById(R.id.mEmptyLayout));
    // The list is linked as the empty layout's content view before loadData is queued below.
    this.emptyLayout.contentView = this.mMembersList;
    // The helper shares this activity's loading dialog and the presenter is given the helper
    // before the load starts.
    this.activityHelper.loadingDialog = this.loadingDialog;
    this.activityPresenter.setHelper(this.activityHelper);
    this.membersAdapter = new ClassMembersForParentAdapter(this);
    this.mMembersList.setAdapter(this.membersAdapter);
    // Shown on the UI thread before the background load is queued.
    this.loadingDialog.show();
    loadData();
  }

  public final void onMembersLoaded(final List<ClassChildMember> list)
  {
    // Reposts to the main-looper handler so the inherited handler updates the adapter on the UI
    // thread even when called from the worker.
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersActivity_.super.onMembersLoaded(list);
      }
    });
  }

  public final void loadData()
  {
    // Runs the inherited loadData off the UI thread with zero delay; this method returns
    // immediately.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersActivity_.super.loadData();
          return;
        }
        catch (Throwable e)
        {
          // A Throwable from the load is forwarded to the thread's default uncaught exception
          // handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class ClassMembersIntentBuilder extends ActivityIntentBuilder<ClassMembersActivity_.ClassMembersIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ClassMembersIntentBuilder(Context context)
    {
      super(context, ClassMembersActivity_.class);
    }

    /**
     * Launch order: support fragment, platform fragment, Activity context via ActivityCompat, then
     * a plain context, which starts without a request code and so gets no result.
     */
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
      {
        // The options overload on platform fragments needs API 16; older devices drop lastOptions.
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
