/*
 * Adds intent-extra loading, view-change notification and a typed launcher to the food-menu edit
 * screen. onCreate puts this activity's own notifier in place, copies the extras, registers
 * itself, runs the base onCreate and then restores the notifier that was current before. Every
 * setContentView variant notifies listeners once the layout is set. IntentBuilder opens the screen
 * from a support fragment, a framework fragment, an activity or a plain context, in that order.
 */
package torvafen.android.activity.classgroup.food;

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

import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

/**
 * Wraps SchoolFoodEditActivity. It copies the "mBaseModel" extra into baseModel; the base sets
 * the layout and builds the tabs in its own onCreate.
 */
public final class SchoolFoodEditActivity_
  extends SchoolFoodEditActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier holding the listeners registered during onCreate; each setContentView
   * call passes this activity through it to onViewChanged.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  /**
   * Returns a fresh builder whose intent targets this subclass rather than the base class.
   */
  public static SchoolFoodEditActivity_.IntentBuilder builder(Context context)
  {
    return new IntentBuilder(context);
  }

  /**
   * Only keys that are present are copied, so a missing "mBaseModel" leaves baseModel unchanged.
   * Senders must use this key, not the field name.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
      if (extras.containsKey("mBaseModel"))
        this.baseModel = ((SchoolFoodMenuResponse)extras.getSerializable("mBaseModel"));
  }

  @Override
  public final View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /**
   * Binds no views and sets no listeners, so the notifications sent from setContentView change
   * nothing on this screen.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Makes this activity's notifier the current static one and keeps the old one so it can be put
    // back after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    // Extras load before super.onCreate so that the base class already sees baseModel.
    loadExtras();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    // Puts the earlier notifier back, so registrations made elsewhere afterwards do not land on
    // this activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the back key: below platform level 5 the first, non-repeated press is routed
    // to onBackPressed, and the event still goes on to the base handler.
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
    // Extras are re-read from the new intent, so a later setIntent can replace baseModel.
    super.setIntent(intent);
    loadExtras();
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<SchoolFoodEditActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, SchoolFoodEditActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // The first launcher that is set wins. A plain context uses startActivity, which takes no
      // request code, so no result comes back.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // The overload that takes an options bundle exists only from level 16; below that,
        // lastOptions is dropped.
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
