/*
 * Adds view binding and main-thread delivery on top of ElectronicBookFragment. onCreate registers
 * the fragment with its own notifier around the parent's onCreate; onCreateView keeps the root
 * view, inflating the layout when the parent supplies none, and onViewCreated fires onViewChanged.
 * That binds the list and empty-text views, attaches a new ElectronicBookAdapter and adds an empty
 * footer. showDetail posts the parent's handling of a detail response to the main looper so it can
 * be called from any thread.
 */
package torvafen.android.activity.books;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.model.PictureBookDetailResponse;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.books.adapter.ElectronicBookAdapter;

public final class ElectronicBookFragment_
  extends ElectronicBookFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * The tree findViewById searches; present only between onCreateView and onDestroyView.
   */
  private View rootView;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public View findViewById(int id)
  {
    // Outside the view's lifetime there is no root, so every lookup returns null.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent's view takes precedence; the layout is inflated with attachToRoot false because
    // the fragment manager inserts it into the container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.activity_electronic_book_main, container, false);
    }
    return this.rootView;
  }
  
  public void onDestroyView()
  {
    // Dropped before super so the old tree is not retained and lookups return null until a new
    // view is created.
    this.rootView = null;
    super.onDestroyView();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged once per created view, so a recreated view gets a fresh adapter and
    // footer.
    this.helper.notifyViewChanged(this);
  }
  
  public static FragmentBuilder newBuilder()
  {
    return new FragmentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Both lookups return null if the layout lacks the id; the list is used without a check.
    this.listView = ((ListView)hasViews.findViewById(R.id.mElectronicBooks));
    this.emptyView = ((TextView)hasViews.findViewById(R.id.mNodataTextView));
    this.adapter = new ElectronicBookAdapter(getActivity());
    this.listView.setAdapter(this.adapter);
    // Inflated against the list so it gets list layout parameters, but not attached, because
    // addFooterView does that.
    View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footer_layout, this.listView, false);
    this.listView.addFooterView(footerView);
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }
      
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    });
  }
  
  /**
   * May be called off the UI thread; the parent's handling of the detail runs later on the main
   * thread, after this returns.
   */
  public void showDetail(final PictureBookDetailResponse detail)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        ElectronicBookFragment_.super.showDetail(detail);
      }
    });
  }
  
  public static final class FragmentBuilder
    extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, ElectronicBookFragment>
  {
    @Override
    public ElectronicBookFragment build()
    {
      // Returns the subclass so its binding and threading apply, with the builder's args as the
      // fragment's arguments.
      ElectronicBookFragment_ fragment = new ElectronicBookFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
