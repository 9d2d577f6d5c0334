/*
 * Extends TopicCustemInfoActivity to bind its views, read its launch extras and move its calls
 * onto the right thread. onCreate makes bindingScope the current notifier and registers this
 * activity with it, so when the super class sets its content view, onViewChanged runs. That
 * callback looks up the view fields, adds a loading footer and a post header to the grid, attaches
 * both reply adapters and then starts initData. The show and append methods are posted to a
 * main-looper handler, while the loading and refresh style methods are handed to
 * BackgroundExecutor, whose tasks pass any throwable to the default uncaught exception handler.
 * IntentBuilder starts this activity from a context or a support fragment.
 */
package torvafen.android.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import torvafen.android.activity.R;
import torvafen.android.data.topic.TopicAdapter;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import com.torvafen.hedone.model.TopicPostDetailResponse;
import torvafen.android.libary.utils.config.ConfigFactory;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.libary.view.text.PrefixEditText;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class TopicCustemInfoActivity_
  extends TopicCustemInfoActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  /**
   * Fired by the setContentView overrides; since onCreate registers this activity with it, firing
   * it runs onViewChanged.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier bindingScope = new org.androidannotations.api.view.OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted from background tasks run on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Swap in this activity's notifier while the super class is created, then restore the previous one
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.bindingScope);
    // Registers with the notifier that is current at this point, which is bindingScope, so the
    // listener is triggered by this activity's own setContentView calls.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    // config and topicAdapter must exist before super.onCreate, because onViewChanged, triggered
    // from there, writes config.value and passes config to topicAdapter.
    this.config = ConfigFactory.create(this);
    this.topicAdapter = new TopicAdapter(this);
    // Extras are read before super.onCreate so postId, fromParent and showSoftKeyBoard are already
    // set when the super class is created and when initData later runs.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    // Putting back the previous notifier means registrations made after onCreate no longer land in
    // this activity's scope.
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final void setContentView(int resId)
  {
    super.setContentView(resId);
    // Notifying after the layout is installed lets onViewChanged find its views; each call re-runs
    // the whole binding, including inflating and adding a header and a footer.
    this.bindingScope.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.bindingScope.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.bindingScope.notifyViewChanged(this);
  }

  public static IntentBuilder intent(Context context)
  {
    // Returns a builder whose intent targets this class, ready for extras and a start call.
    return new IntentBuilder(context);
  }

  public static IntentBuilder intent(Fragment supportFragment)
  {
    // The builder keeps the support fragment, so startForResult can route the result back to that
    // fragment.
    return new IntentBuilder(supportFragment);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back key handling for platforms older than API level 5
    if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      // A repeat count of zero limits this to the first press, not key repeats from a held key;
      // the event still goes on to super.onKeyDown.
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(org.androidannotations.api.view.HasViews source)
  {
    // Views are looked up on source, the activity's own layout; an id absent from the layout
    // leaves its field null.
    this.sendCommentButton = ((Button)source.findViewById(R.id.btnSendComment));
    this.loadingView = ((RelativeLayout)source.findViewById(R.id.mLoadingView));
    this.freshListView = ((HeaderFooterGridView)source.findViewById(R.id.mShowDetailListView));
    this.commentContainer = source.findViewById(R.id.mCommentContainer);
    this.faceButton = ((ImageView)source.findViewById(R.id.face_btn));
    this.commentContent = ((PrefixEditText)source.findViewById(R.id.textCommentContent));
    this.selectImageButton = ((ImageView)source.findViewById(R.id.mSelectImageReply));
    // config has to hold configValue before setConfig hands it to topicAdapter on the next line.
    this.config.value = this.configValue;
    this.topicAdapter.setConfig(this.config);
    this.viewHelper = new torvafen.android.common.helper.ViewHelper(this);
    this.activityHelper = new ActivityHelper(this);
    // Footer inflated without a parent; it carries the loading and no-more states shown under the
    // grid.
    View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    this.loadingState = footerView.findViewById(R.id.loading_state);
    this.noMoreState = footerView.findViewById(R.id.nomore_state);
    this.noMoreStateText = ((TextView)footerView.findViewById(R.id.nomore_state_text));
    this.noMoreStateText.setTextColor(getResources().getColor(R.color.black_60));
    // 4 is View.INVISIBLE, so both states start hidden but still take up their space in the
    // footer.
    this.loadingState.setVisibility(4);
    this.noMoreState.setVisibility(4);
    this.freshListView.addFooterView(footerView);
    this.freshListView.setEnableBottomLoadMore(true);
    // This activity is the grid's load-more listener, so reaching the bottom calls back into it.
    this.freshListView.setLoadMoreListener(this);
    // Header fields below are looked up on headerView, not on source, because the header is not
    // part of the activity layout.
    View headerView = LayoutInflater.from(this).inflate(R.layout.header_topic_custem_info, null);
    this.pictureContainer = ((LinearLayout)headerView.findViewById(R.id.topic_post_header_picture_container));
    this.senderImage = ((RoundedImageView)headerView.findViewById(R.id.topic_post_header_sender_image));
    this.contentView = ((TagEnableTextView)headerView.findViewById(R.id.topic_post_header_content));
    this.titleView = ((PrettyText)headerView.findViewById(R.id.topic_post_header_title));
    this.sendTimeView = ((TextView)headerView.findViewById(R.id.topic_post_header_send_time));
    this.addConcernView = ((TextView)headerView.findViewById(R.id.topic_post_is_add_concern));
    this.hotReplyListView = ((ExpandListView)headerView.findViewById(R.id.topic_hot_reply_listview));
    this.wonderfulReplyView = ((LinearLayout)headerView.findViewById(R.id.wonderful_reply_view));
    this.wonderfulReplyCount = ((TextView)headerView.findViewById(R.id.wonderful_reply_count));
    this.groupNameView = ((TextView)headerView.findViewById(R.id.topic_post_group_name));
    this.readNumView = ((TextView)headerView.findViewById(R.id.topic_post_read_num));
    this.commentView = ((TextView)headerView.findViewById(R.id.topic_post_header_comment));
    this.freshReplyView = ((LinearLayout)headerView.findViewById(R.id.fresh_reply_view));
    this.favView = ((TextView)headerView.findViewById(R.id.topic_post_header_fav));
    this.freshReplyCount = ((TextView)headerView.findViewById(R.id.fresh_reply_count));
    this.likeView = ((TextView)headerView.findViewById(R.id.topic_post_header_like));
    this.moreView = ((TextView)headerView.findViewById(R.id.topic_post_more));
    this.tagView = ((TextView)headerView.findViewById(R.id.mTopicTag));
    this.senderCardView = headerView.findViewById(R.id.mSenderCardView);
    this.shareButton = ((RelativeLayout)headerView.findViewById(R.id.mShareBtn));
    // Header and footer are both added before setAdapter at the end of this method.
    this.freshListView.addHeaderView(headerView);
    // Two adapters over separate lists: hot replies show in the ExpandListView inside the header,
    // fresh replies fill the grid itself.
    this.hotAdapter = new PostReplyAdapter(this, this.hotReplies, this, TopicCustemInfoActivity.ReplyType.HOT);
    this.freshAdapter = new PostReplyAdapter(this, this.freshReplies, this, TopicCustemInfoActivity.ReplyType.FRESH);
    this.hotReplyListView.setAdapter(this.hotAdapter);
    this.freshListView.setAdapter(this.freshAdapter);
    // Ties the emoji panel to the emojicons container, the face button and the comment field, so
    // chosen emoji go into commentContent.
    this.emojiPopup = new com.rockerhieu.emojicon.emoji.EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), findViewById(R.id.face_btn), this.commentContent, this);
    // Both lists share one touch listener, so touching either one runs hideInputListener.
    this.hotReplyListView.setOnTouchListener(this.hideInputListener);
    this.freshListView.setOnTouchListener(this.hideInputListener);
    this.senderCardView.setOnClickListener(this.clickListener);
    // Runs last, once every view, adapter and listener exists; through the override below it runs
    // on a background thread.
    initData();
  }

  /**
   * Only keys that are present overwrite fields; for example, an intent with just key_postId
   * leaves showSoftKeyBoard and fromParent at their current values, and null extras change
   * nothing.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("key_is_show_soft_key_board"))
        this.showSoftKeyBoard = extras.getBoolean("key_is_show_soft_key_board");
      if (extras.containsKey("key_postId"))
        this.postId = extras.getLong("key_postId");
      if (extras.containsKey("key_from_parent"))
        this.fromParent = extras.getBoolean("key_from_parent");
    }
  }

  @Override
  public final void setIntent(Intent newIntent)
  {
    // Re-reading extras keeps postId and the flags in step with the new intent; no data is
    // reloaded here.
    super.setIntent(newIntent);
    readIntentExtras();
  }

  @Override
  public final void showErrorMessage(final String messages)
  {
    // Returns at once; the super method runs later on the UI thread with the captured message.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showErrorMessage(messages);
      }
    });
  }

  @Override
  public final void showInfoMessage(final String message)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showInfoMessage(message);
      }
    });
  }

  @Override
  public final void showReplies(final List<TopicPostReplyResponse> replies, final int total, final String pageTag)
  {
    // The replies list is captured by reference, not copied, so changes made to it before the
    // runnable runs are what super sees.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showReplies(replies, total, pageTag);
      }
    });
  }

  @Override
  public final void showPostDetail(final TopicPostDetailResponse detail)
  {
    // Posting keeps detail rendering on the UI thread even when called from a background load.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showPostDetail(detail);
      }
    });
  }

  @Override
  public final void appendReplies(final List<TopicPostReplyResponse> replies)
  {
    // Same posting pattern; with one main-thread handler, runnables run in the order they were
    // posted.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.appendReplies(replies);
      }
    });
  }

  @Override
  public final void showWarning(final String message)
  {
    // Posted like the other message methods, so a call from a worker thread is safe for views.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showWarning(message);
      }
    });
  }

  @Override
  public final void showHotReplies(final List<TopicPostReplyResponse> replies)
  {
    // Hot replies are rendered on the UI thread through the posted runnable.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showHotReplies(replies);
      }
    });
  }

  @Override
  public final void showMessage(final String message)
  {
    // Returns before the message is shown.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        TopicCustemInfoActivity_.super.showMessage(message);
      }
    });
  }

  @Override
  public final void loadPost()
  {
    // Hands the super call to BackgroundExecutor and returns at once; the caller gets no
    // completion signal here.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.loadPost();
          return;
        }
        catch (Throwable throwable)
        {
          // A throwable is reported to the default uncaught exception handler along with the
          // worker thread rather than lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void loadMore()
  {
    // Triggered through the load-more listener; the page fetch itself runs on the executor.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.loadMore();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void refresh()
  {
    // Same background pattern as loadPost, with the same error routing.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.refresh();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void showRepliesPage(final List<TopicPostReplyResponse> replies, final int total)
  {
    // Unlike the other posted methods, this runnable also catches throwables and reports them on
    // the UI thread.
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        try
        {
          TopicCustemInfoActivity_.super.showRepliesPage(replies, total);
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void reloadReplies()
  {
    // Reloading runs off the UI thread; results come back through the posted show methods.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.reloadReplies();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void hideLoading()
  {
    // Runs on the executor like the loading calls, not through the main handler.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.hideLoading();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void initData()
  {
    // Started from onViewChanged, after the fields and postId it depends on are set.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.initData();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public final void onLoadFinished()
  {
    // Dispatched to the executor like the other loading callbacks.
    BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          TopicCustemInfoActivity_.super.onLoadFinished();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  /**
   * Builds the launch intent for this activity and starts it, picking a start path from whichever
   * of support fragment, platform fragment or context it holds.
   */
  public static final class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment supportFragment;
    private android.app.Fragment fragment;

    public IntentBuilder(Context context)
    {
      super(context, TopicCustemInfoActivity_.class);
    }

    public IntentBuilder(Fragment fragment)
    {
      // The fragment's activity serves as the context for building the intent.
      super(fragment.getActivity(), TopicCustemInfoActivity_.class);
      this.supportFragment = fragment;
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // A support fragment is tried first so its onActivityResult receives the result.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // From API 16 the lastOptions bundle can be passed along with the request code.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      // An activity context gets the result through ActivityCompat, which also handles the options
      // bundle.
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      // A non-activity context cannot receive a result, so the intent is started without the
      // request code.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
