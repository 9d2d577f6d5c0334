/*
 * Hosts the teacher's class-member management screen, with lists for members, invitations and
 * applications plus a button that opens a share dialog for the class invitation. onViewChanged
 * binds the views, connects the loading dialog, DataLoader2 and ActivityPresenter through the
 * shared ActivityHelper, attaches one adapter per list and starts the first load. Data operations
 * are each moved onto a BackgroundExecutor worker, while result, choice and message callbacks are
 * reposted to the main looper before the inherited versions run. onCreate creates the helper,
 * presenter and loader before super.onCreate and inflates the layout after it, which fires
 * onViewChanged.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.ClassMemberForTeacherAdapter;
import torvafen.android.adapter.ClassMembersAdapter;
import torvafen.android.adapter.ClassMembersInviteAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.data.loader.DataLoader2;
import com.torvafen.http.model.TeacherInviteModel;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.db.po.relation.ClassMembersResponse;
import torvafen.android.db.po.relation.SharedInviteModel;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.dialog.ShareSelectDialog;

public final class ClassMembersForTeacherActivity_ extends ClassMembersForTeacherActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the registration made in onCreate; each setContentView overload notifies it, which
   * runs onViewChanged.
   */
  private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());

  public final void onCreate(Bundle savedInstanceState)
  {
    // Makes viewHolder current for the registration and for super.onCreate; the saved notifier is
    // restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.getInstance(this);
    this.activityPresenter = new ActivityPresenter(this);
    // The loader exists from here but receives its helper only in onViewChanged, so until the
    // layout is set it has none.
    this.dataLoader = new DataLoader2(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation fires onViewChanged, which binds views and queues the first load.
    setContentView(R.layout.activity_class_member_for_teacher);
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

  public static ClassMembersForTeacherIntentBuilder intentBuilder(Context context)
  {
    return new ClassMembersForTeacherIntentBuilder(context);
  }

  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5, a first KEYCODE_BACK press is sent to onBackPressed by hand; super still
    // gets the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public View findViewById(int id)
  {
    // Delegating lookup that lets this class satisfy HasViews.
    return super.findViewById(id);
  }

  public final void onViewChanged(HasViews hasViews)
  {
    this.mSendNotifButton = ((Button)hasViews.findViewById(R.id.mSendNotifButton));
    this.membersList = ((ListView)hasViews.findViewById(R.id.mMembersList));
    this.invitedLayout = hasViews.findViewById(R.id.mInvitedLayout);
    this.invitedList = ((ListView)hasViews.findViewById(R.id.mInvitedList));
    this.appliedLayout = hasViews.findViewById(R.id.mAppliedLayout);
    this.appliedList = ((ListView)hasViews.findViewById(R.id.mAppliedList));
    this.membersLayout = hasViews.findViewById(R.id.mMembersLayout);
    this.invitedTitle = ((TextView)hasViews.findViewById(R.id.mInvitedTitle));
    this.invitedDisplay = ((TextView)hasViews.findViewById(R.id.mInvitedDisplay));
    this.noDataText = ((TextView)hasViews.findViewById(R.id.mNoDataTextView));
    // Only the button is null-checked, so a layout without it still works here; the other views
    // are used unchecked below.
    if (this.mSendNotifButton != null)
      this.mSendNotifButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // Without a response carrying a sharedInviteModel the click does nothing; e.g. a tap while
        // response is still null is ignored.
        if ((ClassMembersForTeacherActivity_.this.response != null) && (ClassMembersForTeacherActivity_.this.response.sharedInviteModel != null))
        {
          ClassMembersForTeacherActivity activity = ClassMembersForTeacherActivity_.this;
          SharedInviteModel sharedInviteModel = activity.response.sharedInviteModel;
          // The display URL is stored on the activity as well as passed to the dialog.
          activity.shareImageUrl = ImageUtil.toDisplayUrl(sharedInviteModel.schoolPicture);
          // ZONE_INSIDE is collected here and removed from the dialog's choices before it is
          // shown.
          ArrayList<ShareSelectDialog.ShareType> zoneTypes = new ArrayList<ShareSelectDialog.ShareType>();
          zoneTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
          ShareSelectDialog shareDialog = new ShareSelectDialog(activity, activity.shareCallback, sharedInviteModel.schoolName, sharedInviteModel.desp, activity.shareImageUrl);
          // The preview callback is assigned after construction and before show.
          shareDialog.previewCallback = activity.previewCallback;
          shareDialog.removeShareTypes(zoneTypes);
          shareDialog.show();
        }
      }
    });
    // The loading dialog is shared through the helper, which is then given to both the loader and
    // the presenter.
    this.activityHelper.loadingDialog = this.loadingDialog;
    this.dataLoader.setHelper(this.activityHelper);
    this.activityPresenter.setHelper(this.activityHelper);
    this.applyAdapter = new ClassMembersAdapter(this, this.applyActionListener);
    // The activity serves both as the listener passed in and as the click listener set on the
    // adapter.
    this.membersAdapter = new ClassMemberForTeacherAdapter(this, this);
    this.membersAdapter.clickListener = this;
    this.inviteAdapter = new ClassMembersInviteAdapter(this, this.inviteActionListener);
    // Each list gets its own adapter: invites, members and applications.
    this.invitedList.setAdapter(this.inviteAdapter);
    this.membersList.setAdapter(this.membersAdapter);
    this.appliedList.setAdapter(this.applyAdapter);
    // Shown on the UI thread before the background load is queued.
    this.loadingDialog.show();
    loadData();
  }

  public final void showErrorMessage(final String errorMsg)
  {
    // Each result and message method in this class posts the same way: the inherited method runs
    // on the main-looper handler, so it can update views even when called from a worker, and runs
    // after the current message even when called on the UI thread.
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.showErrorMessage(errorMsg);
      }
    });
  }

  public final void onInvitesLoaded(final List<TeacherInviteModel> infos)
  {
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.onInvitesLoaded(infos);
      }
    });
  }

  /**
   * The class list and the member are captured as finals and passed unchanged to the inherited
   * method on the UI thread.
   */
  public final void showClassChoices(final List<SimpleClassModel> list, final ClassChildMember infoPO)
  {
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.showClassChoices(list, infoPO);
      }
    });
  }

  public final void onMembersLoaded(final ClassMembersResponse rsp)
  {
    // The whole response is handed over on the UI thread.
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.onMembersLoaded(rsp);
      }
    });
  }

  /**
   * Operation errors and plain messages follow the same posting rule; the text is captured
   * unchanged.
   */
  public final void showOperationError(final String errorMsg)
  {
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.showOperationError(errorMsg);
      }
    });
  }

  public final void showMessage(final String message)
  {
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForTeacherActivity_.super.showMessage(message);
      }
    });
  }

  public final void handleMember(final ClassChildMember classChildMember)
  {
    // Each operation method from here on runs the inherited method on a BackgroundExecutor worker
    // with zero delay and returns immediately; a Throwable is passed to the thread's default
    // uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.handleMember(classChildMember);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public final void refreshData()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.refreshData();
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
   * classId is captured as a final long for the worker task.
   */
  public final void requestForClass(final long classId)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.requestForClass(classId);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public final void removeForClass(final long classId)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.removeForClass(classId);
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
   * The worker gets the same list object the caller passed, so the caller should not change it
   * while the task runs.
   */
  public final void submitUsers(final ArrayList<SimpleUserModel> users)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.submitUsers(users);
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
   * Called from onViewChanged for the first load; it returns before the load finishes.
   */
  public final void loadData()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForTeacherActivity_.super.loadData();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class ClassMembersForTeacherIntentBuilder extends ActivityIntentBuilder<ClassMembersForTeacherActivity_.ClassMembersForTeacherIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ClassMembersForTeacherIntentBuilder(Context context)
    {
      super(context, ClassMembersForTeacherActivity_.class);
    }

    /**
     * Launch order: support fragment, platform fragment, Activity context through ActivityCompat,
     * then any other context; e.g. from a plain context the activity starts without a request
     * code, so no result returns.
     */
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
      {
        // Platform fragments accept options only from API 16; older devices drop lastOptions.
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
