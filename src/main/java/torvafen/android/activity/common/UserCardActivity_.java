/*
 * Attaches the user-card screen to UserCardActivity through AndroidAnnotations. onCreate creates
 * the data helper and AttentionLoader and reads the user id from the intent, then sets the layout.
 * Setting the layout fires onViewChanged, which binds the views, builds the pull-to-zoom header,
 * zoom and content panes, and attaches the adapters and listeners. loadProfile, requestAttention
 * and requestCancelAttention run the superclass work on a BackgroundExecutor thread. showProfile,
 * onAttentionResult and onCancelAttentionResult post the superclass work to the main thread.
 * IntentBuilder starts the screen, with or without a result.
 */
package torvafen.android.activity.common;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.discover.topic.TopicListAdapter;
import torvafen.android.data.service.AttentionLoader;
import torvafen.android.db.po.UserHouseProfile;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.imagepreview.RotateLoadingImageView;
import torvafen.android.util.LoginChecker;

public final class UserCardActivity_
  extends UserCardActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects this activity as a view listener during onCreate, and every setContentView overload
   * fires it; that is the only path by which the view fields below get bound.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so a callback posted through it runs on the UI thread whichever
   * thread delivered the result.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  /**
   * Launches this screen; the user id it needs is read back from the "mCurrentUserId" extra by
   * readIntentExtras.
   */
  public static UserCardActivity_.IntentBuilder intentBuilder(Context context)
  {
    return new UserCardActivity_.IntentBuilder(context);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Makes this activity's notifier current, so registering in the next line and during
    // super.onCreate attaches to it; the previous notifier is restored afterwards so enclosing
    // registrations are not disturbed.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader are created before super.onCreate so that superclass setup can already
    // use them.
    this.dataLoader = ActivityHelper.create(this);
    this.userHouseService = new AttentionLoader(this);
    // Extras are read before super.onCreate so currentUserId is set by the time superclass code
    // runs.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last fires onViewChanged, so every view field stays unset until this line
    // and superclass onCreate must not touch them.
    setContentView(R.layout.activity_user_card_zoom_container);
  }
  
  /**
   * Each overload notifies only after the new hierarchy is installed, so lookups in onViewChanged
   * find it; a second call binds the views and listeners again.
   */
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
    // Below API level 5 the back key (code 4) is not routed to onBackPressed, so the first,
    // non-repeated press is forwarded by hand; the event still goes on to the superclass.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Lookups return null for ids the layout lacks; only footerView and headerBackground are
    // null-checked before listeners are attached.
    this.nameText = ((TextView)hasViews.findViewById(R.id.mOpaqueUserNameText));
    this.headerBar = hasViews.findViewById(R.id.mOpaqueActionbar);
    this.headerBackground = hasViews.findViewById(R.id.mTransBackButton);
    this.footerView = hasViews.findViewById(R.id.mOpaqueBackButton);
    this.scrollView = ((PullToZoomScrollViewEx)hasViews.findViewById(R.id.mScrollView));
    this.collapsedTitle = hasViews.findViewById(R.id.mTransActionbar);
    this.loadingImage = ((RotateLoadingImageView)hasViews.findViewById(R.id.mLoadingButton));
    if (this.footerView != null) {
      this.footerView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          UserCardActivity_.this.finish();
        }
      });
    }
    if (this.headerBackground != null) {
      this.headerBackground.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          UserCardActivity_.this.finish();
        }
      });
    }
    setTitleBarEnabled(true);
    // A user id of zero or less closes the screen and returns early, leaving the scroll panes,
    // adapters and listeners unset.
    if (this.currentUserId <= 0L)
    {
      finish();
      return;
    }
    // A failed login check also ends the screen before any loader wiring.
    if (!LoginChecker.check(this))
    {
      finish();
      return;
    }
    // The callback is placed on the helper before the loader attaches it, so results from the
    // loader reach the activity.
    this.dataLoader.callback = this.callback;
    this.userHouseService.attachHelper(this.dataLoader);
    // The three layouts are inflated with no parent; the pull-to-zoom scroll view then hosts them
    // as header, zoom image and scrolling body.
    View headerView = LayoutInflater.from(this).inflate(R.layout.activity_user_card_header, null, false);
    View zoomView = LayoutInflater.from(this).inflate(R.layout.view_zoom_view, null, false);
    View contentView = LayoutInflater.from(this).inflate(R.layout.activity_user_card_content, null, false);
    this.scrollView.setHeaderView(headerView);
    this.scrollView.setZoomView(zoomView);
    this.scrollView.setScrollContentView(contentView);
    // The header spans the full width (-1 is MATCH_PARENT) and is 300 dp tall, converted to pixels
    // by DeviceUtil.
    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, DeviceUtil.dpToPx(this, 300.0F));
    this.scrollView.setHeaderLayoutParams(headerParams);
    // Header widgets are looked up in headerView and the lists in contentView, because these views
    // are not yet part of the activity's own hierarchy.
    this.chatButton = ((Button)headerView.findViewById(R.id.mSendChatMessage));
    this.avatarImage = ((ImageView)headerView.findViewById(R.id.mUserCapture));
    this.phoneText = ((TextView)headerView.findViewById(R.id.mUserName));
    this.cancelAttentionButton = ((Button)headerView.findViewById(R.id.mFollowedState));
    this.addAttentionButton = ((Button)headerView.findViewById(R.id.mUnFollowState));
    this.attentionCountText = ((TextView)headerView.findViewById(R.id.mFollowCount));
    this.headerSpacer = headerView.findViewById(R.id.mFollowLayout);
    this.fansCountText = ((TextView)headerView.findViewById(R.id.mFollowMeCount));
    this.divider = headerView.findViewById(R.id.mFollowMeLayout);
    this.nameLabel = ((TextView)headerView.findViewById(R.id.mUserAddress));
    this.levelText = ((TextView)headerView.findViewById(R.id.mFollowMeExp));
    this.topSpacer = findViewById(R.id.mFollowMeExpLayout);
    this.topicContainer = contentView.findViewById(R.id.mSendTopicMore);
    this.listView = ((ListView)contentView.findViewById(R.id.mSendRecordList));
    this.topicCountText = ((TextView)contentView.findViewById(R.id.mSendTopicTitle));
    this.recordListView = ((ListView)contentView.findViewById(R.id.mSendTopicsList));
    // Child records are scoped to currentUserId, which is already known to be positive here;
    // clicks on topic rows go through TopicPostClickListener.
    this.childRecordAdapter = new UserCardActivity.ChildRecordAdapter(this, this.currentUserId);
    this.topicPostAdapter = new TopicListAdapter(this, new UserCardActivity.TopicPostClickListener(this));
    this.listView.setAdapter(this.childRecordAdapter);
    this.recordListView.setAdapter(this.topicPostAdapter);
    this.topSpacer.setOnClickListener(new UserCardActivity.HelpClickListener(this));
    this.scrollView.setOuterScrollListener(new UserCardActivity.OuterScrollListener(this));
    this.scrollView.setOnPullZoomListener(new UserCardActivity.PullZoomListener(this));
    this.avatarImage.setOnClickListener(new UserCardActivity.AvatarClickListener(this));
    this.headerSpacer.setOnClickListener(new UserCardActivity.FansClickListener(this));
    this.divider.setOnClickListener(new UserCardActivity.AttentionClickListener(this));
    this.topicContainer.setOnClickListener(new UserCardActivity.TopicClickListener(this));
    this.addAttentionButton.setOnClickListener(new UserCardActivity.AddAttentionClickListener(this));
    this.cancelAttentionButton.setOnClickListener(new UserCardActivity.CancelAttentionClickListener(this));
    this.chatButton.setOnClickListener(new UserCardActivity.ChatClickListener(this));
    setLoading(null);
  }
  
  /**
   * currentUserId is overwritten only when the extra is present; otherwise it keeps its earlier
   * value.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("mCurrentUserId"))) {
      this.currentUserId = extras.getLong("mCurrentUserId");
    }
  }
  
  /**
   * Re-reading extras keeps currentUserId in step with the latest intent, but views and adapters
   * are not rebuilt.
   */
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    readIntentExtras();
  }
  
  /**
   * Results may arrive on a worker thread; the superclass handler runs later on the main thread,
   * so this method returns before the UI changes.
   */
  @Override
  public final void onCancelAttentionResult(final String result)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        UserCardActivity_.super.onCancelAttentionResult(result);
      }
    });
  }
  
  @Override
  public final void onAttentionResult(final String result)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        UserCardActivity_.super.onAttentionResult(result);
      }
    });
  }
  
  /**
   * The profile reaches the superclass on the main thread, so it can update views directly.
   */
  @Override
  public final void showProfile(final UserHouseProfile profile)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        UserCardActivity_.super.showProfile(profile);
      }
    });
  }
  
  /**
   * The superclass request runs on a BackgroundExecutor thread and the caller returns at once; any
   * Throwable is handed to the default uncaught exception handler instead of being lost in the
   * executor.
   */
  @Override
  public final void requestCancelAttention()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", "")
    {
      @Override
      public final void execute()
      {
        try
        {
          UserCardActivity_.super.requestCancelAttention();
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
   * The profile load runs off the UI thread; its outcome comes back through showProfile, which
   * posts it to the main thread.
   */
  @Override
  public final void loadProfile()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", "")
    {
      @Override
      public final void execute()
      {
        try
        {
          UserCardActivity_.super.loadProfile();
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
   * Works the same way as requestCancelAttention; its outcome is delivered through
   * onAttentionResult.
   */
  @Override
  public final void requestAttention()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", "")
    {
      @Override
      public final void execute()
      {
        try
        {
          UserCardActivity_.super.requestAttention();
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
   * Builds the launch intent; the fragment fields decide who starts the activity and so who
   * receives the result.
   */
  public static final class IntentBuilder
    extends ActivityIntentBuilder<UserCardActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, UserCardActivity_.class);
    }
    
    /**
     * Precedence is support fragment, then framework fragment, then Activity context, then any
     * other context; options are passed only from API level 16 up, and a non-Activity context uses
     * startActivity, so requestCode is dropped and no result comes back.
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
