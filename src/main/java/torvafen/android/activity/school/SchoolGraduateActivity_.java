/*
 * Hosts a screen of class-graduation fragments, chosen by the isMasterView extra. onCreate reads
 * the extra, swaps in this instance's view notifier around super.onCreate, and sets the layout,
 * which fires onViewChanged. In master view, two segments labelled from class_upgrade and
 * class_graduated are backed by two fragments. Otherwise only the graduated fragment is shown.
 * Fragments the support manager has already restored are reused in place of new ones.
 */
package torvafen.android.activity.school;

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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.fragment.ClassUpgradeFragment_;
import torvafen.android.activity.school.fragment.GraduatedFragment_;
import torvafen.android.libary.view.switcher.SegmentedGroup;

public final class SchoolGraduateActivity_ extends SchoolGraduateActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// The extra is read before super.onCreate, so isMasterView is set for anything that runs
		// inside it.
		loadIntentExtras();
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires onViewChanged, which chooses the fragments from isMasterView.
		setContentView(R.layout.activity_school_graduate);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	public static SchoolGraduateIntentBuilder intent(Context context) {
		return new SchoolGraduateIntentBuilder(context);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void loadIntentExtras() {
		Bundle extras_ = getIntent().getExtras();
		// Without the extra, isMasterView keeps its current value.
		if (extras_ != null && extras_.containsKey("isMasterView")) {
			isMasterView = extras_.getBoolean("isMasterView");
		}
	}

	@Override
	public final void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Only the field is refreshed. onViewChanged does not run again here, so the fragments
		// shown stay as they were.
		loadIntentExtras();
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		fragmentManager = getSupportFragmentManager();
		if (isMasterView) {
			ClassUpgradeFragment_.FragmentBuilder_ upgradeBuilder = ClassUpgradeFragment_.builder();
			// A fresh fragment is built even when a restored one exists, but it is used only when
			// none was restored.
			ClassUpgradeFragment_ upgradeFragment_ = new ClassUpgradeFragment_();
			upgradeFragment_.setArguments(upgradeBuilder.args());
			// After the activity is recreated, the manager may already hold these fragments. If
			// so, the fields point at those instances.
			ClassUpgradeFragment_ restoredUpgrade = restoredFragment(ClassUpgradeFragment_.class);
			GraduatedFragment_ restoredGraduated = restoredFragment(GraduatedFragment_.class);
			upgradeFragment = restoredUpgrade != null ? restoredUpgrade : upgradeFragment_;
			graduatedFragment = restoredGraduated != null ? restoredGraduated : GraduatedFragment_.builder().build();
			List<SegmentedGroup.SegmentItem> sections = new ArrayList<SegmentedGroup.SegmentItem>();
			// Segment ids 0 and 1 order the upgrade and graduated entries, and they are passed to
			// setSegments in that order.
			sections.add(new SegmentedGroup.SegmentItem(0,getString(R.string.class_upgrade)));
			sections.add(new SegmentedGroup.SegmentItem(1,getString(R.string.class_graduated)));
			setSegments(sections);
			// Only a start with no restored fragments switches to the upgrade fragment. If either
			// fragment was restored, no switch is made here.
			if (restoredUpgrade == null && restoredGraduated == null) {
				super.switchFragment(null,upgradeFragment);
			}
		}else {
			setTitle(R.string.class_graduated);
			GraduatedFragment_ restoredGraduated = restoredFragment(GraduatedFragment_.class);
			graduatedFragment = restoredGraduated != null ? restoredGraduated : GraduatedFragment_.builder().build();
			if (restoredGraduated == null) {
				super.switchFragment(null,graduatedFragment);
			}
		}
	}

	/**
	 * Returns the first fragment in the support manager that is an instance of type, or null. A
	 * null list is skipped, and null entries fail isInstance.
	 */
	private <T> T restoredFragment(Class<T> type) {
		List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (android.support.v4.app.Fragment fragment : fragments) {
				if (type.isInstance(fragment)) {
					return type.cast(fragment);
				}
			}
		}
		return null;
	}

	public static final class SchoolGraduateIntentBuilder extends
			ActivityIntentBuilder<SchoolGraduateIntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public SchoolGraduateIntentBuilder(Context context) {
			super(context, SchoolGraduateActivity_.class);
		}


		@Override
		public final void startForResult(int requestCode) {
			// Picks the launcher in the same order as the other builders: support fragment,
			// platform fragment, Activity, and finally a plain context that starts the activity
			// without a result.
			if (supportFragment_ != null) {
				supportFragment_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(intent, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}
	}
}
