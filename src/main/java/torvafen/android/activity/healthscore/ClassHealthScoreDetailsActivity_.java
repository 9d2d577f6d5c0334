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

/**
 * Subclass that binds views, reads intent extras and provides a typed intent builder for
 * ClassHealthScoreDetailsActivity. Setting the layout at the end of onCreate is what drives
 * onViewChanged.
 */
public final class ClassHealthScoreDetailsActivity_
  extends ClassHealthScoreDetailsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public final void onCreate(Bundle paramBundle)
  {
    // This activity's notifier stays swapped in while super.onCreate runs, so listeners registered
    // there attach to it. The previous notifier is restored right after.
    OnViewChangedNotifier localNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so the base class already sees jsonDetail, score,
    // weekTime and titleName.
    loadExtras();
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localNotifier);
    // Setting the layout fires notifyViewChanged, which runs onViewChanged and binds the views.
    setContentView(R.layout.activity_class_health_value_details);
  }
  
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public static DetailsIntentBuilder intentBuilder(Context paramContext)
  {
    return new DetailsIntentBuilder(paramContext);
  }
  
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Before SDK 5 the back key (code 4) is not routed to onBackPressed. Only the first press,
    // with repeat count 0, is forwarded here.
    if ((SdkVersionHelper.getSdkInt() < 5) && 
      (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public final View findViewById(int paramInt)
  {
    return super.findViewById(paramInt);
  }
  
  /**
   * This runs after every setContentView. The range end adds 518400000 ms, which is 6 ×
   * 86,400,000. A weekTime at the start of a day therefore shows that day through the sixth day
   * after it.
   */
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.mListView = ((ListView)paramHasViews.findViewById(R.id.mListView));
    setTitle(this.titleName);
    View localView = View.inflate(this, R.layout.header_class_health_score_details, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.mHealthScore);
    localView.findViewById(R.id.mDesp);
    TextView localTextView3 = (TextView)localView.findViewById(R.id.mDate);
    localTextView1.setText(String.valueOf(this.score) + "分");
    // week range: start day to six days later
    localTextView3.setText(DateUtil.formatDate(this.weekTime) + "-" + DateUtil.formatDate(518400000L + this.weekTime));
    
    // type token for the detail list, declared in the base class
    Type localType = new ClassHealthScoreDetailsActivity.HealthyTaskListType(this).getType();
    List localList = (List)JsonUtil.toObject(this.jsonDetail, localType);
    this.mAdapter = new ClassHealthScoreDetailsAdapter(this);
    // The header goes in before setAdapter because older ListView versions reject addHeaderView
    // once an adapter is set.
    this.mListView.addHeaderView(localView);
    this.mListView.setAdapter(this.mAdapter);
    this.mAdapter.setItems(localList);
  }
  
  private void loadExtras()
  {
    // A field changes only when its key is present. A null bundle or a missing key leaves the
    // current value, including the default.
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("jsonDetail")) {
        this.jsonDetail = localBundle.getString("jsonDetail");
      }
      if (localBundle.containsKey("score")) {
        this.score = localBundle.getInt("score");
      }
      if (localBundle.containsKey("weekTime")) {
        this.weekTime = localBundle.getLong("weekTime");
      }
      if (localBundle.containsKey("titleName")) {
        this.titleName = localBundle.getString("titleName");
      }
    }
  }
  
  public final void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Extras are read again so the fields follow the replacement intent.
    loadExtras();
  }
  
  public static final class DetailsIntentBuilder
    extends ActivityIntentBuilder<DetailsIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public DetailsIntentBuilder(Context paramContext)
    {
      super(paramContext, ClassHealthScoreDetailsActivity_.class);
    }
    
    /**
     * Targets are tried in order: support fragment, framework fragment, activity, then plain
     * context. The options bundle is passed only on SDK 16 and up, where those overloads exist. A
     * plain context cannot receive a result, so the request code is dropped there.
     */
    public final void startForResult(int paramInt)
    {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      } else if (this.fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, paramInt);
        }
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
}
