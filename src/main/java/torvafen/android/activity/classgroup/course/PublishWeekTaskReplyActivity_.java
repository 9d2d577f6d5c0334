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
 * Reads mMomentId from the intent into momentId and binds the reply form's views; the base sets
 * the layout and sets the form up in its own onCreate.
 */
public final class PublishWeekTaskReplyActivity_
  extends PublishWeekTaskReplyActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  /**
   * momentId is assigned only when the key is present. An intent without extras, or without the
   * key, leaves the current value unchanged.
   */
  private void injectExtras()
  {
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("mMomentId"))) {
      this.momentId = extras.getLong("mMomentId");
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are injected before super.onCreate, so the parent already sees momentId there.
    injectExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
    // A replaced intent updates momentId again. If the new intent lacks the key, the old value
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
  public final View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.contentEditText = ((EditText)hasViews.findViewById(R.id.mContextText));
    this.photoGridView = ((ExpandGridView)hasViews.findViewById(R.id.mSelectedPhotoGridView));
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
