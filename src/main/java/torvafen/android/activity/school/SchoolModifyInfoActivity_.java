/*
 * Opens an editor for the school profile passed as the mSchoolProfile extra. onCreate reads that
 * extra, swaps in this instance's view notifier around super.onCreate, and sets the layout.
 * Setting the layout fires onViewChanged, which binds the edit fields and logo views and fills
 * them from the profile. Calls to submitInfo run the superclass version on the main thread, and
 * calls to submitInfoWithLogo run it on a background executor.
 */
package torvafen.android.activity.school;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.SchoolInfoAttachFormRequest;
import com.torvafen.hedone.model.MicroWebsiteResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;

public final class SchoolModifyInfoActivity_ extends SchoolModifyInfoActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * The handler is bound to the main looper, so runnables posted here run on the UI thread
	 * whichever thread calls submitInfo.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// The extra is read first, so schoolProfile is set before super.onCreate and before
		// onViewChanged checks it.
		loadIntentExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_school_modify_info);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The notification comes after the layout is set, so onViewChanged finds the new views.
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

	public static SchoolModifyInfoIntentBuilder intent(Context context) {
		return new SchoolModifyInfoIntentBuilder(context);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below API 5 is the first back press routed to onBackPressed by hand. The event
		// still goes to super.
		if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		childNumEdit = (EditText) hasViews.findViewById(R.id.edit_school_child_num);
		addressEdit = (EditText) hasViews.findViewById(R.id.edit_school_address);
		nameEdit = (EditText) hasViews.findViewById(R.id.edit_school_name);
		logoContainer = (RelativeLayout) hasViews
				.findViewById(R.id.school_logo_cantainer);
		logoImage = (RoundedImageView) hasViews.findViewById(R.id.riv_school_logo_modify);
		changeLogoLayout = (LinearLayout) hasViews
				.findViewById(R.id.ll_school_change_portrait);
		// With no profile extra there is nothing to edit, so the activity closes. The views are
		// bound but left empty.
		if (schoolProfile == null) {
			finish();
			return;
		}
		ImageHope.getInstance().display(ImageUtil.toDisplayUrl(schoolProfile.logo), logoImage);
		nameEdit.setText(schoolProfile.name);
		// This puts the cursor at the end of the name and requires name to be non-null.
		nameEdit.setSelection(schoolProfile.name.length());
		addressEdit.setText(schoolProfile.address);
		// Concatenating with an empty string turns the numeric size into text; for example, 120
		// shows as 120.
		childNumEdit.setText("" + schoolProfile.size);
		logoImage.setOnClickListener(new LogoClickListener(this));
		logoContainer.setOnClickListener(new LogoContainerClickListener(this));
	}

	private void loadIntentExtras() {
		Bundle extras_ = getIntent().getExtras();
		// A missing extra leaves schoolProfile as it was. If it is null, onViewChanged closes the
		// screen.
		if (extras_ != null && extras_.containsKey("mSchoolProfile")) {
			schoolProfile = (MicroWebsiteResponse) extras_.getParcelable("mSchoolProfile");
		}
	}

	@Override
	public final void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Only the field is refreshed; the views are not filled again here.
		loadIntentExtras();
	}

	@Override
	public final void submitInfo(final SchoolInfoAttachFormRequest request) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				// Runs the base implementation on the UI thread with the request captured by the
				// runnable.
				SchoolModifyInfoActivity_.super.submitInfo(request);
			}
		});
	}

	@Override
	public final void submitInfoWithLogo(final SchoolInfoAttachFormRequest request, final String logo) {
		// Runs the base implementation on a background thread with no delay. The empty strings
		// fill the task's id and serial arguments.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0,
				"") {
			@Override
			public void execute() {
				try {
					SchoolModifyInfoActivity_.super.submitInfoWithLogo(request, logo);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static final class SchoolModifyInfoIntentBuilder extends
			ActivityIntentBuilder<SchoolModifyInfoIntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public SchoolModifyInfoIntentBuilder(Context context) {
			super(context, SchoolModifyInfoActivity_.class);
		}


		@Override
		public final void startForResult(int requestCode) {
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
