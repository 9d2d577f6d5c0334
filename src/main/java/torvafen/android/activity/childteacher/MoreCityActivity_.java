/*
 * Launches a city-picking grid screen: the launching intent supplies a selected position and a
 * menu list, and the grid adapter is filled from them once the layout exists. onCreate installs
 * this instance's notifier, reads the extras, runs the base onCreate and then sets the layout.
 * Setting the layout fires onViewChanged, which finds the grid, builds the adapter and attaches
 * the click listener. The nested builder creates the launch intent and starts the screen from a
 * support fragment, a fragment, an activity or a plain context.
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

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.MoreCityAdapter;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandGridView;

public final class MoreCityActivity_
  extends MoreCityActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while this instance is being created and calls them each time a
   * content view is set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The registration below, and any made inside the base onCreate, land on this instance's
    // notifier; the previous notifier is put back afterwards so other screens being created are
    // not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before the base onCreate so that selectedIndex and menuItems already hold
    // the launch values when base code runs.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so view lookups and adapter setup in onViewChanged happen after the
    // base onCreate has finished.
    setContentView(R.layout.activity_more_city);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after the hierarchy is installed lets onViewChanged find the views; setting
    // content again rebinds them and builds a new adapter.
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
   * Callers build the launch intent here; extras put on it are read back by loadExtras under the
   * same key names.
   */
  public static MoreCityIntentBuilder intent(Context context)
  {
    return new MoreCityIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK 5, a first press of key code 4 (back) is routed to onBackPressed; the event still
    // goes on to the base handler.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.cityGrid = ((ExpandGridView)hasViews.findViewById(R.id.mMoreCityGridView));
    // The adapter gets the selected index from the extras, or the field's default if the intent
    // had no such key.
    this.cityAdapter = new MoreCityAdapter(this, this.selectedIndex);
    MoreCityAdapter adapter = this.cityAdapter;
    ArrayList<TeacherTrainMenu> menu = this.menuItems;
    // The adapter's list is replaced only when the menu extra is non-empty; with a missing or
    // empty list the adapter keeps what its constructor gave it.
    if (!CheckUtil.isEmpty(menu))
    {
      // Clearing first means a repeated view change does not add the same menu entries twice.
      adapter.items.clear();
      adapter.items.addAll(menu);
      adapter.notifyDataSetChanged();
    }
    this.cityGrid.setAdapter(this.cityAdapter);
    // Item click listener compiled from the superclass
    this.cityGrid.setOnItemClickListener(new MoreCityItemClickListener(this));
  }
  
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    // An intent without extras, or without a given key, leaves the matching field unchanged.
    if (extras != null)
    {
      if (extras.containsKey("mSelectPosition")) {
        this.selectedIndex = extras.getInt("mSelectPosition");
      }
      if (extras.containsKey("mMoreMenu")) {
        this.menuItems = (ArrayList<TeacherTrainMenu>) extras.getSerializable("mMoreMenu");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    // A new intent refreshes the fields, but views that are already bound are not rebuilt here.
    super.setIntent(intent);
    loadExtras();
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  public static final class MoreCityIntentBuilder
    extends ActivityIntentBuilder<MoreCityIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public MoreCityIntentBuilder(Context context)
    {
      super(context, MoreCityActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // Launch targets are tried in a fixed order: support fragment, then fragment, then an
      // activity context, then any other context.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // Launch options can only be passed on SDK 16 and up, so older platforms use the overload
        // without them.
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
      // A context that is not an activity cannot receive a result, so the request code is dropped
      // and the screen is simply started.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
