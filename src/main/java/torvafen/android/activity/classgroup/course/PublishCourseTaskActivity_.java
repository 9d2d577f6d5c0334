/*
 * Binds the course-task form's views and its two image buttons to this activity's fields and
 * actions whenever a content view is set, and offers a builder for starting the activity. onCreate
 * makes this instance's notifier the current one and registers the activity with it, so each
 * setContentView call during super.onCreate fires onViewChanged. After super.onCreate the previous
 * notifier is restored. The builder's startForResult picks the launch route from whatever it was
 * given.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class PublishCourseTaskActivity_
  extends PublishCourseTaskActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its only listener; each setContentView override calls notifyViewChanged
   * on it after the layout is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the notifier that was current before, so it can be put back once
    // super.onCreate has finished.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    // Registers with the notifier installed above, because that is now the current one.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    // Restoring the earlier notifier limits the swap to the span of this onCreate.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Runs after the layout is set, so findViewById in onViewChanged can already find the new
    // views.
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
  
  /**
   * Returns a builder whose intent targets this subclass rather than the base activity.
   */
  public static PublishCourseTaskIntentBuilder intent(Context context)
  {
    return new PublishCourseTaskIntentBuilder(context);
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
  public final View findViewById(int id)
  {
    // Only delegates to the parent. HasViews needs this method, and onViewChanged looks views up
    // through it.
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // The base sets the layout in its onCreate, which calls this, and then binds the same views
    // and its own listeners.
    this.imageSelectBtn = hasViews.findViewById(R.id.mImageSelectBtn);
    this.contentField = ((EditText)hasViews.findViewById(R.id.mContentField));
    this.imageCaptureBtn = hasViews.findViewById(R.id.mImageCaptureBtn);
    this.rootLayout = hasViews.findViewById(R.id.rootLayout);
    this.titleField = ((EditText)hasViews.findViewById(R.id.mTitleField));
    this.mainContainer = ((LinearLayout)hasViews.findViewById(R.id.mMainContainer));
    // The listener is set only when the layout holds the view; a missing id gives null, and the
    // button is skipped instead of throwing.
    if (this.imageCaptureBtn != null) {
      this.imageCaptureBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Qualifying with the outer class reaches the activity's takePhoto and not a method of
          // the anonymous listener.
          PublishCourseTaskActivity_.this.takePhoto();
        }
      });
    }
    if (this.imageSelectBtn != null) {
      this.imageSelectBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          PublishCourseTaskActivity_.this.pickImageFromGallery();
        }
      });
    }
  }
  
  public static final class PublishCourseTaskIntentBuilder
    extends ActivityIntentBuilder<PublishCourseTaskIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public PublishCourseTaskIntentBuilder(Context context)
    {
      super(context, PublishCourseTaskActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // The order is support fragment first, then framework fragment, then an Activity context,
      // then any other context, so the result goes back to whoever will receive it.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        // The overload that takes an options bundle exists only from API 16; older versions drop
        // lastOptions.
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if ((this.context instanceof Activity)) {
        // ActivityCompat passes lastOptions where the platform supports them.
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        // A context that is not an Activity cannot receive a result, so requestCode is dropped and
        // the intent is only started.
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
}
