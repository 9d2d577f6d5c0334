/*
 * Shows a book detail screen on top of BookDetailActivity, using an intent type, a relation id and
 * a free-play flag from the launching intent. After setContentView, onViewChanged binds the tab
 * strip, pager, drag layout, cover, text and collect controls. It then decides whether the screen
 * may stay open. The screen finishes at once when the book is not free-play and no user is logged
 * in, or when neither the extras nor a notification extra yield a positive id. On every other path
 * it binds the loader and creates the view helper, the collect helper and the drag listener.
 * onCreate wraps super.onCreate in its own notifier, and BookDetailIntentBuilder launches the
 * screen.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.common.helper.ViewHelper;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.CollectHelper;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.view.draglayout.DragTopLayout;
import torvafen.android.view.tab.TabPageIndicator;

public final class BookDetailActivity_
  extends BookDetailActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  
  public static BookDetailActivity_.BookDetailIntentBuilder createIntentBuilder(Context context)
  {
    return new BookDetailIntentBuilder(context);
  }
  
  /**
   * Only keys present in the extras are copied; absent keys leave their fields unchanged. Runs
   * from onCreate and from setIntent.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mIntentType")) {
        this.intentType = extras.getInt("mIntentType");
      }
      if (extras.containsKey("mRelationId")) {
        this.relationId = extras.getLong("mRelationId");
      }
      if (extras.containsKey("mFreePlay")) {
        this.freePlay = extras.getBoolean("mFreePlay");
      }
    }
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.tabStrip = ((TabPageIndicator)hasViews.findViewById(R.id.mBookDetailTabStrip));
    this.dragLayout = ((DragTopLayout)hasViews.findViewById(R.id.drag_layout));
    this.viewPager = ((ViewPager)hasViews.findViewById(R.id.mBookDetailViewPager));
    this.collectButton = hasViews.findViewById(R.id.mBookDetailColect);
    this.cover = ((ImageView)hasViews.findViewById(R.id.mBookDetailCover));
    this.title = ((TextView)hasViews.findViewById(R.id.mBookDetailTitle));
    this.desp = ((TextView)hasViews.findViewById(R.id.mBookDetailDesp));
    this.collectImage = ((ImageView)hasViews.findViewById(R.id.mDetailColectImg));
    // The collect button is looked up by id and may be absent from the layout, in which case no
    // click handler is set.
    if (this.collectButton != null) {
      this.collectButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Likes the book when logged in, otherwise closes the screen
          BookDetailActivity.likeBook(BookDetailActivity_.this);
        }
      });
    }
    // Example: freePlay false with no logged-in user finishes the screen, and nothing below is
    // initialised. With freePlay true, the login check is skipped.
    if ((!this.freePlay) && (!UserLoginUtil.isLoggedIn()))
    {
      finish();
    }
    else
    {
      // Fall back to the id delivered with a notification
      if (this.relationId <= 0L) {
        // The default of -1 means a missing notification extra still fails the positive-id check
        // that follows.
        this.relationId = getIntent().getLongExtra("notification_dataId", -1L);
      }
      // Example: relationId 0 in the extras and no notification extra gives -1 here, so the screen
      // finishes.
      if (this.relationId <= 0L)
      {
        finish();
      }
      else
      {
        // The helpers and listeners are set only on this path; after either finish branch they
        // stay unset.
        this.activityHelper.dataLoadedListener = this.dataListener;
        this.dataLoader.bind(this.activityHelper);
        this.viewHelper = new ViewHelper(this);
        this.collectHelper = new CollectHelper(this);
        // Inverts the drag layout's current flag instead of assigning a fixed value, so the result
        // depends on the state the layout started in.
        this.dragLayout.dragEnabled = !this.dragLayout.dragEnabled;
        this.dragLayout.panelListener = createDragListener();
      }
    }
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Very old SDKs do not route the back key to onBackPressed themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The notifier is swapped in only around super.onCreate, and the helper, loader and extras are
    // ready before the parent's onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.create(this);
    this.dataLoader = new ActivityDataLoader(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout through the overridden setContentView fires onViewChanged, where the
    // finish checks take place.
    setContentView(R.layout.activity_book_detail);
  }
  
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    // A replacement intent updates the three fields, but the finish checks in onViewChanged are
    // not repeated.
    super.setIntent(intent);
    readIntentExtras();
  }
  
  public static final class BookDetailIntentBuilder
    extends ActivityIntentBuilder<BookDetailIntentBuilder>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment supportFragment_;
    
    public BookDetailIntentBuilder(Context context)
    {
      super(context, BookDetailActivity_.class);
    }
    
    /**
     * Launch order: support fragment, platform fragment, Activity context, then a plain context
     * without any result. The options bundle is used only on API 16 and later.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment_ != null) {
        this.supportFragment_.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment_ != null)
      {
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment_.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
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

  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
