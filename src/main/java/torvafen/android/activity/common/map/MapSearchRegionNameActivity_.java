package torvafen.android.activity.common.map;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

/**
 * The activity itself is the search field's text watcher and the list's item click listener.
 */
public final class MapSearchRegionNameActivity_
  extends MapSearchRegionNameActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    // This activity's notifier is current only during super.onCreate. Restoring the previous one
    // keeps other screens' listeners apart. The setContentView that follows fires onViewChanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_map_search_region_name);
  }
  
  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.emptyLayout = ((RelativeLayout)paramHasViews.findViewById(R.id.mNoData));
    this.clearButton = ((ImageView)paramHasViews.findViewById(R.id.mBackImg));
    this.emptyText = ((TextView)paramHasViews.findViewById(R.id.mNoDataHint));
    this.listView = ((ListView)paramHasViews.findViewById(R.id.mListView));
    this.searchEdit = ((EditText)paramHasViews.findViewById(R.id.mSearchEdittext));
    // Only the back image is null-checked. The edit text and list view must exist in the layout or
    // binding fails.
    if (this.clearButton != null) {
      this.clearButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          MapSearchRegionNameActivity_.this.finish();
        }
      });
    }
    this.searchEdit.addTextChangedListener(this);
    this.adapter = new MapSearchRegionNameActivity.TipAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
  }
}
