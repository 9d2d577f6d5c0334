/*
 * Shows a prompt whose create button opens CreateChildActivity and then closes the prompt, while
 * the back key is ignored. onCreate wires the views only when the activity is not a HasViews
 * instance. A static helper can also send the user to the device home screen through a home intent
 * started in a new task.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.application.BaseApplication;

public class PromptCreateChildActivity extends BaseActivity {
	Button createChildButton;
	View cancelButton;
	View goHomeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the launch class sets the layout and binds the buttons itself
		if (this instanceof HasViews) return;
		setContentView(R.layout.activity_prompt_create_child);
		createChildButton = (Button) findViewById(R.id.mCreateChildButton);
		cancelButton = findViewById(torvafen.android.parent.R.id.mCancelButton);
		setBackButtonVisible(false);
		// Finishing right after the launch takes the prompt off the back stack, so leaving
		// CreateChildActivity does not return here; the disableBackButton extra is passed on for
		// that screen to read.
		createChildButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PromptCreateChildActivity.this, CreateChildActivity.class);
						intent.putExtra("disableBackButton", true);
						startActivity(intent);
						finish();
					}
				});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/** Leaves the app for the device's home screen. */
	static void goHome() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK is set because the start goes through
		// BaseApplication.getContext() rather than through an activity.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.getContext().startActivity(home);
	}

	/**
	 * Leaving out the call to super keeps the back key from closing the prompt.
	 */
	@Override
	public void onBackPressed() {
	}
}
