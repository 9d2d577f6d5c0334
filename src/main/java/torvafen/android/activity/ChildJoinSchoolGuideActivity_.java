/*
 * Adds view binding, intent-extra reading and click handling to ChildJoinSchoolGuideActivity.
 * onCreate makes its own OnViewChangedNotifier current and registers itself on it, reads the
 * "childId" extra, runs the parent's onCreate, restores the earlier notifier and then sets the
 * layout. Each setContentView overload fires the notifier, which calls onViewChanged to bind view
 * fields, attach the close, join and "not now" handlers, and call showChild. The nested builder
 * starts the activity from a support fragment, platform fragment, activity or plain context, in
 * that order of preference.
 */
package torvafen.android.activity;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.child.ChildJoinSchoolGuideActivity;
import torvafen.android.activity.me.SearchSchoolActivity_;

public final class ChildJoinSchoolGuideActivity_ extends ChildJoinSchoolGuideActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Receives this activity's registration in onCreate; every notifyViewChanged call on it drives
	 * onViewChanged.
	 */
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		// Making viewNotifier current first means the next registration lands on it;
		// previousNotifier is put back after super.onCreate so whatever notifier was active before
		// stays in place.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before super.onCreate so childId is already set when the parent's
		// onCreate runs.
		readExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the notifier is restored, yet onViewChanged still fires because
		// the setContentView overrides call viewNotifier directly.
		setContentView(R.layout.activity_join_school_guide);
	}

    @Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Without this call onViewChanged would not run for the new layout and the view fields
		// would stay unbound.
		viewNotifier.notifyViewChanged(this);
	}

    @Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged(this);
	}

    @Override
	public final void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged(this);
	}

    /**
     *
     * build Intent to start this Activity.
     * @param context The context to start from
     */
	public static ChildJoinSchoolGuideIntentBuilder intentBuilder(Context context) {
        return new ChildJoinSchoolGuideIntentBuilder(context);
    }

	public final static class ChildJoinSchoolGuideIntentBuilder
			extends ActivityIntentBuilder<ChildJoinSchoolGuideActivity_.ChildJoinSchoolGuideIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

		public ChildJoinSchoolGuideIntentBuilder(Context context) {
			super(context, ChildJoinSchoolGuideActivity_.class);
		}

        /**
         * Starts the activity, for a result where the starting component allows it.
         * */
        @Override
        public final void startForResult(int requestCode) {
            // A support fragment wins over a platform fragment, which wins over an Activity
            // context; only a non-Activity context falls through to a plain start.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // Below JELLY_BEAN the fragment call has no options overload, so lastOptions is
                // dropped there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                }
            } else if (context instanceof Activity) {
                // ActivityCompat accepts lastOptions on every version and applies them where the
                // platform can.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain Context has no result channel, so requestCode is ignored and no result
                // comes back.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
        }

    }

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is mapped to onBackPressed by hand only below SDK 5; a repeat count of 0 means
		// holding the key fires it once. The event still goes on to super in every case.
		if (SdkVersionHelper.getSdkInt() < 5) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (event.getRepeatCount() == 0) {
						onBackPressed();
					}
					break;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Any lookup returns null when the layout lacks that id; listeners below are attached only
		// to views that were found.
		notNowView = hasViews.findViewById(R.id.mNotNow);
		stepTwoView = hasViews.findViewById(R.id.mStepTwo);
		childNameView = ((TextView) hasViews.findViewById(R.id.mChildName));
		joinButton = hasViews.findViewById(R.id.mBtnJoin);
		childPortraitView = ((ImageView) hasViews.findViewById(R.id.mChildPortrait));
		closeView = hasViews.findViewById(R.id.mBtnClose);
		stepOneView = hasViews.findViewById(R.id.mStepOne);
		if (closeView!= null) {
			closeView.setOnClickListener(new android.view.View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ChildJoinSchoolGuideActivity_.this.onCloseClicked();
				}
			}
			);
		}
		if (joinButton!= null) {
			joinButton.setOnClickListener(new android.view.View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ChildJoinSchoolGuideActivity activity = ChildJoinSchoolGuideActivity_.this;
					// Passes the child's id and display name to the school search screen, so
					// activity.child must be set before this button is tapped.
					SearchSchoolActivity_.intent(activity).extra("mChildId", activity.child.getId())
							.extra("mChildName", activity.child.getDisplayName()).startForResult(-1);
					// The guide closes right after launching the search, so any result goes to
					// whatever started the search screen, not to this activity.
					activity.finish();
				}
			}
			);
		}
		if (notNowView!= null) {
			notNowView.setOnClickListener(new android.view.View.OnClickListener() {


				@Override
				public void onClick(View view) {
					ChildJoinSchoolGuideActivity activity = ChildJoinSchoolGuideActivity_.this;
					// Slide the second step in and hide the first one
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.slide_in_from_bottom);
					// Fill-after keeps step two at the animation's end position once it finishes
					// instead of snapping back.
					animation.setFillAfter(true);
					activity.stepTwoView.startAnimation(animation);
					// GONE, not INVISIBLE, so step one frees its layout space for step two.
					activity.stepOneView.setVisibility(View.GONE);
					activity.stepTwoView.setVisibility(View.VISIBLE);
				}
			}
			);
		}
		// Runs only after all fields are bound, so showChild can use them.
		showChild();
	}

	/**
	 * A key missing from the extras leaves childId at its current value rather than resetting it.
	 */
	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("childId")) {
				childId = extras_.getLong("childId");
			}
		}
	}

    @Override
    public final void setIntent(Intent newIntent) {
    	super.setIntent(newIntent);
        // Re-reading keeps childId in step with a replacement intent.
        readExtras();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

}
