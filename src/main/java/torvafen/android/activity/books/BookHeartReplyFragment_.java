/*
 * Shows a book's reply list as a fragment on top of BookHeartReplyFragment. onCreateView keeps the
 * parent's view or inflates the load-more list layout, and onViewCreated fires the notifier.
 * onViewChanged then binds the grid, a header with the hot-reply list and a send button, a footer
 * and two reply adapters. loadReplies and loadDetail run the inherited loading on background
 * threads. showReplies, showDetail and showReply post results back to the main looper.
 * findViewById answers only from rootView, which exists between onCreateView and onDestroyView.
 * HeartReplyFragmentBuilder creates the fragment with its arguments.
 */
package torvafen.android.activity.books;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.http.model.PictureBookDetailResponse;
import com.torvafen.http.model.PictureBookReplyDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class BookHeartReplyFragment_
  extends BookHeartReplyFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  
  /**
   * Root view of the fragment; it is null before onCreateView and after onDestroyView, and
   * findViewById returns null at those times.
   */
  private View rootView;
  
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  
  /**
   * Returns a fresh builder; its build() creates this subclass with the arguments collected on the
   * builder.
   */
  public static BookHeartReplyFragment_.HeartReplyFragmentBuilder createIntentBuilder()
  {
    return new BookHeartReplyFragment_.HeartReplyFragmentBuilder();
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    gridView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mGridView));
    // Wires the inherited data listener into the helper before binding the helper to the loader.
    activityHelper.dataLoadedListener = dataListener;
    dataLoader.bind(activityHelper);
    View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_book_detail, null);
    hotLayout = ((LinearLayout)headerView.findViewById(R.id.mHotLL));
    hotListView = ((ExpandListView)headerView.findViewById(R.id.mHotListView));
    sendReply = ((LinearLayout)headerView.findViewById(R.id.mSendReply));
    newReply = ((TextView)headerView.findViewById(R.id.mNewPictureBookReply));
    hotReply = ((TextView)headerView.findViewById(R.id.mHotPictureBookReply));
    gridView.addHeaderView(headerView);
    // Both footer states start hidden (4 is View.INVISIBLE); the no-more state shows a fixed
    // label.
    View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout, null);
    loadingState = footerView.findViewById(R.id.loading_state);
    noMoreState = footerView.findViewById(R.id.nomore_state);
    noMoreStateText = ((TextView)footerView.findViewById(R.id.nomore_state_text));
    noMoreStateText.setText("已显示全部心得");
    loadingState.setVisibility(4);
    noMoreState.setVisibility(4);
    gridView.addFooterView(footerView);
    // New and hot adapters share identical handlers and differ only in the final flag. Deleting
    // asks first and reloads, sending uses request code 1.
    newReplyAdapter = new BookHeartReplyFragment.ReplyAdapter(getActivity(), new BookHeartReplyFragment.ReplyAdapter.DeleteClick()
    {
      public void click(PictureBookReplyDTO reply)
      {
        deleteReply(reply);
      }
    }, new BookHeartReplyFragment.ReplyAdapter.IconClick()
    {
      public void click(Long userId, Long otherId)
      {
        // The Long is unboxed, so a null userId would throw NullPointerException.
        UserCenterActivity.start(getActivity(), userId.longValue());
      }
    }, false);
    hotReplyAdapter = new BookHeartReplyFragment.ReplyAdapter(getActivity(), new BookHeartReplyFragment.ReplyAdapter.DeleteClick()
    {
      public void click(PictureBookReplyDTO reply)
      {
        deleteReply(reply);
      }
    }, new BookHeartReplyFragment.ReplyAdapter.IconClick()
    {
      public void click(Long userId, Long otherId)
      {
        UserCenterActivity.start(getActivity(), userId.longValue());
      }
    }, true);
    // The main grid shows new replies, while the header's expanding list shows hot ones.
    gridView.setAdapter(this.newReplyAdapter);
    hotListView.setAdapter(this.hotReplyAdapter);
    // Only the new-reply adapter receives the stored profile, and only when one exists; otherwise
    // its field keeps its prior value.
    UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
    if (userProfile != null) {
      this.newReplyAdapter.userProfile = userProfile;
    }
    gridView.setEnableBottomLoadMore(true);
    gridView.setLoadMoreListener(this);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      // Example: first 10, visible 5, total 15 gives 15 >= 15, so the button hides (4 is
      // View.INVISIBLE). First 9 gives 14 < 15, so it shows (0 is View.VISIBLE).
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // Hide the reply button once the end of the list is visible
        if (visibleItemCount + firstVisibleItem >= totalItemCount)
        {
          BookHeartReplyFragment_.this.sendReply.setVisibility(4);
          return;
        }
        BookHeartReplyFragment_.this.sendReply.setVisibility(0);
      }
      
      // Scroll state changes are ignored; only positions matter.
      public void onScrollStateChanged(AbsListView view, int scrollState) {}
    });
    sendReply.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // A fragment that is not attached cannot start an activity for a result, so the click is
        // dropped then. The result returns to this fragment's onActivityResult with request code
        // 1.
        if (BookHeartReplyFragment_.this.isAdded()) {
          startActivityForResult(new Intent(getActivity(), PublishBookReply.class).putExtra("mBookId", pbookId), 1);
        }
      }
    });
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent's view is used when it supplies one; otherwise the load-more list layout is
    // inflated without attaching it to the container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.activity_loadmore_listview, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The helper and loader take the host activity, which is attached by the time onCreate runs,
    // and are created before super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.activityHelper = ActivityHelper.create(getActivity());
    this.dataLoader = new ActivityDataLoader(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public final void onDestroyView()
  {
    // Cleared before super.onDestroyView, so lookups made during teardown return null instead of
    // searching a destroyed view.
    this.rootView = null;
    super.onDestroyView();
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Notifies after super.onViewCreated, when rootView is already set, so onViewChanged can find
    // every view.
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public final View findViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public static final class HeartReplyFragmentBuilder
    extends FragmentBuilder<HeartReplyFragmentBuilder, BookHeartReplyFragment>
  {
    @Override
    public BookHeartReplyFragment build()
    {
      BookHeartReplyFragment_ fragment = new BookHeartReplyFragment_();
      // The builder's argument bundle becomes the fragment's arguments.
      fragment.setArguments(this.args);
      return fragment;
    }
  }
  
  /**
   * The list is captured and handed unchanged to the parent's handler on the main thread.
   */
  @Override
  public final void showReplies(final List<PictureBookReplyDTO> replies)
  {
    // Deliver on the UI thread
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BookHeartReplyFragment_.super.showReplies(replies);
      }
    });
  }
  
  @Override
  public final void showDetail(final PictureBookDetailResponse detail)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BookHeartReplyFragment_.super.showDetail(detail);
      }
    });
  }
  
  /**
   * The text and id are captured together so the parent receives them as one call on the UI
   * thread.
   */
  @Override
  public final void showReply(final String text, final long id)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BookHeartReplyFragment_.super.showReply(text, id);
      }
    });
  }
  
  /**
   * Exceptions on the pool thread go to the default uncaught-exception handler.
   */
  @Override
  public final void loadReplies(final long id)
  {
    // Run off the UI thread
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          BookHeartReplyFragment_.super.loadReplies(id);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * Runs like loadReplies, so the detail and replies can load in parallel; their UI updates arrive
   * through the posted show methods in whatever order they finish.
   */
  @Override
  public final void loadDetail(final long id)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public final void execute()
      {
        try
        {
          BookHeartReplyFragment_.super.loadDetail(id);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
}
