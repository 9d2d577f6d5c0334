/*
 * Backs the news detail screen by binding its layout views, wiring the comment send button and
 * moving the parent's work onto the right threads. onCreate creates the activity helper and data
 * loader and reads the intent extras before the parent's onCreate, then sets the layout. That
 * setContentView fires onViewChanged, which binds the views, attaches the click listener and calls
 * initialize(). Loading and sending methods run the parent's code on a background executor.
 * Methods that show messages, status and replies are posted to the main looper, so they can be
 * called from that background work.
 */
package torvafen.android.activity.childteacher;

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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.http.model.TopicPostReplyCreateRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.text.PrefixEditText;

public final class ChildTeacherNewsInfoActivity_ extends ChildTeacherNewsInfoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
   * thread posts it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.create(this);
    this.dataLoader = new DataLoader(this);
    // Extras are read before super.onCreate so dataId and url are already set when the parent's
    // onCreate runs.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after the previous notifier is put back, but the listener was registered on
    // annotationHelper, which is the notifier these setContentView overrides fire.
    setContentView(R.layout.activity_information_info);
  }

  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }

  public static ChildTeacherNewsInfoIntentBuilder intentBuilder(Context context)
  {
    return new ChildTeacherNewsInfoIntentBuilder(context);
  }

  // Before API level 5 the back key is not routed to onBackPressed by the platform
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
      onBackPressed();
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.sendButton = ((Button)hasViews.findViewById(R.id.btnSendComment));
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    this.commentEdit = ((PrefixEditText)hasViews.findViewById(R.id.textCommentContent));
    this.progressBar = ((ProgressBar)hasViews.findViewById(R.id.mProgressBar));
    this.progressView = hasViews.findViewById(R.id.mProgressView);
    this.refreshView = ((RelativeLayout)hasViews.findViewById(R.id.main_pull_refresh_view));
    // The listener is attached only when the layout has the send button; initialize() below runs
    // either way.
    if (this.sendButton != null)
      this.sendButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          ChildTeacherNewsInfoActivity activity = ChildTeacherNewsInfoActivity_.this;
          // Text is trimmed first, so input of only spaces counts as empty and gets the toast
          // instead of a request.
          String content = activity.commentEdit.getText().toString().trim();
          if (!"".equals(content))
          {
            TopicPostReplyCreateRequest request = new TopicPostReplyCreateRequest();
            request.content = content;
            // The reply target is read from the activity's replyToId, replyToUserId and
            // replyToUserName at click time, so the request names whatever the parent last stored
            // there.
            request.replyToId = activity.replyToId;
            request.replyToUserId = activity.replyToUserId;
            request.replyToUserName = activity.replyToUserName;
            // sendReply is overridden below to run on the background executor, so the click
            // handler returns at once.
            activity.sendReply(request);
          }
          else
          {
            AlertUtil.showToast("");
          }
        }
      });
    initialize();
  }

  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    // getExtras returns null when the intent carries no extras; dataId and url then keep their
    // earlier values.
    if (extras == null)
      return;
    if (extras.containsKey(""))
      this.dataId = extras.getLong("");
    if (extras.containsKey("mUrl"))
      this.url = extras.getString("mUrl");
  }

  @Override
  public final void setIntent(Intent newIntent)
  {
    // Re-reading after setIntent keeps dataId and url in step with the new intent. An intent
    // delivered to onNewIntent changes them only if setIntent is called with it.
    super.setIntent(newIntent);
    readIntentExtras();
  }

  // The following overrides run the parent implementation on the main thread
  @Override
  public final void showMessage(String message, int firstValue, int secondValue)
  {
    // post queues the call even when already on the main thread, so the parent's showMessage runs
    // later and this method returns first.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsInfoActivity_.super.showMessage(message, firstValue, secondValue);
      }
    });
  }

  @Override
  public final void showStatus(String message, int code)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsInfoActivity_.super.showStatus(message, code);
      }
    });
  }

  @Override
  public final void showReplies(List<TopicPostReplyResponse> collectNews)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsInfoActivity_.super.showReplies(collectNews);
      }
    });
  }

  @Override
  public final void addReply(TopicPostReplyResponse newsReply)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsInfoActivity_.super.addReply(newsReply);
      }
    });
  }

  @Override
  public final void addReplies(List<TopicPostReplyResponse> replies)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsInfoActivity_.super.addReplies(replies);
      }
    });
  }

  // The following overrides run the parent implementation in the background
  @Override
  public final void loadPage(long id, int page)
  {
    // The parent's loadPage runs on the executor's thread, not the caller's; the posted methods
    // above are how its results can reach views from there.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsInfoActivity_.super.loadPage(id, page);
        }
        catch (Throwable e)
        {
          // Any Throwable is handed to the default uncaught exception handler, so a failure in the
          // background is reported like a crash of that thread rather than lost inside the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void refreshData()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsInfoActivity_.super.refreshData();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void sendReply(TopicPostReplyCreateRequest request)
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // Because the send runs off the UI thread, the click listener above never waits for it.
          ChildTeacherNewsInfoActivity_.super.sendReply(request);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void loadMore()
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // Like the other background wrappers, this returns before the parent's loadMore has run.
          ChildTeacherNewsInfoActivity_.super.loadMore();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public final void loadReplyPage(long id, int firstValue, int secondValue)
  {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsInfoActivity_.super.loadReplyPage(id, firstValue, secondValue);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static final class ChildTeacherNewsInfoIntentBuilder extends ActivityIntentBuilder<ChildTeacherNewsInfoIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ChildTeacherNewsInfoIntentBuilder(Context context)
    {
      super(context, ChildTeacherNewsInfoActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // Same order as the other builders: support fragment, platform fragment, Activity context,
      // then plain startActivity, where the request code is dropped.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          this.fragment.startActivityForResult(this.intent, requestCode);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
