/*
 * Sets up the child-teacher main screen so that each time a content view is set, its news and
 * video pager views are looked up and stored in the parent's fields. onCreate makes this
 * activity's own notifier current while the parent's onCreate runs, so the listener registration
 * lands in annotationHelper. Each setContentView variant then fires that notifier, which calls
 * onViewChanged. The nested builder makes intents that target this subclass.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class ChildTeacherMianActivity_ extends ChildTeacherMianActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered in onCreate; notifyViewChanged on it reaches onViewChanged after
   * every setContentView.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The notifier that was current before is saved and put back after super.onCreate, so creating
    // this activity leaves it as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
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

  public static ChildTeacherMianIntentBuilder intentBuilder(Context context)
  {
    return new ChildTeacherMianIntentBuilder(context);
  }

  // Before API level 5 the back key is not routed to onBackPressed by the platform
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // A zero repeat count limits the call to the first event of a held key; super.onKeyDown still
    // runs afterwards.
    if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
      onBackPressed();
    return super.onKeyDown(keyCode, keyEvent);
  }

  public View findViewById(int id)
  {
    // Plain delegation, through which onViewChanged looks views up as a HasViews.
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // If the layout has no view with this id the field becomes null; a view of another type throws
    // ClassCastException here.
    this.newsView = ((ChildTeacherNewsVpView)hasViews.findViewById(R.id.mTeacherInfosView));
    this.videoView = ((ChildTeacherVideoVpView)hasViews.findViewById(R.id.mTeacherTrainView));
  }

  public static final class ChildTeacherMianIntentBuilder extends ActivityIntentBuilder<ChildTeacherMianIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ChildTeacherMianIntentBuilder(Context context)
    {
      super(context, ChildTeacherMianActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // Launch order is support fragment, then platform fragment, then an Activity context; the
      // last two branches use startActivity, which drops the request code, so no result comes
      // back.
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
