/*
 * Hosts a peer-contact list grouped under pinned headers: onViewChanged binds the
 * PinnedHeaderListView and an EmptyLayout, attaches a ClassMembersForPeerAdapter built with the
 * contact-click callback, and then either shows cached groups at once or shows the loading dialog.
 * In both cases loadData runs the inherited load on a BackgroundExecutor worker, and
 * onContactsLoaded reposts the delivered contacts to the main thread. onCreate registers with this
 * activity's notifier around super.onCreate and then calls setContentView, which triggers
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

import java.util.Collection;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.ClassMembersForPeerAdapter;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.data.loader.ActivityPresenter;
import com.torvafen.http.model.ChatContactsUserModel;
import torvafen.android.db.po.relation.GroupedPeerContact;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;

public final class ClassMembersForPeerActivity_ extends ClassMembersForPeerActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity's registration in onCreate and is notified by each setContentView
   * overload.
   */
  private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());

  public final void onCreate(Bundle savedInstanceState)
  {
    // The notifier being replaced is saved here and put back after super.onCreate; only
    // registrations made in between land on viewHolder.
    OnViewChangedNotifier folderViewHolder = OnViewChangedNotifier.replaceNotifier(this.viewHolder);

    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.getInstance(this);
    this.activityPresenter = new ActivityPresenter(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(folderViewHolder);
    // Triggers onViewChanged, so view binding and the cached-or-loading choice happen after the
    // layout is inflated.
    setContentView(R.layout.activity_class_member_for_peerchat);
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

  public static ClassMembersForPeerIntentBuilder intentBuilder(Context context)
  {
    return new ClassMembersForPeerIntentBuilder(context);
  }

  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5, a first press of KEYCODE_BACK is routed to onBackPressed by hand; super
    // still receives the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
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
    this.mClassMemberPeerChatList = ((PinnedHeaderListView)hasViews.findViewById(R.id.mClassMemberPeerChatList));
    this.emptyLayout = ((EmptyLayout)hasViews.findViewById(R.id.mEmptyLayout));
    // The empty layout's content view is the mBindView container, not the list itself.
    this.emptyLayout.contentView = hasViews.findViewById(R.id.mBindView);
    // The adapter holds the activity's contactClick callback from construction.
    this.peerAdapter = new ClassMembersForPeerAdapter(this, this.contactClick);
    this.mClassMemberPeerChatList.setAdapter(this.peerAdapter);
    // A null cache means nothing has been grouped yet; any non-null collection, even an empty one,
    // is shown straight away.
    Collection<GroupedPeerContact> allGroups = ClassMembersForPeerActivity.getCachedGroups();
    // Example: on a first open the cache is null, so the dialog appears and the screen waits for
    // loadData; on a later open the cached groups render immediately and loadData still runs,
    // without a dialog.
    if (allGroups == null) {
      this.loadingDialog.show();
      loadData();
    } else {
      // showGroups runs here on the UI thread, before the background load is queued.
      super.showGroups(allGroups);
      loadData();
    }
  }

  public final void onContactsLoaded(final List<ChatContactsUserModel> contacts)
  {
    // Posted to the main-looper handler so the inherited handler runs on the UI thread regardless
    // of the caller's thread.
    this.handler.post(new Runnable()
    {
      public final void run()
      {
        ClassMembersForPeerActivity_.super.onContactsLoaded(contacts);
      }
    });
  }

  public final void loadData()
  {
    // Queues the inherited loadData on a BackgroundExecutor worker with zero delay and returns at
    // once.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          ClassMembersForPeerActivity_.super.loadData();
          return;
        }
        catch (Throwable e)
        {
          // A Throwable from the load goes to the thread's default uncaught exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class ClassMembersForPeerIntentBuilder extends ActivityIntentBuilder<ClassMembersForPeerActivity_.ClassMembersForPeerIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ClassMembersForPeerIntentBuilder(Context context)
    {
      super(context, ClassMembersForPeerActivity_.class);
    }

    /**
     * Tries launchers in order and returns after the first that applies: support fragment,
     * platform fragment, Activity context, then plain context.
     */
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // Platform fragments accept options only from API 16; below that lastOptions is dropped.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        }
        else
        {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
        return;
      }
      if ((this.context instanceof Activity))
      {
        // ActivityCompat applies lastOptions where the platform supports them and delivers the
        // result to this Activity under requestCode.
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      // A non-Activity context starts the activity without a request code, so requestCode is
      // unused and no result returns.
      if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
