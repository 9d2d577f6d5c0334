/*
 * Wraps the bonus recommendation screen with view binding, click wiring and thread switching.
 * onCreate creates mActivityHelper and mPresenter and runs the superclass with this activity's
 * notifier installed, then sets the layout. onViewChanged binds the text views and containers,
 * attaches listeners, gives loadingDialog to the helper and calls afterViews. loadBonusProfile
 * runs the superclass loader in the background, and onBonusProfileLoaded passes the result to the
 * superclass on the main looper. Listeners that read profile do nothing until a profile has been
 * set.
 */
package torvafen.android.activity.me.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.context.ContextUtils;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.PopupUpSelect;

public final class RecommendSchoolActivity_
  extends RecommendSchoolActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posted runnables run on the UI thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  public static RecommendSchoolIntentBuilder intent(Context context)
  {
    return new RecommendSchoolIntentBuilder(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Installing this instance's notifier makes the registration below attach to annotationHelper;
    // the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Created before super.onCreate, so both exist when onViewChanged links them.
    mActivityHelper = ActivityHelper.create(this);
    mPresenter = new ActivityPresenter(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.layout_recommend_school);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On SDK levels below 5, a first, non-repeated back key press (KEYCODE_BACK is 4) goes to
    // onBackPressed; the superclass still receives the event.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onBonusProfileLoaded(final UserBonusProfile bonusProfile)
  {
    // Returns at once; the superclass handler runs later on the UI thread, so it may touch views
    // even when the loader thread calls this.
    mainHandler.post(new Runnable()
    {
      public final void run()
      {
        RecommendSchoolActivity_.super.onBonusProfileLoaded(bonusProfile);
      }
    });
  }
  
  @Override
  public void loadBonusProfile()
  {
    // The superclass loader runs on a worker thread and this call returns at once; any throwable
    // goes to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public final void execute()
      {
        try
        {
          RecommendSchoolActivity_.super.loadBonusProfile();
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
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup may yield null if the layout lacks the id; casted ones throw ClassCastException
    // on a type mismatch.
    stockBonusText = ((TextView)hasViews.findViewById(R.id.stockBonus));
    bonusActivityContent = ((TextView)hasViews.findViewById(R.id.mBonusContent));
    bonusActivityTitle = ((TextView)hasViews.findViewById(R.id.mBonusTitle));
    recommendButton = hasViews.findViewById(R.id.mRecommendBtn);
    recommendNumber = ((TextView)hasViews.findViewById(R.id.recommend_number));
    bonusActivityContainer = hasViews.findViewById(R.id.mBonusActivityContainer);
    recommendContainer = hasViews.findViewById(R.id.myRecommendContiner);
    recommendImage = hasViews.findViewById(R.id.recommendImg);
    // A click and a long press on this container act differently. bonusActivityContainer below
    // shares the same click action.
    if (recommendContainer != null)
    {
      recommendContainer.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          RecommendSchoolActivity_.this.showMyRecommend();
        }
      });
      recommendContainer.setOnLongClickListener(new View.OnLongClickListener()
      {
        public final boolean onLongClick(View view)
        {
          RecommendSchoolActivity activity = RecommendSchoolActivity_.this;
          // offers a single "copy" choice once the profile is loaded
          if (activity.profile != null)
          {
            // The label and the index 1 are joined into the single menu entry; CopyChoiceListener
            // handles the user's pick.
            String[] items = { PopupUpSelect.joinWithIndex(activity.getResources()
              .getString(R.string.popup_select_copy), 1L) };
            new PopupUpSelect(activity, items, new RecommendSchoolActivity.CopyChoiceListener(activity), null);
          }
          // Returning true consumes the long press, so the click listener does not also fire.
          return true;
        }
      });
    }
    if (recommendButton != null) {
      recommendButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          RecommendSchoolActivity activity = RecommendSchoolActivity_.this;
          // The click does nothing until profile is loaded. The title takes
          // successRecommendCount, then recommendCount, in that order: 3 and 10 fill the format's
          // first and second slots. The result returns under request code 132.
          if (activity.profile != null) {
            // The profile's userInfo goes along to the list screen as the userInfo extra.
            RecommendSchoolListActivity_.getIntentBuilder(activity).extra("userInfo", activity.profile.userInfo)
              .extra("mTitle", activity.getString(R.string.label_recommend_title_format,
                Integer.valueOf(activity.profile.successRecommendCount),
                Integer.valueOf(activity.profile.recommendCount))).startForResult(132);
          }
        }
      });
    }
    if (recommendImage != null) {
      recommendImage.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // Opens the bonus page, whose address Uris.httpUri builds from the relative path, in
          // WebViewActivity.
          WebViewActivity.startWithOptions(RecommendSchoolActivity_.this, Uris.httpUri("/xieyi/bonus.html", null).toString(),
            null, true);
        }
      });
    }
    if (bonusActivityContainer != null) {
      bonusActivityContainer.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          RecommendSchoolActivity_.this.showMyRecommend();
        }
      });
    }
    // ContextUtils is initialized and the helper gets loadingDialog before afterViews, so work
    // that afterViews starts can rely on both.
    ContextUtils.init(this);
    mActivityHelper.loadingDialog = loadingDialog;
    mPresenter.setHelper(mActivityHelper);
    super.afterViews();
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
  
  public static final class RecommendSchoolIntentBuilder
    extends ActivityIntentBuilder<RecommendSchoolActivity_.RecommendSchoolIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public RecommendSchoolIntentBuilder(Context context)
    {
      super(context, RecommendSchoolActivity_.class);
    }
    
    /**
     * Tries the support fragment first, then the framework fragment, then an activity, then a
     * plain context. Options are passed to a fragment or plain context only from API 16 on, and
     * the plain-context path drops requestCode.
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
