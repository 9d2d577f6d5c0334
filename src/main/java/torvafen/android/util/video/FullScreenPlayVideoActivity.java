package torvafen.android.util.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Shows the shared player view of ExoPlayerHelper in full screen and hands it back to the inline
 * container when closed. "mOrientation" is a PlayVideoModel.ScreenOrientation code: 0 landscape,
 * otherwise the sensor decides.
 */
public class FullScreenPlayVideoActivity extends Activity implements ExitFullScreenListener {

    private SimpleExoPlayerView playerView;
    private ViewGroup inlineContainer;
    private Activity inlineActivity;

    public static void launch(Context context, int orientation) {
        Intent intent = new Intent(context, FullScreenPlayVideoActivity.class);
        intent.putExtra("mOrientation", orientation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(getIntent().getIntExtra("mOrientation", 1) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(0xff000000);
        setContentView(content);
        ExoPlayerHelper helper = ExoPlayerHelper.getInstance();
        if (helper == null || helper.playerView == null) {
            finish();
            return;
        }
        playerView = helper.playerView;
        inlineContainer = helper.container;
        inlineActivity = helper.activity;
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent != null) {
            parent.removeView(playerView);
        }
        content.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setContext(this);
        playerView.setPlayScreenState(PlayScreenState.FULL_SCREEN);
        playerView.setExitFullScreenListener(this);
    }

    @Override
    public void onExitFullScreen() {
        finish();
    }

    @Override
    public void onExitFullScreenRequested() {
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView.setExitFullScreenListener(null);
            playerView.setPlayScreenState(PlayScreenState.NORMAL);
            if (inlineActivity != null) {
                playerView.setContext(inlineActivity);
            }
            if (inlineContainer != null) {
                inlineContainer.addView(playerView);
            }
        }
        super.onDestroy();
    }
}
