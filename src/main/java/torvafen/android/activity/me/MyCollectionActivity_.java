/*
 * Wraps the collection screen with intent-extra loading, view binding and a launch builder.
 * onCreate installs this activity's notifier and reads mUserId, startWithFavs and mUserName before
 * the superclass runs. It then restores the previous notifier and sets the tab layout. Each
 * setContentView overload fires the notifier, whose onViewChanged binds indicator, and setIntent
 * rereads the extras.
 */
package torvafen.android.activity.me;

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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.view.tab.TabPageIndicator;

public final class MyCollectionActivity_
  extends MyCollectionActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listener registered in onCreate; each notifyViewChanged call on it runs
   * onViewChanged.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public static MyCollectionIntentBuilder intent(Context context)
  {
    return new MyCollectionIntentBuilder(context);
  }
  
  /**
   * Only keys present in the bundle overwrite fields, so absent keys or an intent without extras
   * leave the fields as they were.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mUserId")) {
        mUserId = extras.getLong("mUserId");
      }
      if (extras.containsKey("startWithFavs")) {
        startWithFavs = extras.getBoolean("startWithFavs");
      }
      if (extras.containsKey("mUserName")) {
        mUserName = extras.getString("mUserName");
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Installing this instance's notifier makes the registration below attach to annotationHelper;
    // the replaceNotifier call after super.onCreate puts the old one back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so the superclass already sees them.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_tabs_category);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On SDK levels below 5, a first, non-repeated back key press (KEYCODE_BACK is 4) is routed to
    // onBackPressed; the event still reaches the superclass afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    indicator = ((TabPageIndicator)hasViews.findViewById(R.id.indicator));
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after the superclass has set the content lets onViewChanged find the new views.
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // getIntent now returns newIntent, so rereading keeps the fields in step with it.
    loadExtras();
  }
  
  public static final class MyCollectionIntentBuilder
    extends ActivityIntentBuilder<MyCollectionActivity_.MyCollectionIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public MyCollectionIntentBuilder(Context context)
    {
      super(context, MyCollectionActivity_.class);
    }
    
    /**
     * Tries the support fragment, then the framework fragment, then an activity, then a plain
     * context; only that last path drops requestCode, and options are passed there only from API
     * 16 on.
     */
    @Override
    public void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
      }
      else if (fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        }
        else
        {
          fragment.startActivityForResult(intent, requestCode);
        }
      }
      else if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
      }
      else
      {
        context.startActivity(intent);
      }
    }
  }
}
