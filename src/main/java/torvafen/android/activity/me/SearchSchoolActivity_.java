/*
 * Wraps the school search screen with extras loading, view binding, click wiring and thread
 * switching. onCreate creates mActivityHelper and mPresenter and reads mChildId and mChildName. It
 * runs the superclass with this activity's notifier installed, then sets the layout. onViewChanged
 * binds views, attaches the load-more footer and adapter to the grid and ends with afterViews.
 * loadChildDetail runs the superclass loader on a background executor, and onChildDetailLoaded
 * hands results to the superclass on the main looper.
 */
package torvafen.android.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.discover.ParentQuerySchoolActivity_;
import torvafen.android.activity.discover.SchoolRecommendAdapter;
import torvafen.android.activity.school.SelectAreaActivity;
import torvafen.android.data.loader.ActivityPresenter;
import com.torvafen.http.model.ChildDetailModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchSchoolActivity_
  extends SearchSchoolActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted from any thread run on the UI thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  public static SearchSchoolIntentBuilder intent(Context context)
  {
    return new SearchSchoolIntentBuilder(context);
  }
  
  /**
   * The builder keeps the support fragment, so startForResult delivers the result to that fragment
   * instead of its activity.
   */
  public static SearchSchoolIntentBuilder intent(Fragment fragment)
  {
    return new SearchSchoolIntentBuilder(fragment);
  }
  
  /**
   * Absent keys, or an intent with no extras, leave mChildId and mChildName unchanged.
   */
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("mChildId")) {
        mChildId = extras_.getLong("mChildId");
      }
      if (extras_.containsKey("mChildName")) {
        mChildName = extras_.getString("mChildName");
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and presenter must exist before onViewChanged, which links them and sets the
    // helper's listener; creating them later would leave those calls with null fields.
    mActivityHelper = ActivityHelper.create(this);
    mPresenter = new ActivityPresenter(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.fragment_recommend_school);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Casted lookups throw ClassCastException if an id names a view of another type.
    mRecommendLayout = hasViews.findViewById(R.id.mRecommendLayout);
    mCancelPadding = hasViews.findViewById(R.id.mCancelPadding);
    mRecommendList = ((HeaderFooterGridView)hasViews.findViewById(R.id.mRecommendList));
    mRecommendCityLay = ((LinearLayout)hasViews.findViewById(R.id.mRecommendCityLay));
    mWattingApproveLayout = hasViews.findViewById(R.id.mWattingApproveLayout);
    mRecommendCity = ((TextView)hasViews.findViewById(R.id.mRecommendCity));
    mWattingApproveText = ((TextView)hasViews.findViewById(R.id.mWattingApproveText));
    mSearchWithKeyword = ((TextView)hasViews.findViewById(R.id.mSearchWithKeyword));
    View searchLayout = hasViews.findViewById(R.id.mSearchWithKeywordLayout);
    // The listener attaches only when the view is present, so a layout without this id skips it.
    if (searchLayout != null) {
      searchLayout.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          SearchSchoolActivity activity = SearchSchoolActivity_.this;
          // a city has to be chosen before searching by keyword
          if (CheckUtil.isEmpty((CharSequence)activity.mCityCode)) {
            AlertUtil.showToast("\u8bf7\u5148\u9009\u62e9\u60a8\u7684\u6240\u5728\u5730\u533a");
          } else {
            // Passes the child and the chosen city to the query screen; its result returns under
            // request code 80.
            ParentQuerySchoolActivity_.newBuilder(activity).extra("childId", activity.mChildId).extra("mCityCode", activity.mCityCode)
              .extra("mCityName", activity.mCityName).startForResult(80);
          }
        }
      });
    }
    if (mRecommendCityLay != null) {
      mRecommendCityLay.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          SearchSchoolActivity_ activity = SearchSchoolActivity_.this;
          // The area picker reports its choice through AreaSelectedCallback, which holds this
          // activity.
          SelectAreaActivity.start(activity, new SearchSchoolActivity.AreaSelectedCallback(activity));
        }
      });
    }
    if (mChildName != null) {
      // Only a non-null child name replaces the title, filled into the find_school_format string.
      setTitle(getString(R.string.find_school_format, new Object[] { mChildName }));
    }
    mActivityHelper.dataLoadedListener = mHelperCallback;
    mPresenter.setHelper(mActivityHelper);
    // The footer is inflated without a parent; both of its states start invisible (4 is
    // View.INVISIBLE), so they keep their space in the footer while hidden.
    mLoadMoreFooter = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    mLoadingState = mLoadMoreFooter.findViewById(R.id.loading_state);
    mNoMoreState = mLoadMoreFooter.findViewById(R.id.nomore_state);
    mNoMoreStateText = ((TextView)mLoadMoreFooter.findViewById(R.id.nomore_state_text));
    mLoadingState.setVisibility(4);
    mNoMoreState.setVisibility(4);
    // From here on mRecommendList, mCancelPadding and mRecommendCity are used without null checks,
    // so the layout must contain those ids.
    mRecommendList.addFooterView(mLoadMoreFooter);
    mRecommendList.setEnableBottomLoadMore(true);
    // This activity receives the grid's bottom load-more events.
    mRecommendList.setLoadMoreListener(this);
    mAdapter = new SchoolRecommendAdapter(this);
    mRecommendList.setAdapter(mAdapter);
    mRecommendList.setOnItemClickListener(new SearchSchoolActivity.SchoolItemClickListener(this));
    mCancelPadding.setOnClickListener(new SearchSchoolActivity.CancelClickListener(this));
    // Bold comes from both the typeface (style 1 is Typeface.BOLD) and the paint's fake-bold flag.
    mRecommendCity.setTypeface(Typeface.defaultFromStyle(1));
    mRecommendCity.getPaint().setFakeBoldText(true);
    // afterViews runs last, once every field set above is in place.
    super.afterViews();
  }
  
  @Override
  public void onChildDetailLoaded(final ChildDetailModel childDetailModel)
  {
    // Returns at once; the superclass handler runs later on the UI thread, whatever thread
    // delivered the model.
    mainHandler.post(new Runnable()
    {
      public final void run()
      {
        SearchSchoolActivity_.super.onChildDetailLoaded(childDetailModel);
      }
    });
  }
  
  @Override
  public void loadChildDetail(final long childId)
  {
    // The superclass loader runs on a worker thread and this call returns at once. Any throwable
    // goes to the default uncaught-exception handler instead of vanishing with the task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          SearchSchoolActivity_.super.loadChildDetail(childId);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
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
    loadExtras();
  }
  
  public static final class SearchSchoolIntentBuilder
    extends ActivityIntentBuilder<SearchSchoolActivity_.SearchSchoolIntentBuilder>
  {
    private android.app.Fragment fragment;
    private Fragment supportFragment;
    
    public SearchSchoolIntentBuilder(Context context)
    {
      super(context, SearchSchoolActivity_.class);
    }
    
    /**
     * The fragment's host activity serves as the context, so the fragment must be attached when
     * the builder is made.
     */
    public SearchSchoolIntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), SearchSchoolActivity_.class);
      supportFragment = fragment;
    }
    
    /**
     * Tries the support fragment first, then the framework fragment, then an activity, then a
     * plain context. Only the plain-context path starts without requestCode, so it returns no
     * result.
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
