/*
 * Runs a comment-and-rating screen for a training item: the training id and name come from the
 * launching intent, and the entered comment is submitted off the main thread. onCreate creates the
 * loading dialog and data loader, reads the extras, runs the base onCreate and then sets the
 * layout. Setting the layout fires onViewChanged, which binds the word-count hint, title, input
 * and rating bar and registers the screen itself as their text and rating listener. submitComment
 * hands the base submission to a background executor, and the nested builder starts the screen
 * from whichever caller type was supplied.
 */
package torvafen.android.activity.childteacher;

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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.http.model.TopicPostReplyCreateRequest;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class MyCommentActivity_
  extends MyCommentActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listeners registered during creation and calls them each time a content view is
   * set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Registration goes to this instance's notifier; the previous notifier is restored after the
    // base onCreate so that other screens are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The dialog and loader exist before the base onCreate and before any view binding, so base
    // code and onViewChanged can use them right away.
    this.loadingDialog = new LoadingDialog(this);
    this.trainService = new DataLoader(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the base onCreate, which means view binding happens only once the
    // base setup has run.
    setContentView(R.layout.activity_my_comment);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies after the hierarchy is installed, so the view lookups
    // in onViewChanged succeed.
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Returns a builder whose intent targets this screen; the extras it carries are read back by
   * loadExtras.
   */
  public static MyCommentIntentBuilder intentFor(Context context)
  {
    return new MyCommentIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK 5, the first press of key code 4 (back) is routed to onBackPressed, and the event
    // still reaches the base handler.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.wordCountView = ((TextView)hasViews.findViewById(R.id.mFontNumHint));
    this.hintView = ((TextView)hasViews.findViewById(R.id.mTrainNameTextView));
    this.commentInput = ((EditText)hasViews.findViewById(R.id.mContent));
    this.ratingBar = ((RatingBar)hasViews.findViewById(R.id.mRatingBar));
    // The loader gets the same dialog instance that was created in onCreate, so loading progress
    // appears on this screen.
    this.trainService.setLoadingDialog(this.loadingDialog);
    // The title shows the training name from the extras; if the key was absent it shows whatever
    // the field already held.
    this.hintView.setText(this.trainName);
    // The screen listens to its own input and rating bar, so typing and rating changes reach the
    // base class's handlers.
    this.commentInput.addTextChangedListener(this);
    this.ratingBar.setOnRatingBarChangeListener(this);
  }
  
  private void loadExtras()
  {
    // Missing extras or keys leave trainId and trainName at their current values.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mTrainId")) {
        this.trainId = extras.getLong("mTrainId");
      }
      if (extras.containsKey("mTrainName")) {
        this.trainName = extras.getString("mTrainName");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Re-reading extras on a new intent updates the fields, but the title text already shown is
    // not refreshed here.
    loadExtras();
  }
  
  // Runs the superclass implementation on a background thread
  @Override
  public final void submitComment(final TopicPostReplyCreateRequest request)
  {
    // The base submission runs off the main thread so the network call does not block the UI; the
    // caller returns at once, before anything is submitted.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public final void execute() {
        try {
          MyCommentActivity_.super.submitComment(request);
          return;
        }
        catch (Throwable throwable)
        {
          // Any failure goes to the default uncaught-exception handler instead of being lost
          // silently inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  public static final class MyCommentIntentBuilder
    extends ActivityIntentBuilder<MyCommentIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public MyCommentIntentBuilder(Context context)
    {
      super(context, MyCommentActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // The first launch target that was set wins: support fragment, then fragment, then an
      // activity context.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // Launch options are passed only on SDK 16 and up, where that overload exists.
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
      // With a context that is not an activity, the request code is dropped and the screen starts
      // without returning a result.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
