/*
 * Sets up the school description detail screen on top of SchoolInfoDetailActivity. Launch extras
 * are copied into fields before the superclass onCreate. Setting the layout fires onViewChanged,
 * which binds the views and ends the activity if no description was passed. Otherwise it shows the
 * title and content it already has, schedules a scroll to the top and sends a GET request for the
 * full description. The result goes to a DescriptionListener. There is no handler or background
 * executor here: HttpUIExecuter runs the request. intentBuilder launches the screen.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolDescriptionResourceImpl;
import com.torvafen.hedone.api.SchoolDescriptionResponseResult;
import com.torvafen.hedone.model.SchoolDescriptionDTO;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class SchoolInfoDetailActivity_
  extends SchoolInfoDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its listener and calls onViewChanged after each setContentView
   * overload.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  public SchoolInfoDetailActivity_() {}
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // annotationHelper is made current so the registration lands on it; the notifier that was
    // current before is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading extras first lets super.onCreate and the later onViewChanged see schoolDescription
    // and schoolName.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // onViewChanged runs during this call, including the finish when no description was passed.
    setContentView(R.layout.activity_school_info_detail);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Notifies after the superclass has installed the view, so onViewChanged can find its views by
    // id.
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the first press of key code 4 (the back key) is sent to onBackPressed by
    // hand; super still gets the event.
    if ((SdkVersionHelper.getSdkInt() < 5) &&
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Plain delegation; onViewChanged reaches it through the HasViews parameter.
    return super.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    noticeTitleView = ((TextView)hasViews.findViewById(R.id.mNoticeTitle));
    mainScrollView = ((ScrollView)hasViews.findViewById(R.id.mMainScrollView));
    noticeTimeView = ((TextView)hasViews.findViewById(R.id.mNoticeTime));
    noticeContentView = ((TextView)hasViews.findViewById(R.id.mNoticeContent));
    picturesContainer = ((LinearLayout)hasViews.findViewById(R.id.mPicturesContainer));
    // Without a description there is nothing to show or request, so the activity finishes and
    // returns before any field of it is read.
    if (schoolDescription == null)
    {
      finish();
      return;
    }
    setTitle(schoolName);
    noticeTitleView.setText(schoolDescription.title);
    // Content is set or its view hidden by ViewUtil; the title is always set.
    ViewUtil.setTextOrHide(noticeContentView, schoolDescription.content);
    // The scroll to the top is delayed by 100 ms, giving the new text time to lay out first.
    mainScrollView.postDelayed(new SchoolInfoDetailActivity.ScrollToTop(this), 100L);
    SchoolDescriptionResourceImpl api = SchoolDescriptionResourceImpl.getInstance();
    int type = schoolDescription.type;
    long id = schoolDescription.id;
    SchoolInfoDetailActivity.DescriptionListener callback = new SchoolInfoDetailActivity.DescriptionListener(this);
    LoadingDialog dialog = loadingDialog;
    // Fills the two placeholders in order; for example type 2 and id 7 give
    // "/school/description/get/v42/2/7".
    String path = "/school/description/get/v42/{desType}/{desciptionId}".replace("{desType}", String.valueOf(type))
      .replace("{desciptionId}", String.valueOf(id));
    // The session key goes in the query string, which buildRestURLForNewAPI joins with the path.
    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    Get request = new Get(Uris.buildRestURLForNewAPI(path, query));
    // The dialog is only touched when it exists; the response handler gets the same dialog,
    // possibly null.
    if (dialog != null) {
      dialog.showLoading();
    }
    // The response is handled by SchoolDescriptionResponseResult, which holds the API instance,
    // the dialog and the DescriptionListener for this activity.
    HttpUIExecuter.execute(request, new SchoolDescriptionResponseResult(api, dialog, callback));
  }
  
  private void readIntentExtras()
  {
    // Each field is overwritten only when its key is present; a null bundle leaves every field
    // unchanged.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      return;
    }
    if (extras.containsKey("subtitleName")) {
      subtitleName = extras.getString("subtitleName");
    }
    if (extras.containsKey("mSchoolDesp")) {
      // Cast to SchoolDescriptionDTO; a null stored under this key still ends the activity in
      // onViewChanged.
      schoolDescription = ((SchoolDescriptionDTO)extras.getParcelable("mSchoolDesp"));
    }
    if (extras.containsKey("mSchoolName")) {
      schoolName = extras.getString("mSchoolName");
    }
    if (extras.containsKey("mEditable")) {
      editable = extras.getBoolean("mEditable");
    }
  }
  
  @Override
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Re-reads extras so fields follow the newly set intent.
    readIntentExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<SchoolInfoDetailActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, SchoolInfoDetailActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Support fragment first, then platform fragment, then an Activity context, then a plain
      // start; the first match returns.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        // lastOptions is passed only where the API 16 overload exists.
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
      // With a context that is not an Activity no result can come back, so requestCode is not
      // used.
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
