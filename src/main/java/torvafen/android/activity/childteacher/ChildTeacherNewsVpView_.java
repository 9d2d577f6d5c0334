/*
 * Extends ChildTeacherNewsVpView with view binding and thread hand-offs. At construction init_
 * sets helper and dataLoader and registers this view with its own OnViewChangedNotifier. Once
 * inflation finishes, onViewChanged looks up the pager and gives the loader its helper.
 * getClassify runs the superclass version on a BackgroundExecutor thread. showMenus is posted to
 * the main-thread handler_ so the superclass's view updates happen on the UI thread.
 */
package torvafen.android.activity.childteacher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.http.model.TeacherNewsMenuDTO;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ChildTeacherNewsVpView_
  extends ChildTeacherNewsVpView
  implements OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  public ChildTeacherNewsVpView_(Context context)
  {
    super(context);
    init_();
  }
  
  public ChildTeacherNewsVpView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }
  
  private void init_()
  {
    // The listener registration below goes to whichever notifier is current, so this view's
    // notifier is installed first and the previous one is put back afterwards. Without the
    // restore, other views built later would register here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.helper = ActivityHelper.getInstance(getContext());
    this.dataLoader = new DataLoader(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.viewPager = ((ViewPager)hasViews.findViewById(R.id.mInfosViewPager));
    this.dataLoader.setHelper(this.helper);
  }
  
  @Override
  public final void onFinishInflate()
  {
    // The flag makes the lookups and wiring in onViewChanged run at most once, even if
    // onFinishInflate is called again.
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      // A view cannot take HasViews' findViewById (View's own is final), so its lookups are handed on.
      this.onViewChangedNotifier_.notifyViewChanged(new HasViews() {
        @Override
        public View findViewById(int id) {
          return ChildTeacherNewsVpView_.this.findViewById(id);
        }
      });
    }
    super.onFinishInflate();
  }
  
  @Override
  public final void getClassify()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          ChildTeacherNewsVpView_.super.getClassify();
          return;
        }
        catch (Throwable throwable)
        {
          // Any failure on the worker thread is handed to the default uncaught-exception handler
          // instead of being dropped silently.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  public final void showMenus(final List<TeacherNewsMenuDTO> menus)
  {
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherNewsVpView_.super.showMenus(menus);
      }
    });
  }
}
