/*
 * Extends CreateSchoolStepSchoolActivity to bind the school registration form, wire its click
 * handlers and move two calls off the UI thread. onCreate prepares the helper and loader around
 * super.onCreate and then sets the layout. That triggers onViewChanged, which finds the fields,
 * attaches listeners, registers an SMS observer and prefills the province from LocationUtil.
 * sendVerifyCode and registerSchool run the parent's logic on a background executor, while
 * showMessage and showError are posted back to the main thread.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.db.po.schoolmgmt.SchoolRegister;
import torvafen.android.observer.SmsCodeObserver;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class CreateSchoolStepSchoolActivity_
  extends CreateSchoolStepSchoolActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its listener from onCreate on, and fires on each setContentView
   * overload.
   */
  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
  /**
   * Main-looper handler that carries showMessage and showError from background work back to the UI
   * thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /**
   * Runs after each setContentView call; besides binding fields, it creates and registers a new
   * SMS content observer every time it runs.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    verifyCodeEdit = ((EditText)hasViews.findViewById(R.id.mSchoolVefyCode));
    referralCodeEdit = ((EditText)hasViews.findViewById(R.id.mReferralCode));
    schoolProvEdit = ((EditText)hasViews.findViewById(R.id.mSchoolProv));
    sendVerifyCodeButton = ((Button)hasViews.findViewById(R.id.mSchoolSendVefyCode));
    schoolNameEdit = ((EditText)hasViews.findViewById(R.id.mSchoolName));
    masterPhoneEdit = ((EditText)hasViews.findViewById(R.id.mSchoolMasterPhone));
    masterNameEdit = ((EditText)hasViews.findViewById(R.id.mSchoolMasterName));
    // Listeners are attached only to views that exist in the layout.
    if (schoolProvEdit != null) {
      schoolProvEdit.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          CreateSchoolStepSchoolActivity_.this.onClickSelectProv();
        }
      });
    }
    if (sendVerifyCodeButton != null) {
      sendVerifyCodeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // The phone number is read when the button is clicked, not when the views are bound, so
          // later edits to the field are used.
          String phone = masterPhoneEdit.getText().toString();
          // An invalid number only shows a toast: no loading dialog appears and no code is sent.
          if (!CheckUtil.isPhoneNumber(phone))
          {
            AlertUtil.showToast(R.string.reg_error_phone);
          }
          else
          {
            // The dialog is shown on the UI thread before the background send is queued.
            loadingDialog.show();
            sendVerifyCode(phone);
          }
        }
      });
    }
    activityHelper.loadingDialog = loadingDialog;
    dataLoader.setHelper(activityHelper);
    // new Handler() binds to the looper of the thread running onViewChanged, which is the main
    // thread when it runs from onCreate; the observer also gets the verify-code field.
    smsCodeObserver = new SmsCodeObserver(this, new Handler(), verifyCodeEdit);
    // notifyForDescendants is true, so changes under any URI below SMS_URI also reach the
    // observer.
    getContentResolver().registerContentObserver(SmsCodeObserver.SMS_URI, true, smsCodeObserver);
    String locationCode = LocationUtil.getAdCode();
    String locationName = LocationUtil.getAddress();
    // With an address, its text fills the province field and the area code is stored as the tag;
    // with a null address the field is left as it was.
    if (locationName != null)
    {
      schoolProvEdit.setText(locationName);
      schoolProvEdit.setTag(locationCode);
    }
  }
  
  /**
   * Returns at once and runs the parent's sendVerifyCode on the BackgroundExecutor thread; any
   * throwable goes to the default uncaught handler.
   */
  @Override
  public final void sendVerifyCode(final String phone)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          // The qualified super call reaches the parent's body; an unqualified call would recurse
          // into this override.
          CreateSchoolStepSchoolActivity_.super.sendVerifyCode(phone);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  /**
   * Lets background tasks report to the user; the parent's showMessage runs on the main thread
   * after the work already queued there.
   */
  @Override
  public final void showMessage(final String message)
  {
    mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        CreateSchoolStepSchoolActivity_.super.showMessage(message);
      }
    });
  }
  
  /**
   * Posted the same way as showMessage, for the parent's error display.
   */
  @Override
  public final void showError(final String message)
  {
    mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        CreateSchoolStepSchoolActivity_.super.showError(message);
      }
    });
  }
  
  /**
   * Works like sendVerifyCode: the parent's registerSchool runs in the background, and failures go
   * to the default uncaught handler.
   */
  @Override
  public final void registerSchool(final SchoolRegister schoolRegister)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          CreateSchoolStepSchoolActivity_.super.registerSchool(schoolRegister);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Platforms before API 5 do not route the back key to onBackPressed themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * This screen reads no intent extras. The helper and loader are ready before super.onCreate, and
   * the layout is set last so onViewChanged finds both in place.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Route view-change notifications of this activity to its own notifier while it initializes
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    activityHelper = ActivityHelper.create(this);
    dataLoader = new DataLoader2(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_createschool_stepschool);
  }
  
  /**
   * Each overload fires onViewChanged after the content is set, which binds the fields and
   * registers an observer again.
   */
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    bindingHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    bindingHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    bindingHelper.notifyViewChanged(this);
  }
}
