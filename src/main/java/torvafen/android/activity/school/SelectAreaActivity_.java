/*
 * Sets up the area-picker screen and starts loading its list. onCreate installs this activity's
 * own notifier so that registerOnViewChangedListener attaches the activity to it. It then reads
 * the intent extras, runs the parent's onCreate, restores the previous notifier and sets the
 * layout. Every setContentView overload fires the notifier, which calls onViewChanged.
 * onViewChanged binds the views, builds the adapter and, depending on mSelectType, sends a GET for
 * the province, city or district list. The nested builder creates intents for this class and
 * starts it for a result from a support fragment, a platform fragment, an activity or a plain
 * context.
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
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.AreaResourceImpl;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;

public final class SelectAreaActivity_
  extends SelectAreaActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Listeners registered during onCreate are held here and called back each time a content view is
   * set.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier that was current before, so restoring it afterwards
    // means listeners registered elsewhere later don't land on this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so the parent's onCreate already sees mSelectType,
    // mCode and mParentName.
    readExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires onViewChanged through the field notifier, so the extras must already be in
    // place, and they are.
    setContentView(R.layout.activity_select_area);
  }

  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // The notify comes after super so the new layout's views can be found by id.
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  public static SelectAreaActivityBuilder intent(Context context)
  {
    return new SelectAreaActivityBuilder(context);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the back key; on SDK levels below 5, a first, non-repeated press is routed to
    // onBackPressed, and super.onKeyDown still runs afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.mContainer = hasViews.findViewById(R.id.mContainer);
    this.mSelectedArea = ((TextView)hasViews.findViewById(R.id.mSelectedArea));
    this.mDataList = ((ListView)hasViews.findViewById(R.id.mDataList));
    this.mSelectedAreaContainer = hasViews.findViewById(R.id.mSelectedAreaContainer);
    this.mEmptyView = hasViews.findViewById(R.id.mEmptyView);
    setTitle(this.mSelectType == SelectAreaActivity.SelectType.PROVINCE ? "" : "");
    // The parent-area row is hidden at province level and shown for the lower levels, where it
    // displays mParentName.
    ViewUtil.setVisible(this.mSelectedAreaContainer, this.mSelectType != SelectAreaActivity.SelectType.PROVINCE);
    this.mSelectedArea.setText(this.mParentName);
    this.mAdapter = new SelectAreaActivity.AreaAdapter(this, new SelectAreaActivity.AreaClickListener(this));
    this.mPinyinComparator = new PinyinComparator();
    this.mDataList.setAdapter(this.mAdapter);
    // Only PROVINCE, CITY and COUNTRY start a request; any other mSelectType, including null,
    // leaves the list empty.
    if (this.mSelectType == SelectAreaActivity.SelectType.PROVINCE)
    {
      AreaResourceImpl apiClient = AreaResourceImpl.getInstance();
      SelectAreaActivity.AreaListListener listener = new SelectAreaActivity.AreaListListener(this);
      String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
      HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/province/v42", query)), new AreaResourceImpl.ProvinceListResult(apiClient, listener));
    }
    else if (this.mSelectType == SelectAreaActivity.SelectType.CITY)
    {
      AreaResourceImpl apiClient = AreaResourceImpl.getInstance();
      String code = this.mCode;
      SelectAreaActivity.AreaListListener listener = new SelectAreaActivity.AreaListListener(this);
      // String.valueOf turns a null mCode into the text null inside the query rather than
      // throwing.
      String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
      HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/city/v42", query)), new AreaResourceImpl.CityListResult(apiClient, listener));
    }
    else if (this.mSelectType == SelectAreaActivity.SelectType.COUNTRY)
    {
      AreaResourceImpl apiClient = AreaResourceImpl.getInstance();
      String code = this.mCode;
      SelectAreaActivity.AreaListListener listener = new SelectAreaActivity.AreaListListener(this);
      String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
      // The COUNTRY level queries the district endpoint with the parent code.
      HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/district/v42", query)), new AreaResourceImpl.DistrictListResult(apiClient, listener));
    }
  }

  /**
   * Only keys that are present overwrite fields, so a missing extra keeps the field's current
   * value.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mSelectType"))
        this.mSelectType = ((SelectAreaActivity.SelectType)extras.getSerializable("mSelectType"));
      if (extras.containsKey("mCode"))
        this.mCode = extras.getString("mCode");
      if (extras.containsKey("mParentName"))
        this.mParentName = extras.getString("mParentName");
    }
  }

  @Override
  public final void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Fields then follow the new intent, but views already bound are not refreshed and no new
    // request is sent.
    readExtras();
  }

  public static final class SelectAreaActivityBuilder extends ActivityIntentBuilder<SelectAreaActivity_.SelectAreaActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public SelectAreaActivityBuilder(Context context)
    {
      super(context, SelectAreaActivity_.class);
    }

    @Override
    public final void startForResult(int requestCode)
    {
      // The start target is chosen in order: support fragment, platform fragment, activity
      // context, then any other context.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment != null)
      {
        // The overload that takes an options bundle needs SDK 16 or later; older levels drop
        // lastOptions.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        }
        else
        {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
      {
        Activity activity = (Activity)this.context;
        Intent activityIntent = this.intent;
        Bundle options = this.lastOptions;
        ActivityCompat.startActivityForResult(activity, activityIntent, requestCode, options);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      else
      {
        this.context.startActivity(this.intent);
      }
    }
  }
}
