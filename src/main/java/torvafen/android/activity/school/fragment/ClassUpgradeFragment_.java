/*
 * Inflates the class-upgrade screen and wires its lists. During onCreate, this fragment is
 * registered on its own notifier. onCreateView keeps the parent's view, or inflates
 * activity_adjustclass when there is none. onViewCreated then fires onViewChanged, which binds the
 * main list, adds the header and footer, and attaches two adapters that differ in upgradeMode
 * before calling afterViews. contentView_ backs findViewById and is cleared in onDestroyView. The
 * builder returns an instance carrying the collected arguments.
 */
package torvafen.android.activity.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.ClassUpgeadeAdapter;
import torvafen.android.libary.view.ExpandListView;

public final class ClassUpgradeFragment_ extends ClassUpgradeFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Swapping in this fragment's notifier makes the registration on the next line attach to it;
    // the previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final View findViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
    // lifetime fail softly.
    return this.contentView_ == null ? null : this.contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The fallback layout is used only when the parent class supplies no view.
    if (this.contentView_ == null)
      this.contentView_ = inflater.inflate(R.layout.activity_adjustclass, container, false);
    return this.contentView_;
  }

  @Override
  public final void onDestroyView()
  {
    // Cleared before super so any lookup during teardown already returns null.
    this.contentView_ = null;
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.mAdjustClassLv = ((ListView)hasViews.findViewById(R.id.mAdjustClassLv));
    View footerView = LayoutInflater.from(getHostContext()).inflate(R.layout.footer_tip_textview, null);
    // Header and footer are added before setAdapter, since older platform ListViews reject
    // addHeaderView after an adapter is set.
    this.mAdjustClassLv.addFooterView(footerView);
    View headerView = LayoutInflater.from(getHostContext()).inflate(R.layout.header_classupgrade_fragment, null);
    // Header children are found through headerView, not hasViews, because the header is not yet
    // part of the fragment's view tree.
    this.mFinishText = ((TextView)headerView.findViewById(R.id.class_upgrade_finish));
    this.mFinishedListView = ((ExpandListView)headerView.findViewById(R.id.class_upgrade_finished_lv));
    this.mRecoveryText = ((TextView)headerView.findViewById(R.id.class_upgrade_recovery));
    this.mAdjustClassLv.addHeaderView(headerView);
    this.mFinishedAdapter = new ClassUpgeadeAdapter(getHostContext());
    this.mAdjustAdapter = new ClassUpgeadeAdapter(getHostContext());
    // The finished list uses mode 1 and the main list mode 2.
    this.mFinishedAdapter.upgradeMode = 1;
    this.mAdjustAdapter.upgradeMode = 2;
    this.mFinishedListView.setAdapter(this.mFinishedAdapter);
    this.mAdjustClassLv.setAdapter(this.mAdjustAdapter);
    // afterViews runs last, once every view and adapter field is set.
    super.afterViews();
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<ClassUpgradeFragment_.FragmentBuilder_, ClassUpgradeFragment>
  {
    public final ClassUpgradeFragment build()
    {
      ClassUpgradeFragment_ fragment_ = new ClassUpgradeFragment_();
      fragment_.setArguments(this.args);
      return fragment_;
    }
  }
}
