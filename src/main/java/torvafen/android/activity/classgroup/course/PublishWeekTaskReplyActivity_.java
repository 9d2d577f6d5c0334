package torvafen.android.activity.classgroup.course;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.ExpandGridView;

/**
 * Reads mMomentId from the intent and binds the reply form's views before initViews runs.
 */
public final class PublishWeekTaskReplyActivity_
  extends PublishWeekTaskReplyActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  /**
   * mMomentId is assigned only when the key is present. An intent without extras, or without the
   * key, leaves the current value unchanged.
   */
  private void injectExtras()
  {
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("mMomentId"))) {
      this.mMomentId = extras.getLong("mMomentId");
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are injected before super.onCreate, so the parent already sees mMomentId there.
    injectExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the previous notifier is restored, so view binding goes through this
    // activity's own notifier.
    setContentView(R.layout.activity_publish_weektask_reply);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    // A replaced intent updates mMomentId again. If the new intent lacks the key, the old value
    // stays.
    super.setIntent(intent);
    injectExtras();
  }
  
  public static PublishWeekTaskReplyIntentBuilder intent(Context context)
  {
    return new PublishWeekTaskReplyIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API 5 the back key does not reach onBackPressed by itself
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.mContextText = ((EditText)hasViews.findViewById(R.id.mContextText));
    this.mSelectedPhotoGridView = ((ExpandGridView)hasViews.findViewById(R.id.mSelectedPhotoGridView));
    // initViews depends on both fields, so it runs after they are assigned.
    initViews();
  }
  
  public static final class PublishWeekTaskReplyIntentBuilder
    extends ActivityIntentBuilder<PublishWeekTaskReplyIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public PublishWeekTaskReplyIntentBuilder(Context context)
    {
      super(context, PublishWeekTaskReplyActivity_.class);
    }
    
    /**
     * Launch order is support fragment, then platform fragment, then an Activity context. A
     * non-Activity context starts without a result, and options are used only from API 16.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
}
