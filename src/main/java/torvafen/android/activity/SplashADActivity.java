/*
 * Shows a launch advertisement screen at most once in any two-minute window and closes it when the
 * ad manager reports it is done. LaunchADManager receives the ad image, its frame and a close
 * label, and its onFinished callback finishes the activity. Entering and finishing both use a
 * fade. Once the screen has been paused, coming back to it finishes it instead of showing the ad
 * again. The back and home keys are consumed while it shows.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.util.ad.LaunchADManager;

public class SplashADActivity extends BaseActivity {

	private static long		lastLaunchTime	= 0l;

	public synchronized static final void start(Context context) {
		long now = System.currentTimeMillis();
		// 120000 ms is two minutes, so a call 90000 ms after the last accepted start is rejected
		// and lastLaunchTime stays unchanged. The method is synchronized so that two callers
		// cannot both pass this check.
		if (now - lastLaunchTime < 120000l) {
			Log.i("UI", "SplashTrack, rejected");
			return;
		}
		Log.i("UI", "SplashTrack--start.");
		lastLaunchTime = now;
		context.startActivity(new Intent(context, SplashADActivity.class));
	}

	private boolean	paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		Log.i("UI", "SplashTrack--onCreate.");
		// 禁止滑动
		disableSwipeBack();
		// 广告
		new LaunchADManager(this, new Handler(), (ImageView) findViewById(R.id.launcher_ads_image), (ViewGroup) findViewById(R.id.launcher_ads_frame),
				(TextView) findViewById(R.id.launcher_close), new LaunchADManager.ADListener() {
					@Override
					public final void onFinished() {
						SplashADActivity.this.finish();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
