/*
 * Adds extras loading, view binding, click handling and a launcher to the class-notice detail
 * screen. onCreate creates the comments adapter and copies the extras, runs the base onCreate and
 * then sets the detail layout. Setting the layout makes onViewChanged bind every view and wire the
 * reply, sender-name and send-comment clicks. It then hands the adapter the reply settings and
 * runs the base initViews. The send button posts a JSON reply for the current notice to the REST
 * API, showing a loading dialog while the request runs.
 */
package torvafen.android.activity.classgroup.notice;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassNoticeReplyDialogCallback;
import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.model.ReplyRequest;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.classgroup.MomentCommentsAdapter;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;

public final class ClassNoticeDetailActivity_
  extends ClassNoticeDetailActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static ClassNoticeDetailActivity_.IntentBuilder builder(Context context)
  {
    return new IntentBuilder(context);
  }

  /**
   * "mDisableReply" fills replyDisabled and "mClassMomentId" fills noticeId. Senders must use
   * these keys, and a missing key keeps the field's value.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mDisableReply"))
        this.replyDisabled = extras.getBoolean("mDisableReply");
      if (extras.containsKey("mClassMomentId"))
        this.noticeId = extras.getLong("mClassMomentId");
    }
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Views are looked up in the layout just set; any id missing from it leaves its field null.
    this.commentInput = ((EditText)hasViews.findViewById(R.id.mTextComment));
    this.commentList = ((ListView)hasViews.findViewById(R.id.mCommentList));
    this.picturesContainer = ((LinearLayout)hasViews.findViewById(R.id.mPicturesContainer));
    this.mainScrollView = ((ScrollView)hasViews.findViewById(R.id.mMainScrollView));
    this.timeView = ((TextView)hasViews.findViewById(R.id.mNoticeTime));
    this.schoolNoticeView = ((TextView)hasViews.findViewById(R.id.mSchoolNotice));
    this.senderNameView = ((TextView)hasViews.findViewById(R.id.mSenderName));
    this.commentLayout = hasViews.findViewById(R.id.mCommentLayout);
    this.sendCommentView = ((TextView)hasViews.findViewById(R.id.mSendComment));
    this.contentView = ((LinkEnableTextView)hasViews.findViewById(R.id.mNoticeContent));
    this.commentCountView = ((TextView)hasViews.findViewById(R.id.mCommentCount));
    this.sendButton = ((Button)hasViews.findViewById(R.id.mButtonSendComment));
    this.titleView = ((TextView)hasViews.findViewById(R.id.mNoticeTitle));
    this.coverImage = ((ImageView)hasViews.findViewById(R.id.mNoticeImage));
    if (this.sendCommentView != null)
      this.sendCommentView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Opens the base class's reply input with the arguments 0L and null.
          ClassNoticeDetailActivity_.this.showReplyInput(0L, null);
        }
      });
    if (this.senderNameView != null)
      this.senderNameView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          ClassNoticeDetailActivity activity = ClassNoticeDetailActivity_.this;
          // notice is set by the base class. Until then a tap on the sender name does nothing, and
          // nothing is tracked.
          if (activity.notice != null)
          {
            EventReport.trackSimpleEvent(activity, "classgroup_classnotice_username");
            // The tap is tracked first, then the sender's user card opens, keyed by the notice's
            // senderId.
            UserCardActivity.start(activity, activity.notice.senderId);
          }
        }
      });
    if (this.sendButton != null)
      this.sendButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          ClassNoticeDetailActivity activity = ClassNoticeDetailActivity_.this;
          String content = activity.commentInput.getText().toString();
          // isEmpty is true for null or zero-length text, so an empty box shows a toast and sends
          // nothing. Text of only spaces is still sent.
          if (TextUtils.isEmpty(content))
          {
            AlertUtil.showToast(R.string.toast_input_reply);
          }
          else
          {
            // Post the reply to the notice
            ReplyRequest request = new ReplyRequest();
            // repliedUserId comes from the activity's current state, so a reply aimed at a user
            // carries that user's id.
            request.repliedUserId = activity.repliedUserId;
            request.content = content;
            ClassNoticeResourceImpl api = ClassNoticeResourceImpl.getInstance();
            long noticeId = activity.noticeId;
            ClassNoticeDetailActivity.ReplyCallback callback = new ClassNoticeDetailActivity.ReplyCallback(activity);
            LoadingDialog dialog = activity.loadingDialog;
            // The notice id fills the path template: noticeId 42 gives
            // "/classsquare/notice/reply/create/42".
            String path = "/classsquare/notice/reply/create/{noticeId}".replace("{noticeId}", String.valueOf(noticeId));
            // The session key goes into the query string. The fixed locale keeps the formatting
            // the same on every device.
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            Post restRequest = new Post(Uris.buildRestURLForNewAPI(path, query));
            restRequest.setBody(JsonUtil.toJson(request));
            // The dialog is shown only if the activity has one. The same reference goes to the
            // callback, which can then deal with it when the request ends.
            if (dialog != null)
            {
              dialog.show();
            }
            // The request runs through the UI executer. ClassNoticeReplyDialogCallback receives
            // the API instance, the dialog and the activity's ReplyCallback.
            HttpUIExecuter.execute(restRequest, new ClassNoticeReplyDialogCallback(api, dialog, callback));
          }
        }
      });
    // The adapter exists because onCreate creates it before the layout is set. These settings pass
    // the activity's reply listener, fragment manager and reply flag to each comment row.
    this.commentsAdapter.sendReplyListener = this.replyListener;
    this.commentsAdapter.fragmentManager = getFragmentManager();
    this.commentsAdapter.replyDisabled = this.replyDisabled;
    this.activityHelper = new ActivityHelper(this);
    // When replies are disabled, the send-comment view is hidden.
    ViewUtil.setVisible(this.sendCommentView, !this.replyDisabled);
    // the base's own setup of the page (adapter, visitors, reply box) runs once here
    initViews();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Created before super.onCreate and before the layout, so the base onCreate and onViewChanged
    // both find a non-null adapter.
    this.commentsAdapter = new MomentCommentsAdapter(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged, so all views, click handlers and initViews
    // run after the base onCreate.
    setContentView(R.layout.activity_class_notice_detail);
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
    // Re-reads noticeId and replyDisabled only. The adapter flag and the visibility set in
    // onViewChanged are not redone.
    loadExtras();
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<ClassNoticeDetailActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, ClassNoticeDetailActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // Prefers a support fragment, then a framework fragment, then an activity context. A plain
      // context uses startActivity and gets no result back.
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
