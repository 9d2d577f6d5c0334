/*
 * Adds extras loading, view binding and a typed launcher to the screen that edits one food-menu
 * entry. onCreate copies the extras into fields, runs the base onCreate and then sets the layout.
 * Setting the layout triggers onViewChanged, which binds the title and content fields and fills
 * them from the extras. It also titles the window and wires the title field to a food-type picker.
 * IntentBuilder opens the screen from a fragment, an activity or a plain context.
 */
package torvafen.android.activity.classgroup.food;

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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.util.SwichStringPopupUpSelect;

public final class SchoolFoodEditItemActivity_
  extends SchoolFoodEditItemActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static SchoolFoodEditItemActivity_.IntentBuilder builder(Context context)
  {
    return new IntentBuilder(context);
  }

  /**
   * Each key matches its field name. position is read as an int, the rest as strings. A key that
   * is absent leaves its field unchanged.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("editTitle"))
        this.editTitle = extras.getString("editTitle");
      if (extras.containsKey("title"))
        this.title = extras.getString("title");
      if (extras.containsKey("content"))
        this.content = extras.getString("content");
      if (extras.containsKey("dayOfWeek"))
        this.dayOfWeek = extras.getString("dayOfWeek");
      if (extras.containsKey("pageTitle"))
        this.pageTitle = extras.getString("pageTitle");
      if (extras.containsKey("position"))
        this.position = extras.getInt("position");
    }
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Views are looked up in the layout set by the last setContentView. An id missing from that
    // layout gives null.
    this.contentField = ((EditText)hasViews.findViewById(R.id.mContentField));
    this.titleField = ((TextView)hasViews.findViewById(R.id.mTitleField));
    if (this.titleField != null)
      this.titleField.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Let the user pick the food type from the configured list
          SchoolFoodEditItemActivity activity = SchoolFoodEditItemActivity_.this;
          // The list is rebuilt from the resource array on every click, so it follows the current
          // resources. The same list object goes to both the popup and its listener, so the index
          // of a pick matches the list's order.
          String[] foodTypes = activity.getApplicationContext().getResources()
            .getStringArray(R.array.foods_type);
          ArrayList<String> list = new ArrayList<>();
          Collections.addAll(list, foodTypes);
          new SwichStringPopupUpSelect(R.string.please_input, activity, list,
            new SchoolFoodEditItemActivity.FoodTypeSelectListener(activity, list));
        }
      });
    // These values come straight from the extras. A null extra leaves the field with no text.
    this.titleField.setText(this.editTitle);
    this.contentField.setText(this.content);
    // The window title joins two extras with a space: dayOfWeek "Mon" and pageTitle "Lunch" give
    // "Mon Lunch". A missing value appears as "null".
    setTitle(this.dayOfWeek + " " + this.pageTitle);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are loaded before super.onCreate, so the base class already sees them.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after the old notifier is restored, but setContentView notifies through the field
    // directly. onViewChanged therefore still runs, after the base onCreate has finished.
    setContentView(R.layout.activity_school_food_edititem);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below level 5, the first press of the back key (code 4) calls onBackPressed, and the event
    // is still passed on.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // Re-reads the extras into the fields only. The views filled in onViewChanged keep their old
    // text.
    loadExtras();
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<SchoolFoodEditItemActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, SchoolFoodEditItemActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // Prefers a support fragment, then a framework fragment, then an activity context. A plain
      // context cannot return a result.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
