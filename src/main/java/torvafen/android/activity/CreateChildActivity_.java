/*
 * Runs a child form that either creates a new child or edits an existing one, chosen by whether
 * the "mChildId" extra is positive. onCreate builds the ActivityHelper and ActivityPresenter,
 * reads extras, registers for view changes, runs the parent's onCreate and sets the layout; the
 * resulting onViewChanged binds views, links the loader to the helper, presets the family relation
 * from the stored user profile and starts loading. loadChild runs the parent's loading on
 * BackgroundExecutor, and showChildDetail posts the parent's display step to the main looper, so
 * detail found on a worker thread reaches the views on the UI thread.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.adapter.InterestingGridAdapter;
import torvafen.android.db.dao.ClassModelDao;
import com.torvafen.http.model.ChildDetailModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.po.ChildFamilyRelation;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.net.ActivityHelper;
import torvafen.android.logic.presenter.ActivityPresenter;

public final class CreateChildActivity_ extends CreateChildActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posting to it moves work from any thread onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Helper and presenter exist before the layout is set, because onViewChanged links them to
        // each other.
        this.activityHelper = ActivityHelper.getInstance(this);
		this.activityPresenter = new ActivityPresenter(this);
		readExtras();
		// Registration follows readExtras here; the order does not matter, since no view change
		// happens between the two calls.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires viewNotifier and so runs onViewChanged.
		setContentView(R.layout.activity_create_child);
	}

    @Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
	public static CreateChildIntentBuilder intentBuilder(Context context) {
        return new CreateChildIntentBuilder(context);
    }

	public final static class CreateChildIntentBuilder
			extends ActivityIntentBuilder<CreateChildActivity_.CreateChildIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

		public CreateChildIntentBuilder(Context context) {
			super(context, CreateChildActivity_.class);
		}

        /**
         * Starts the activity, for a result where the starting component allows it.
         * */
        @Override
        public final void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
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

	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// Keys absent from the extras leave their fields unchanged.
			if (extras_.containsKey("disableBackButton")) {
				disableBackButton = extras_.getBoolean("disableBackButton");
			}
			if (extras_.containsKey("mChildId")) {
				childId = ((long) extras_.getLong("mChildId"));
			}
			if (extras_.containsKey("startType")) {
				startType = extras_.getInt("startType");
			}
		}
	}

    @Override
    public final void setIntent(Intent newIntent) {
    	super.setIntent(newIntent);
        readExtras();
    }

    @Override
	public final void onViewChanged(HasViews hasViews) {
        // The helper gets this activity's loader, then the presenter gets the helper, so the
        // presenter's work goes through the same loader.
        activityHelper.loader = loader;
        activityPresenter.setActivityHelper(activityHelper);
		// Lookups use the activity's own findViewById; views used straight after, such as
		// birthdayView, interestingSelect and interestingGrid, are not null-checked, so the layout
		// must contain them.
		nameInput = ((TextView) findViewById(R.id.text_input_name));
		birthdayView = ((TextView) findViewById(R.id.text_input_birthday));
		captureView = ((RoundedImageView) findViewById(R.id.reg_user_capture));
		genderGroup = ((RadioGroup) findViewById(R.id.radioGroup_gender));
		femaleButton = ((RadioButton) findViewById(R.id.radioButton_female));
		maleButton = ((RadioButton) findViewById(R.id.radioButton_male));
		relationSelect = findViewById(R.id.relation_select);
		relationDisplay = ((TextView) findViewById(R.id.relation_display));
		relationArrow = findViewById(R.id.relation_arrow);
		interestingSelect = findViewById(R.id.interesting_select);
		interestingGrid = ((GridView) findViewById(R.id.mInterestingGrid));
		childNameLayout = findViewById(R.id.mChildNameLayout);
		// A new adapter is built per view change and set on the grid before any child data
		// arrives.
		interestingAdapter = new InterestingGridAdapter(this, false);
		interestingGrid.setAdapter(interestingAdapter);
		birthdayView.setOnClickListener(new CreateChildActivity.BirthdayClickListener(this));
		interestingSelect.setOnClickListener(new CreateChildActivity.InterestingClickListener(this));
		// The back button shows unless the "disableBackButton" extra set the flag to true.
		showBackButton(!disableBackButton);
		// Preselect the relation from the current user's profile
		UserProfile profile = ClassModelDao.getInstance().getUserProfile();
		// Without a stored profile the relation is left as it is; a profile that is neither father
		// nor mother clears it to null.
		if (profile != null) {
			if (profile.isFather()) {
				super.setRelation(ChildFamilyRelation.FATHER);
			} else if (profile.isMother()) {
				super.setRelation(ChildFamilyRelation.MOTHER);
			} else {
				super.setRelation((ChildFamilyRelation) null);
			}
		}
		// A positive childId means editing: the name row is shown and the child is loaded; for
		// example childId 7 shows the loader and calls loadChild(7), while 0 hides the row and
		// calls prepareChild(0).
		ViewUtil.setVisible(childNameLayout, childId > 0L);
		if (childId > 0L) {
			loader.show();
			// Returns at once; the loading itself runs on a background thread.
			loadChild(childId);
		} else {
			super.prepareChild(0L);
		}
	}

    @Override
    public final void showChildDetail(final ChildDetailModel childDetail) {
        // Posting lets this be called from the background load while the parent's display code
        // still runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CreateChildActivity_.super.showChildDetail(childDetail);
            }
        }
        );
    }

    @Override
    public final void loadChild(final long childId) {
        // The parent's loadChild runs on BackgroundExecutor instead of the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", "") {


			@Override
			public void execute() {
				try {
					CreateChildActivity_.super.loadChild(childId);
				} catch (Throwable e) {
					// Any failure is handed to the default uncaught exception handler rather than
					// being lost in the executor thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
				}
			}
		}
);
    }

}
