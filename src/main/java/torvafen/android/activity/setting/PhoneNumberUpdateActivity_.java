/*
 * Sets up the phone-number change screen on top of its base activity. The helper and data loader
 * are created before the base onCreate. Setting the layout afterwards triggers onViewChanged,
 * which binds the fields, hooks the two buttons and registers an SMS content observer on the code
 * field. submitAccountChange with a request runs the base method on a BackgroundExecutor thread,
 * while showMessage posts the base method to the main looper, so a background submit can report
 * back on the UI thread.
 */
package torvafen.android.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.helper.SmsCodeObserver;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.hedone.model.ChangeAccountRequest;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class PhoneNumberUpdateActivity_ extends PhoneNumberUpdateActivity
        implements HasViews, OnViewChangedListener {
	/**
	 * Receives the listener registered in onCreate; the setContentView overloads fire it so that
	 * onViewChanged runs after a layout is set.
	 */
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier
				.replaceNotifier(this.viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Created before the base onCreate so the base can use them; the loader is attached only
		// in onViewChanged, after the loading dialog is on the helper.
		this.activityHelper = ActivityHelper.create(this);
		this.dataLoader = new ActivityDataLoader(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewBinder);
		// Set last, so this call triggers onViewChanged; the view fields are null before it.
		this.setContentView(R.layout.activity_phonenumber_update);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.viewBinder.notifyViewChanged(this);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.viewBinder.notifyViewChanged(this);
	}

	public void setContentView(View view) {
		super.setContentView(view);
		this.viewBinder.notifyViewChanged(this);
	}

	public static IntentBuilder createIntent(Context context) {
		return new IntentBuilder(context);
	}

	/**
	 * Below SDK 5, a first press of key code 4 goes to onBackPressed, then default handling
	 * continues.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		this.currentPhone = (TextView) hasViews
				.findViewById(R.id.mCurrentPhone);
		// The loading dialog is put on the helper before attach, so the loader is attached to a
		// helper that already holds it.
		this.activityHelper.loadingDialog = this.loadingDialog;
		this.dataLoader.attach(this.activityHelper);
		// These lookups go through this.findViewById, which only delegates, so they return the
		// same views as hasViews would.
		this.phoneNumberText = (EditText) this.findViewById(R.id.reset_text_phone_number);
		this.activationCodeText = (EditText) this.findViewById(R.id.reset_text_activation_code);
		this.passwordText = (EditText) this.findViewById(R.id.reset_text_pwd);
		this.activationCodeButton = (Button) this.findViewById(R.id.reset_button_activation_code);
		this.completeStepButton = (Button) this.findViewById(R.id.reset_complete_step_button);
		// Neither button is null-checked, so the layout must contain both or binding throws.
		completeStepButton
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Calls the base's no-argument submitAccountChange; the overload taking a
						// ChangeAccountRequest is the one moved to a background thread below.
						PhoneNumberUpdateActivity_.this
								.submitAccountChange();
					}
				});
		activationCodeButton
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						requestActiveCode();
					}
				});
		// Fills the activation code field from incoming SMS
		this.smsObserver = new SmsCodeObserver(this, new Handler(), this.activationCodeText);
		// notifyForDescendants is true, so changes under any child URI of CONTENT_URI also reach
		// the observer.
		this.getContentResolver().registerContentObserver(SmsCodeObserver.CONTENT_URI, true, this.smsObserver);
		// the base's voice-code link, which this class does not bind
		bindVoiceCode();
	}

	public void showMessage(final String message) {
		// Always posted to the main looper, so a call from the background submit can still show
		// the message.
		mainHandler.post((Runnable) new Runnable() {
			@Override
			public void run() {
				PhoneNumberUpdateActivity_.super.showMessage(message);
			}
		});
	}

	public void submitAccountChange(final ChangeAccountRequest request) {
		// Runs the base submit off the calling thread; any Throwable is passed to the default
		// uncaught exception handler instead of being dropped by the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					PhoneNumberUpdateActivity_.super
							.submitAccountChange(request);
					return;
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
					return;
				}
			}
		});
	}

	public static final class IntentBuilder
			extends
			ActivityIntentBuilder<IntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, PhoneNumberUpdateActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
			// A support fragment wins over a platform fragment, which wins over an Activity
			// context; a plain Context starts without a result.
			if (this.supportFragment != null) {
				this.supportFragment.startActivityForResult(this.intent, requestCode);
				return;
			}
			if (this.fragment != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
					return;
				}
				this.fragment.startActivityForResult(this.intent, requestCode);
				return;
			}
			if (this.context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) this.context,
						this.intent, requestCode, this.lastOptions);
				return;
			}
			if (Build.VERSION.SDK_INT >= 16) {
				this.context.startActivity(this.intent, this.lastOptions);
				return;
			}
			this.context.startActivity(this.intent);
		}
	}

}
