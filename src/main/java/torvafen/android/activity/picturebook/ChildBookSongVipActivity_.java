/*
 * Shows one child's VIP details taken from the launching intent and loads the pay page into a web
 * view. readExtras copies the parcelable stored under "childVipDTO" into childVip, both before
 * super.onCreate and whenever setIntent replaces the intent. onCreate then sets the layout, and
 * each setContentView overload fires the notifier so that onViewChanged finds the views and fills
 * them from childVip. If no childVip was supplied, the screen finishes instead. IntentBuilder
 * launches the activity through a fragment, an activity or a plain context.
 */
package torvafen.android.activity.picturebook;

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
import android.webkit.WebView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.model.ChildVipDTO;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.libary.utils.ImageUtil;

public final class ChildBookSongVipActivity_
  extends ChildBookSongVipActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Listeners registered during onCreate live here and are told about every setContentView call.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The notifier swap around super.onCreate sends this activity's registration into helper, then
    // puts the previous notifier back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so childVip is already set when the superclass and
    // onViewChanged run.
    readExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged through the overridden setContentView.
    setContentView(R.layout.activity_child_vip);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Very old platforms do not route the back key to onBackPressed themselves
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
    this.electronicVipView = ((TextView)hasViews.findViewById(R.id.mElectronicVIP));
    this.contentWebView = ((WebView)hasViews.findViewById(R.id.mContentWebView));
    this.bookVipView = ((TextView)hasViews.findViewById(R.id.mBookVIP));
    this.borrowHistoryView = hasViews.findViewById(R.id.mBorrowHistory);
    this.childNameView = ((TextView)hasViews.findViewById(R.id.mChildName));
    this.childPortraitView = ((RoundedImageView)hasViews.findViewById(R.id.mChildPortrait));
    // With no childVip the screen has nothing to show, so it finishes after the view lookups and
    // skips all the filling below.
    if (this.childVip == null) {
      finish();
      return;
    }
    setTitle(this.childVip.name);
    // The portrait URL passes through ImageUtil.toDisplayUrl before loading, and the same name
    // fills both the title and the name label.
    CaptureImageLoader.displayImage(ImageUtil.toDisplayUrl(this.childVip.picture), this.childPortraitView);
    this.childNameView.setText(this.childVip.name);
    this.electronicVipView.setText(this.childVip.firstDesp);
    this.bookVipView.setText(this.childVip.secondDesp);
    // JavaScript is turned on and the superclass's payPageClient is attached before payUrl loads,
    // so the client sees the first page load as well.
    this.contentWebView.getSettings().setJavaScriptEnabled(true);
    this.contentWebView.setWebViewClient(payPageClient);
    this.contentWebView.loadUrl(this.childVip.payUrl);
    this.borrowHistoryView.setOnClickListener(borrowHistoryListener);
  }
  
  private void readExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    // A missing bundle or key leaves childVip as it was: null on first creation, which makes
    // onViewChanged finish, or the earlier value after setIntent.
    if ((extras_ != null) && (extras_.containsKey("childVipDTO"))) {
      this.childVip = ((ChildVipDTO)extras_.getParcelable("childVipDTO"));
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    // Re-reading updates childVip only; the views keep their old content because onViewChanged
    // runs only when setContentView is called.
    super.setIntent(newIntent);
    readExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, ChildBookSongVipActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // The support fragment wins over the platform fragment, which wins over an Activity context;
      // a plain context cannot return a result, and options are passed only from API 16.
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
