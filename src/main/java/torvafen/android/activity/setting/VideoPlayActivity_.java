package torvafen.android.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.progress.CircularProgressBar;

/**
 * Subclass that reads the extras and binds the views.
 */
public final class VideoPlayActivity_ extends VideoPlayActivity implements
		HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier
				.replaceNotifier(this.viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before super.onCreate so the parent already sees videoPath and the two
		// flags.
		this.readIntentExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewBinder);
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
		this.controlBar = (View) hasViews
				.findViewById(R.id.mControlBar);
		this.backButton = (View) hasViews.findViewById(R.id.mBackButton);
		this.doneButton = (View) hasViews.findViewById(R.id.mDoneButton);
		this.containerLayout = (View) hasViews
				.findViewById(R.id.mContainerLayout);
		this.progressBar = (CircularProgressBar) hasViews
				.findViewById(R.id.mRoundProgressBar);
		this.saveLocalButton = (View) hasViews
				.findViewById(R.id.mImageSaveLocal);
		this.timeText = (TextView) hasViews.findViewById(R.id.mVideoTime);
		this.playButton = (ImageView) hasViews.findViewById(R.id.mImagePlay);
		this.videoView = (TextureView) hasViews
				.findViewById(R.id.mSurfaceView);
	}

	/**
	 * Missing keys leave their fields unchanged. A null extras bundle changes nothing.
	 */
	private void readIntentExtras() {
		Bundle extras_ = this.getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("mVideoPath")) {
				this.videoPath = extras_.getString("mVideoPath");
			}
			if (extras_.containsKey("mDoneButtonShow")) {
				this.doneButtonShow = extras_.getBoolean("mDoneButtonShow");
			}
		}
	}

	public void setIntent(Intent newIntent) {
		// Re-reading the extras keeps the fields in step with an intent replaced after creation.
		super.setIntent(newIntent);
		this.readIntentExtras();
	}

	public static final class IntentBuilder
			extends
			ActivityIntentBuilder<IntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, VideoPlayActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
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
