/*
 * Shows a searchable contact list for sharing content passed in the launch intent, with loading
 * split across threads. onCreate creates the helper and presenter, copies the share extras into
 * fields, runs the parent's onCreate, and then sets the share layout. Setting the layout fires
 * onViewChanged, which binds the list and search box and builds the adapter from those fields. It
 * then shows cached contacts at once, or a loading dialog if there are none, and in both cases
 * calls refresh. refresh runs the parent's version on a background thread, and showContacts passes
 * results to the parent on the main thread.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.ShareNativeAdapter;
import torvafen.android.db.table.MsgMenuItem;
import java.util.List;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.SharedState;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.libary.view.text.ClearEditText;
import torvafen.android.model.ShareDataType;

public final class ShareNativeActivity_
  extends ShareNativeActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Tied to the main looper, so posted work runs on the UI thread whichever thread posts it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  /**
   * Each field is set only when its key is present; missing keys, or an intent with no extras,
   * leave the field's current value.
   */
  private void injectExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("shareBitmapUrl")) {
        this.shareBitmapUrl = extras.getString("shareBitmapUrl");
      }
      if (extras.containsKey("shareTitle")) {
        this.shareTitle = extras.getString("shareTitle");
      }
      if (extras.containsKey("shareDataType")) {
        // The cast throws ClassCastException if the stored Serializable is not a ShareDataType.
        this.shareDataType = ((ShareDataType)extras.getSerializable("shareDataType"));
      }
      if (extras.containsKey("sharePictureUrl")) {
        this.sharePictureUrl = extras.getString("sharePictureUrl");
      }
      if (extras.containsKey("shareContent")) {
        this.shareContent = extras.getString("shareContent");
      }
      if (extras.containsKey("shareDataId")) {
        this.shareDataId = extras.getLong("shareDataId");
      }
      if (extras.containsKey("shareUrl")) {
        this.shareUrl = extras.getString("shareUrl");
      }
      if (extras.containsKey("sharePlatform")) {
        this.sharePlatform = extras.getInt("sharePlatform");
      }
      if (extras.containsKey("isWebView")) {
        this.isWebView = extras.getBoolean("isWebView");
      }
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and presenter must exist before the layout is set, because onViewChanged writes
    // into the helper and hands it to the presenter.
    this.activityHelper = ActivityHelper.create(this);
    this.presenter = new ActivityPresenter(this);
    // Extras come in before the layout is set, so the adapter built in onViewChanged gets the
    // intent's share values.
    injectExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the notifier swap is undone. It still reaches onViewChanged because the listener
    // was registered with this instance's own notifier field, which the setContentView override
    // calls directly.
    setContentView(R.layout.activity_share_to_native);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    // The fields are refreshed from the new intent, but an adapter already built keeps the values
    // it was given when it was created.
    super.setIntent(intent);
    injectExtras();
  }
  
  // Delivers the response on the main thread
  @Override
  public final void showContacts(final List<MsgMenuItem> response)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        // The qualified super call runs the parent's showContacts; calling showContacts here would
        // post again without end.
        ShareNativeActivity_.super.showContacts(response);
      }
    });
  }
  
  // Runs the parent's refresh on a background thread
  @Override
  public final void refresh()
  {
    // The call returns at once, and the parent's refresh runs later on BackgroundExecutor's
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ShareNativeActivity_.super.refresh();
        }
        catch (Throwable e)
        {
          // Any failure goes to the default uncaught handler, so a background error is not lost in
          // the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static ShareNativeIntentBuilder intent(Context context)
  {
    return new ShareNativeIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API 5 the back key does not reach onBackPressed by itself
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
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
    this.mClearEditText = ((ClearEditText)hasViews.findViewById(R.id.mClearEditText));
    this.mMomberListView = ((PinnedHeaderListView)hasViews.findViewById(R.id.mMomberListView));
    // The helper gets this activity's loadingDialog, so both share one dialog.
    this.activityHelper.loadingDialog = this.loadingDialog;
    this.presenter.setHelper(this.activityHelper);
    this.sharedState = SharedState.get();
    // Takes the share values by value at this moment; the adapter keeps them unless it is built
    // again.
    this.adapter = new ShareNativeAdapter(this, getFragmentManager(), this.shareDataId, this.shareTitle, this.shareContent, this.shareBitmapUrl, this.isWebView, this.shareDataType, this.sharePictureUrl, this.shareUrl, this.sharePlatform);
    this.mMomberListView.setAdapter(this.adapter);
    this.mMomberListView.setTextFilterEnabled(true);
    this.mClearEditText.addTextChangedListener(this.searchWatcher);
    // A non-null collection counts as cached even if it is empty, so an empty cache shows an empty
    // list with no dialog.
    Collection<MsgMenuItem> cachedContacts = super.getCachedContacts();
    if (cachedContacts == null) {
      // The dialog is shown only when there is nothing to display while the first load runs.
      this.loadingDialog.show();
      refresh();
    } else {
      super.showContactEntries(cachedContacts);
      // Cached entries are shown right away, and refresh still reloads them in the background.
      refresh();
    }
  }
  
  public static final class ShareNativeIntentBuilder
    extends ActivityIntentBuilder<ShareNativeIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public ShareNativeIntentBuilder(Context context)
    {
      super(context, ShareNativeActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // Same route order as the other builders: support fragment, framework fragment, Activity
      // context, then a plain start that drops requestCode.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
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
