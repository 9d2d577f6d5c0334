/*
 * Extends InputMemberActivity to take classId and type from the intent and bind the phone and name
 * fields. readIntentExtras runs before super.onCreate and again from setIntent. onViewChanged then
 * sets the name hint and the title according to type. onCreate sets no layout here, so binding
 * waits until one of the setContentView overloads is called.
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
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class InputMemberActivity_
  extends InputMemberActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * This activity registers with it during onCreate; each setContentView overload fires it.
   */
  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  /**
   * The builder targets this subclass, so its extra reading and binding apply.
   */
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  /**
   * Each key is read on its own: a missing key leaves that field unchanged, and missing extras
   * leave both unchanged. Bundle.getLong returns 0L when classId is stored under another type, and
   * getInt does the same with 0 for type.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("classId")) {
        classId = extras.getLong("classId");
      }
      if (extras.containsKey("type")) {
        type = extras.getInt("type");
      }
    }
  }
  
  /**
   * Only the type values 144, 136 and 137 change the hint and the title; any other type keeps the
   * layout's defaults.
   */
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    phoneEdit = ((EditText)hasViews.findViewById(R.id.mPhoneNumber));
    nameEdit = ((EditText)hasViews.findViewById(R.id.mTeacherName));
    if (type == 144)
    {
      nameEdit.setHint("");
      setTitle("");
    }
    else if (type == 136)
    {
      nameEdit.setHint("");
      setTitle("");
    }
    else if (type == 137)
    {
      nameEdit.setHint("");
      setTitle("");
    }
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
   * Extras are read before super.onCreate, so classId and type are already set while the parent
   * initializes; the previous notifier is restored afterwards.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Route view-change notifications of this activity to its own notifier while it initializes
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Binding runs here, after the content is set, and type must already hold its value; onCreate
   * reads the extras first.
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
  
  /**
   * A new intent reads classId and type into the fields again.
   */
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readIntentExtras();
  }
  
  /**
   * startForResult uses the first launcher it has: support fragment, platform fragment, the
   * calling activity, then a plain context.
   */
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, InputMemberActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
      }
      else if (fragment != null)
      {
        // A fragment launch carries lastOptions only from API 16 on.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      }
      else if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        // No result can come back through a plain context, so requestCode has no effect on this
        // path and the next.
        context.startActivity(intent, lastOptions);
      }
      else
      {
        context.startActivity(intent);
      }
    }
  }
}
