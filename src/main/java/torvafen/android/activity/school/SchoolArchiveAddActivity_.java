/*
 * Sets up the screen for adding school archive items, reusing the archive layout: a grid fed by a
 * SchoolArchiveAdapter, with a load-more footer and a second footer layout below it. onCreate
 * creates the ActivityHelper and DataLoader2, reads the school id before the superclass onCreate
 * and then sets the layout, which fires onViewChanged. That callback points the helper's
 * data-loaded listener at callback, binds the loader, builds both footers and the adapter, enables
 * bottom paging and starts the first load. IntentBuilder launches the screen.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.SchoolArchiveAdapter;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SchoolArchiveAddActivity_
  extends SchoolArchiveAddActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Returns a builder for intents that target this class.
   */
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() on their own
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader are created before the layout is set, because onViewChanged binds them
    // together.
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The same layout as the archive list screen. helper still fires even though the previous
    // notifier has been restored.
    setContentView(R.layout.activity_school_archive);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    addTipsView = ((TextView)hasViews.findViewById(R.id.tv_add_tips));
    // The listener is set before binding and before the first load, so no result can arrive ahead
    // of it.
    activityHelper.dataLoadedListener = callback;
    dataLoader.bind(activityHelper);
    View loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    loadingView = loadMoreView.findViewById(R.id.loading_state);
    noMoreView = loadMoreView.findViewById(R.id.nomore_state);
    noMoreText = ((TextView)loadMoreView.findViewById(R.id.nomore_state_text));
    // Both footers are inflated with a null parent, so layout parameters on their XML roots are
    // not applied.
    View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer, null);
    noMoreText.setText(R.string.already_show_all);
    // 4 is View.INVISIBLE. The loading and no-more states start hidden.
    loadingView.setVisibility(4);
    noMoreView.setVisibility(4);
    gridView.addFooterView(loadMoreView);
    // Footers stack in the order they are added, so this layout sits below the load-more footer.
    gridView.addFooterView(footerView);
    // Unlike the list screen, the adapter gets the argument 2 here and no deleteListener is
    // attached.
    adapter = new SchoolArchiveAdapter(this, 2);
    gridView.setAdapter(adapter);
    gridView.setEnableBottomLoadMore(true);
    gridView.setLoadMoreListener(this);
    // The first load starts after the adapter and load-more listener are attached.
    super.loadData(true);
  }
  
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    // schoolId is set only when the key is present.
    if ((extras != null) && (extras.containsKey("mSchoolId"))) {
      schoolId = extras.getLong("mSchoolId");
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Reloads schoolId for the new intent without reloading the grid.
    loadExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, SchoolArchiveAddActivity_.class);
    }
    
    /**
     * Launch order: support fragment, platform fragment, Activity context, plain context. A plain
     * context cannot return a result.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
