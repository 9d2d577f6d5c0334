/*
 * Sets up the school card screen on top of SchoolCardActivity. onCreate copies the child and
 * school ids from the launch extras before the superclass runs. Setting the layout fires
 * onViewChanged, which binds the join buttons, builds the grid with an inflated header and a
 * load-more footer, installs the click listeners and calls super.afterViews last. Two outward
 * flows start from the buttons. The trial button runs joinTrialClass on a background worker. The
 * join button opens BindClassActivity_ with the loaded profile. showError is posted to the main
 * looper so the background work can report errors on the UI thread. intentBuilder launches the
 * screen.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.BindClassActivity_;
import torvafen.android.adapter.GridAdapter;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.utils.http.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.module.delegate.ActivityDelegate;

public final class SchoolCardActivity_ extends SchoolCardActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Takes this activity as its listener and fires onViewChanged after every setContentView
   * overload.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  /**
   * Main-looper handler used by showError to move calls onto the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public static SchoolCardActivity_.IntentBuilder intentBuilder(Context context)
  {
    return new SchoolCardActivity_.IntentBuilder(context);
  }

  /**
   * Copies extras into fields only for keys that are present; a missing key or a null bundle
   * leaves the current value (0 for a long field not yet set).
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras == null)
      return;
    if (extras.containsKey("mChildId"))
      childId = extras.getLong("mChildId");
    if (extras.containsKey("mSchoolId"))
    {
      schoolId = extras.getLong("mSchoolId");
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // annotationHelper becomes the current notifier so this activity registers on it; the old
    // notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    // The ids are read before super.onCreate so the superclass already sees childId and schoolId.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers onViewChanged, so the views and listeners are bound only from this line on.
    setContentView(R.layout.activity_school_card);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    joinSchoolButton = ((Button)hasViews.findViewById(R.id.mJoinSchoolBtn));
    gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    buttonContainer = hasViews.findViewById(R.id.mButtonContainer);
    joinTrialClassButton = ((Button)hasViews.findViewById(R.id.mJoinTrialClass));
    // The listener is attached only when the layout contains this button.
    if (joinTrialClassButton != null)
    {
      joinTrialClassButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          SchoolCardActivity_ activity = SchoolCardActivity_.this;
          // Clicks before schoolProfile is loaded do nothing; otherwise the loading dialog is
          // shown and the trial request is queued on a background worker.
          if (activity.schoolProfile != null) {
            activity.loadingDialog.showLoading();
            activity.joinTrialClass();
          }
        }
      });
    }
    if (joinSchoolButton !=null){
        joinSchoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolCardActivity activity = SchoolCardActivity_.this;
                if (activity.schoolProfile != null) {
                    // The profile is passed as a Parcelable together with childId; request code -1
                    // is negative, so Android delivers no result back for this launch.
                    BindClassActivity_.intentBuilder(activity).extra("schoolProfile", (Parcelable) activity.schoolProfile)
                            .extra("childId", activity.childId).startForResult(-1);
                }
            }
        });
    }

    // The helper gets the activity's loadingDialog and the loader gets the helper before any
    // loading starts from afterViews.
    activityHelper.dialog = loadingDialog;
    dataLoader.setActivityHelper(activityHelper);
    // Header views are looked up inside the inflated header, not the activity layout; modifyView
    // stays local because it is only needed to attach a listener.
    View headerView = LayoutInflater.from(this).inflate(R.layout.activity_school_card_header, null);
    schoolSceneryView = headerView.findViewById(R.id.mSchoolScenery);
    schoolSceneryImage = ((ImageView)headerView.findViewById(R.id.mSchoolSceneryImage));
    schoolTeacherView = headerView.findViewById(R.id.mSchoolTeacher);
    schoolTeacherImage = ((ImageView)headerView.findViewById(R.id.mSchoolTeacherImage));
    schoolStudentView = headerView.findViewById(R.id.mSchoolStudent);
    schoolStudentImage = ((ImageView)headerView.findViewById(R.id.mSchoolStudentImage));
    editArchiveButton = headerView.findViewById(R.id.mEditArchiveButton);
    schoolInfoRightIcon = ((ImageView)headerView.findViewById(R.id.school_info_ic_right));
    schoolLogoView = ((RoundedImageView)headerView.findViewById(R.id.riv_school_logo));
    schoolNameView = ((TextView)headerView.findViewById(R.id.tv_school_name));
    schoolAddrView = ((TextView)headerView.findViewById(R.id.tv_school_addr));
    schoolChildNumView = ((TextView)headerView.findViewById(R.id.tv_school_child_num));
    View modifyView = headerView.findViewById(R.id.ll_school_modify);
    // The header goes into the grid before the adapter is set below.
    gridView.addHeaderView(headerView);
    View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    loadingStateView = footerView.findViewById(R.id.loading_state);
    noMoreStateView = footerView.findViewById(R.id.nomore_state);
    noMoreStateText = ((TextView)footerView.findViewById(R.id.nomore_state_text));
    noMoreStateText.setText(R.string.already_show_all);
    // Both footer states start invisible (value 4 is View.INVISIBLE), so they keep their space
    // without showing until the load-more logic changes them.
    loadingStateView.setVisibility(4);
    noMoreStateView.setVisibility(4);
    gridView.addFooterView(footerView);
    gridAdapter = new GridAdapter(this,0);
    gridView.setAdapter(gridAdapter);
    // Bottom load-more is enabled with this activity as listener, so scrolling to the end calls
    // back into the superclass.
    gridView.setEnableBottomLoadMore(true);
    gridView.setLoadMoreListener(this);
    activityDelegate = new ActivityDelegate(this);
    // Each header area gets its own listener object built with this activity.
    schoolSceneryView.setOnClickListener(new SchoolCardActivity$1(this));
    schoolTeacherView.setOnClickListener(new SchoolCardActivity$3(this));
    schoolStudentView.setOnClickListener(new SchoolCardActivity$4(this));
    editArchiveButton.setOnClickListener(new SchoolCardActivity$5(this));
    modifyView.setOnClickListener(new SchoolCardActivity$6(this));
    // Runs after every view, adapter and listener is in place, so afterViews can rely on all of
    // them.
    super.afterViews();
  }
  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    // A newly set intent is read again, so ids follow the latest intent; keys it lacks keep their
    // old values.
    readIntentExtras();
  }
  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    // Fires onViewChanged only after the superclass has installed the view; the other overloads
    // behave the same.
    annotationHelper.notifyViewChanged(this);
  }
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Below SDK level 5 the first press of key code 4 (the back key) is forwarded to onBackPressed
    // by hand; super still gets the event.
    if ((SdkVersionHelper.getSdkInt() < 5) &&
            (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public void showError(final String message)
  {
    // The message is captured and the superclass runs on the UI thread later, so this may be
    // called from any thread, including background tasks.
    handler.post(new Runnable()
    {
      @Override
      public void run() {
        SchoolCardActivity_.super.showError(message);
      }
    });
  }

  @Override
  public void joinTrialClass() {
    // Runs the superclass trial request off the UI thread and returns immediately to the click
    // listener.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", "")
    {
      @Override
      public void execute() {
        try {
          SchoolCardActivity_.super.joinTrialClass();
          return;
        }
        catch (Throwable throwable) {
          // Failures are reported to the default uncaught handler for the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<SchoolCardActivity_.IntentBuilder> {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SchoolCardActivity_.class);
    }

    @Override
    public void startForResult(int requestCode) {
      // Launch order: support fragment, platform fragment, Activity context, then a plain start;
      // the first match returns.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null) {
        // Options are used only from API 16, where that overload exists.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      // A plain context cannot return a result, so requestCode is ignored from here on.
      if (Build.VERSION.SDK_INT >= 16) {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
