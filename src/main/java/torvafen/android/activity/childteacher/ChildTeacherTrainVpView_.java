/*
 * Adds view binding, click handling and threading to ChildTeacherTrainVpView. The superclass
 * constructor inflates the layout, then this class's initViews creates the loading dialog and data
 * loader and registers for view-change callbacks. onFinishInflate fires onViewChanged once, which
 * looks up the pager, buttons and data views, attaches click listeners and gives the loader its
 * dialog. getClassify runs the menu fetch on a BackgroundExecutor thread. Because the inherited
 * getClassify calls showMenus virtually, the result reaches this class's showMenus, which posts it
 * to the main thread.
 */
package torvafen.android.activity.childteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.FeedBackActivity;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class ChildTeacherTrainVpView_
  extends ChildTeacherTrainVpView
  implements OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private Handler handler_ = new Handler(Looper.getMainLooper());

  public ChildTeacherTrainVpView_(Context context)
  {
    super(context);
    // The superclass's initViews is private, so this call runs this class's own initViews, after
    // the superclass one has already inflated the layout.
    initViews();
  }

  public ChildTeacherTrainVpView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  @Override
  public final void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      // A view cannot take HasViews' findViewById (View's own is final), so its lookups are handed on.
      this.onViewChangedNotifier_.notifyViewChanged(new HasViews() {
        @Override
        public View findViewById(int id) {
          return ChildTeacherTrainVpView_.this.findViewById(id);
        }
      });
    }
    super.onFinishInflate();
  }

  private void initViews() {
    // The registration below targets the current notifier, so this view's notifier is swapped in
    // first and the previous one restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.helper = new LoadingDialog(getContext());
    this.dataService = new DataLoader(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Lookups run against this view's own hierarchy through the HasViews wrapper passed from
    // onFinishInflate.
    this.viewPager = ((ViewPager)hasViews.findViewById(R.id.mTrainViewPager));
    this.myTrainButton = ((Button)hasViews.findViewById(R.id.mMyTrain));
    this.dataView = hasViews.findViewById(R.id.mDataView);
    this.chatButton = ((Button)hasViews.findViewById(R.id.mBtnChat));
    this.noDataView = hasViews.findViewById(R.id.mNoDataLoaing);
    this.moreCityView = ((ImageView)hasViews.findViewById(R.id.mMoreCity));
    // Each view may be absent from the layout, so a listener is attached only when the lookup
    // found it.
    if (this.moreCityView != null) {
      this.moreCityView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          if (ChildTeacherTrainVpView_.this.menus != null) {
            // The menus are copied into an ArrayList and sent with the pager's current position.
            // Nothing is launched when there are no menus.
            ArrayList<TeacherTrainMenu> menuList = new ArrayList<TeacherTrainMenu>();
            for (int i = 0; i < ChildTeacherTrainVpView_.this.menus.size(); i++)
              menuList.add(ChildTeacherTrainVpView_.this.menus.get(i));
            if (menuList.size() > 0) {
              ChildTeacherTrainVpView_.this.selectedPosition = ChildTeacherTrainVpView_.this.viewPager.getCurrentItem();
              MoreCityActivity_.intent(ChildTeacherTrainVpView_.this.getContext()).extra("mMoreMenu", menuList).extra("mSelectPosition", ChildTeacherTrainVpView_.this.selectedPosition).startForResult(0);
            }
          }
        }
      });
    }

    if (this.myTrainButton != null) {
      this.myTrainButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          MyTrainActivity_.intent(ChildTeacherTrainVpView_.this.getContext()).startForResult(-1);
        }
      });
    }
    if (this.chatButton != null) {
      this.chatButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          getContext().startActivity(new Intent(getContext(), FeedBackActivity.class).putExtra("mChatType", 3));
        }
      });
    }

    // The dialog and loader were both created in initViews, which ran before this callback.
    this.dataService.setLoadingDialog(this.helper);
  }

  @Override
  public final void showMenus(final List<TeacherTrainMenu> menus)
  {
    // Posting to the main-looper handler makes the superclass's view updates run on the UI thread,
    // even when called from the background fetch.
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        ChildTeacherTrainVpView_.super.showMenus(menus);
      }
    });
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
          // Failures thrown by the fetch on the worker thread are passed to the default
          // uncaught-exception handler.
          ChildTeacherTrainVpView_.super.getClassify();
          return;
        }
        catch (Throwable throwable)
        {  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
}
