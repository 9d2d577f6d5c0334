/*
 * Sets up BabyShowRecentVisitorsActivity's views and intent extras through the AndroidAnnotations
 * helpers. onCreate reads the extras, runs the superclass, then sets the layout; the
 * setContentView overrides notify lifecycleHelper, which calls onViewChanged. onViewChanged finds
 * the grid, sets the title from dataType, adds a footer with loading and no-more states, picks an
 * adapter and starts the first load. dataType 4 uses VisitorAdapter with loadChildRecordLikes, and
 * every other value uses BabyShowRecentVisitorsAdapter with loadRecentVisitors. The nested builder
 * makes intents for this class and starts it for a result.
 */
package torvafen.android.activity.babyshow;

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
import torvafen.android.activity.babyshow.adapter.BabyShowRecentVisitorsAdapter;
import torvafen.android.activity.classgroup.notice.VisitorAdapter;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class BabyShowRecentVisitorsActivity_ extends BabyShowRecentVisitorsActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Registered with this activity as its listener during onCreate; it fires onViewChanged each
   * time content is set.
   */
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // This notifier is swapped in for the length of super.onCreate so listeners registered then
    // land in lifecycleHelper, and the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so dataId, dataType and childId are already set when
    // the superclass code runs.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Content is set after the notifier is restored; the override below still notifies
    // lifecycleHelper, which triggers onViewChanged.
    setContentView(R.layout.activity_babyshow_recent_visitors);
  }

  /**
   * Each overload notifies only after the content exists, so the findViewById calls in
   * onViewChanged can find the views.
   */
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.lifecycleHelper.notifyViewChanged(this);
  }

  public static BabyShowRecentVisitorsIntentBuilder builder(Context context)
  {
    return new BabyShowRecentVisitorsIntentBuilder(context);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the platform does not dispatch onBackPressed, so a first back press is
    // routed there by hand; the event still reaches the superclass.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.listView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mListView));
    // An unmatched dataType leaves the title empty.
    String str = "";

    switch (this.dataType)
    {
    case 1:
      str = "收到的赞";
      break;
    case 2:
      str = "最近访客";
      break;
    case 3:
      str = "收到的评论";
      break;
    case 4:
      str = "赞过的人";
    }
    
    setTitle(str);

    // The footer is inflated without a parent, and its loading and no-more parts start as
    // View.INVISIBLE (4), keeping their space until a load changes them.
    this.loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
    this.loadingStateView = this.loadingMoreView.findViewById(R.id.loading_state);
    this.noMoreView = this.loadingMoreView.findViewById(R.id.nomore_state);
    this.noMoreText = ((TextView)this.loadingMoreView.findViewById(R.id.nomore_state_text));
    this.noMoreText.setText("没有更多了");
    this.loadingStateView.setVisibility(4);
    this.noMoreView.setVisibility(4);
    this.listView.setLoadMoreListener(this);
    this.listView.setEnableBottomLoadMore(true);
    this.listView.addFooterView(this.loadingMoreView);

    // Only dataType 4 sets visitorType to 1 and loads likes, passing false; every other type loads
    // recent visitors.
    if (this.dataType == 4) {
      this.visitorType = 1;
      this.adapter = new VisitorAdapter<>(this, 1);
      this.listView.setAdapter(this.adapter);
      loadChildRecordLikes(false);
    } else {
      this.visitorsAdapter = new BabyShowRecentVisitorsAdapter(this, this.dataType);
      this.listView.setAdapter(this.visitorsAdapter);
      loadRecentVisitors();
    }
  }

  /**
   * Only keys that are present overwrite fields, so a missing key keeps the current value, and
   * missing extras change nothing.
   */
  private void readIntentExtras()
  {
    Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      if (bundle.containsKey("mChildRecordId")) {
        this.dataId = bundle.getLong("mChildRecordId");
      }
      if (bundle.containsKey("mDataType")) {
        this.dataType = bundle.getInt("mDataType");
      }
      if (bundle.containsKey("mChildId"))
        this.childId = bundle.getLong("mChildId");
    }
  }

  /**
   * Re-reads the extras so a new intent updates dataId, dataType and childId; the views and the
   * loaded list are not rebuilt here.
   */
  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    readIntentExtras();
  }

  public static final class BabyShowRecentVisitorsIntentBuilder extends ActivityIntentBuilder<BabyShowRecentVisitorsIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public BabyShowRecentVisitorsIntentBuilder(Context context)
    {
      super(context, BabyShowRecentVisitorsActivity_.class);
    }

    /**
     * Prefers a support fragment, then a framework fragment, then an Activity context, so the
     * result goes back to that caller; a plain context can only start the activity with no result.
     * lastOptions is passed on SDK 16 and up, where those overloads take a Bundle.
     */
    @Override
    public final void startForResult(int requestCode) {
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
