/*
 * Binds the picture-book category screen's views to the superclass fields and listeners once its
 * layout is set. onCreate installs its own OnViewChangedNotifier while the superclass creates,
 * restores the previous one, and then sets the layout. Every setContentView overload fires that
 * notifier, which calls onViewChanged to look up the views, build the footer and adapter, and
 * start the first refresh. The nested IntentBuilder starts this activity and picks the launch path
 * from whatever it holds.
 */
package torvafen.android.activity.picturebook;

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
import torvafen.android.activity.picturebook.adapter.CategoryAdapter;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class CategroyPicBooksStoryActivity_
  extends CategroyPicBooksStoryActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered during onCreate; each setContentView call notifies them, so
   * onViewChanged runs again on every content change.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The swap sends this activity's listener registration into helper rather than into whichever
    // notifier was current; restoring afterwards leaves the previous notifier in place for other
    // code.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last means onViewChanged runs only after the superclass has finished its
    // own onCreate.
    setContentView(R.layout.activity_childsong_classify);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Very old platforms do not route the back key to onBackPressed themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // The casts throw ClassCastException if the views with these ids in the layout are of other
    // types.
    this.refreshView = ((PullToRefreshView)hasViews.findViewById(R.id.mPullToRefreshView));
    this.gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mChildSongClassifyLv));
    setTitle("绘本专区");
    // Bottom load-more is off on both the grid and the refresh view, so only a pull-down header
    // refresh loads data.
    this.gridView.setEnableBottomLoadMore(false);
    this.refreshView.setOnHeaderRefreshListener(this);
    this.refreshView.setEnablePullLoadMoreDataStatus(false);
    // The footer is inflated without a parent and added to the grid; its loading and no-more
    // markers start invisible (4 is View.INVISIBLE), so they keep their space without showing.
    this.loadingView = View.inflate(this, R.layout.loading_more_layout, null);
    this.gridView.addFooterView(this.loadingView);
    this.categoryAdapter = new CategoryAdapter(this);
    this.refreshView.setOnHeaderRefreshListener(this);
    this.emptyView = this.loadingView.findViewById(R.id.loading_state);
    this.footerView = this.loadingView.findViewById(R.id.nomore_state);
    this.emptyView.setVisibility(4);
    this.footerView.setVisibility(4);
    this.gridView.setAdapter(this.categoryAdapter);
    this.gridView.setOnItemClickListener(new CategroyPicBooksStoryActivity.CategoryClickListener(this));
    // The refresh starts last, after the adapter and click listener are in place, and runs through
    // the header listener set above.
    this.refreshView.headerRefreshing();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, CategroyPicBooksStoryActivity_.class);
    }
    
    /**
     * Tries a support fragment, then a platform fragment, then an Activity context, then a plain
     * context. Only the fragment and Activity paths can return a result, and launch options are
     * passed on the fragment and plain-context paths only from API 16.
     */
    @Override
    public final void startForResult(int requestCode)
    {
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

  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
