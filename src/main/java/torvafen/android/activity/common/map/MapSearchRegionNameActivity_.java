/*
 * Attaches the region-name search screen to MapSearchRegionNameActivity. onCreate registers this
 * activity with its own notifier, then sets the layout, which fires onViewChanged. onViewChanged
 * looks up the empty-state, list and search views and sets a new TipAdapter on the list. The
 * activity itself is the text watcher for the search field and the item-click listener for the
 * list, so all search handling lives in the superclass.
 */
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
  public final void onCreate(Bundle savedInstanceState)
  {
    // This activity's notifier stays current only during super.onCreate, then the previous one is
    // restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so view fields are unset while the superclass
    // initialises.
    setContentView(R.layout.activity_map_search_region_name);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.notifier.notifyViewChanged(this);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On API levels below 5 the first back key press (code 4) is forwarded to onBackPressed by
    // hand.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.emptyLayout = ((RelativeLayout)hasViews.findViewById(R.id.mNoData));
    this.clearButton = ((ImageView)hasViews.findViewById(R.id.mBackImg));
    this.emptyText = ((TextView)hasViews.findViewById(R.id.mNoDataHint));
    this.listView = ((ListView)hasViews.findViewById(R.id.mListView));
    this.searchEdit = ((EditText)hasViews.findViewById(R.id.mSearchEdittext));
    // The mBackImg view closes the screen when tapped.
    if (this.clearButton != null) {
      this.clearButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MapSearchRegionNameActivity_.this.finish();
        }
      });
    }
    // Unlike clearButton, searchEdit and listView are used without a null check, so the layout
    // must contain both ids.
    this.searchEdit.addTextChangedListener(this);
    this.adapter = new MapSearchRegionNameActivity.TipAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
  }
}
