/*
 * Adds view-change notification to the food-menu view screen. It reads no extras and offers no
 * builder. While the base onCreate runs, this activity's notifier is current, and every
 * setContentView variant passes the activity to an onViewChanged that does nothing.
 */
package torvafen.android.activity.classgroup.food;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

/**
 * Wraps SchoolFoodViewActivity. It reads no extras and offers no builder; the base sets the
 * layout and its views in its own onCreate.
 */
public final class SchoolFoodViewActivity_
  extends SchoolFoodViewActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives the listener registered in onCreate and is notified by each setContentView call.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public final View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /**
   * Binds nothing, so these notifications have no effect.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Keeps the earlier static notifier so it can be restored once the base onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below level 5, the first press of the back key (code 4) also calls onBackPressed before the
    // base handler runs.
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
}
