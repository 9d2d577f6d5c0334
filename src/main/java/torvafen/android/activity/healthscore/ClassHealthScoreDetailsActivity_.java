/*
 * Shows one week's health-score details from values passed in the launching Intent: a JSON detail
 * string, a score, a week start time and a title. onCreate reads those extras before the base
 * onCreate runs, then sets the layout. Setting the layout fires the notifier, which calls
 * onViewChanged to bind the list, fill a header row and parse the JSON into adapter items.
 * DetailsIntentBuilder builds the Intent that starts this activity.
 */
package torvafen.android.activity.healthscore;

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
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.healthscore.adapter.ClassHealthScoreDetailsAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;

public final class ClassHealthScoreDetailsActivity_
  extends ClassHealthScoreDetailsActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Listeners registered during onCreate land here; every setContentView overload calls
   * notifyViewChanged on it, and that call is what runs onViewChanged.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public final void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier makes this notifier the current one, so the register call below adds this
    // activity to it; the previous notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so the base class already sees jsonDetail, score,
    // weekTime and titleName.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last runs onViewChanged, which relies on the extras loaded above.
    setContentView(R.layout.activity_class_health_value_details);
  }
  
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // The notify comes after the layout is in place so onViewChanged can find its views; any later
    // setContentView call runs onViewChanged again.
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static DetailsIntentBuilder intentBuilder(Context context)
  {
    return new DetailsIntentBuilder(context);
  }
  
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // onBackPressed does not exist before SDK 5, so there a first, non-repeated press of key code
    // 4 (the back key) calls it by hand; the event still goes on to super.
    if ((SdkVersionHelper.getSdkInt() < 5) && 
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public final View findViewById(int id)
  {
    // Plain delegation, present to satisfy HasViews, through which onViewChanged looks up its
    // views.
    return super.findViewById(id);
  }
  
  public final void onViewChanged(HasViews hasViews)
  {
    this.mListView = ((ListView)hasViews.findViewById(R.id.mListView));
    setTitle(this.titleName);
    View headerView = View.inflate(this, R.layout.header_class_health_score_details, null);
    TextView scoreText = (TextView)headerView.findViewById(R.id.mHealthScore);
    headerView.findViewById(R.id.mDesp);
    TextView dateText = (TextView)headerView.findViewById(R.id.mDate);
    // For example, a score of 85 is shown as "85分".
    scoreText.setText(String.valueOf(this.score) + "分");
    // week range: start day to six days later
    dateText.setText(DateUtil.formatDate(this.weekTime) + "-" + DateUtil.formatDate(518400000L + this.weekTime));
    
    // type token for the detail list, declared in the base class
    Type listType = new ClassHealthScoreDetailsActivity.HealthyTaskListType(this).getType();
    List items = (List)JsonUtil.toObject(this.jsonDetail, listType);
    this.mAdapter = new ClassHealthScoreDetailsAdapter(this);
    // The header goes in before setAdapter, since older ListView versions reject addHeaderView
    // once an adapter is set; it takes position 0, so adapter item i sits at list position i+1.
    this.mListView.addHeaderView(headerView);
    this.mListView.setAdapter(this.mAdapter);
    this.mAdapter.setItems(items);
  }
  
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    // With no extras bundle every field keeps its current value; otherwise only keys that are
    // present overwrite the field of the same name.
    if (extras_ != null)
    {
      if (extras_.containsKey("jsonDetail")) {
        this.jsonDetail = extras_.getString("jsonDetail");
      }
      if (extras_.containsKey("score")) {
        this.score = extras_.getInt("score");
      }
      if (extras_.containsKey("weekTime")) {
        this.weekTime = extras_.getLong("weekTime");
      }
      if (extras_.containsKey("titleName")) {
        this.titleName = extras_.getString("titleName");
      }
    }
  }
  
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Only the fields are refreshed; the title, header and list built in onViewChanged are not
    // rebuilt here.
    loadExtras();
  }
  
  public static final class DetailsIntentBuilder
    extends ActivityIntentBuilder<DetailsIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public DetailsIntentBuilder(Context context)
    {
      super(context, ClassHealthScoreDetailsActivity_.class);
    }
    
    public final void startForResult(int requestCode)
    {
      // Tries the most specific launcher first: support fragment, then platform fragment, then an
      // Activity context. Only a non-Activity context falls back to startActivity, where
      // requestCode is dropped and no result comes back.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        // The Fragment overload that takes an options Bundle exists from API 16; below that,
        // lastOptions is left out.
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
