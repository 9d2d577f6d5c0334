/*
 * Shows graduated classes in an expandable list. The adapter is created in onCreate while this
 * fragment's notifier is active. onCreateView uses the parent's view, or inflates
 * fragment_graduated when there is none. onViewCreated fires onViewChanged, which binds the list
 * and attaches the adapter. contentView_ backs findViewById between onCreateView and
 * onDestroyView. The builder makes an instance carrying the given arguments.
 */
package torvafen.android.activity.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.GraduatedAdapter;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

public final class GraduatedFragment_ extends GraduatedFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter exists before super.onCreate and well before onViewChanged attaches it; it needs
    // getActivity, which is available by onCreate.
    this.adapter = new GraduatedAdapter(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final View findViewById(int id)
  {
    // Null before onCreateView and after onDestroyView.
    return this.contentView_ == null ? null : this.contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the default layout only if the parent returned no view.
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(R.layout.fragment_graduated, container, false);
    return this.contentView_;
  }

  @Override
  public final void onDestroyView()
  {
    // Cleared first so findViewById returns null during and after teardown.
    this.contentView_ = null;
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Views exist by now, so onViewChanged can bind graduatedList.
    this.viewChangedNotifier_.notifyViewChanged(this);
  }

  public static GraduatedFragmentBuilder builder()
  {
    return new GraduatedFragmentBuilder();
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.graduatedList = ((AnimatedExpandableListView)hasViews.findViewById(R.id.mExpandableListView));
    // The same adapter instance is reused if the view is recreated.
    this.graduatedList.setAdapter(this.adapter);
  }

  public static final class GraduatedFragmentBuilder extends FragmentBuilder<GraduatedFragment_.GraduatedFragmentBuilder, GraduatedFragment>
  {
    public final GraduatedFragment build()
    {
      // The arguments collected by the builder are set before the fragment is returned.
      GraduatedFragment_ fragment_ = new GraduatedFragment_();
      fragment_.setArguments(this.args);
      return fragment_;
    }
  }
}
