/*
 * Adds an audio play bar along the bottom of a subclass's screen once the app service connects,
 * and drives playback through that service. onServiceReady builds the bar once and rebinds it on
 * each later connection. onAppServiceLost detaches it, and incoming messages are copied to it.
 * Play clicks, after a login check, restart the item the service reports as playing.
 */
package torvafen.android.reading;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.view.dialog.PlayListActionsDialog;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.audioplay.AudioPlayUI;

/**
 * 底部带音频播放条的基础界面
 *
 */
public class AudioBarBaseActivity extends BaseActivity implements AudioPlayUI.AudioPlayEventListener {

    @Override
    public final void onSeek(int position) {

    }

    @Override
    public final void onPlayClick() {
        // Nothing happens unless checkLogin returns true and the service is connected.
        if (UserLoginUtil.checkLogin(this)) {
            if (serviceAidl != null) {
                try {
                    MediaPlayModel model = serviceAidl.getPlayingItem();
                    // Restarts whatever the service reports as the playing item; service errors
                    // are logged.
                    startPlay(model);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
        }
    }

    private void startPlay(MediaPlayModel model) {
        // Does nothing until the service is connected; remote errors are only logged.
        if (serviceAidl != null) {
            try {
                serviceAidl.startServicePlayAudio(model, true);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    @Override
    public final void onPlayItem(long resId, String actionType) {
    }

    private PlayListActionsDialog playListDialog;

    @Override
    public void finish() {
        if (playListDialog != null && playListDialog.isShowing()) {
            playListDialog.dismiss();
            playListDialog = null;
        }
        super.finish();
    }

    @Override
    protected void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        if (audioPlayUI == null) {
            // The activity's own content view moves into a RelativeLayout that also holds a
            // bottom-aligned FrameLayout for the bar. The view is then put back at index 0 with
            // its original layout params, so the subclass layout keeps its size rules.
            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
            View view = parent.getChildAt(0);
            parent.removeView(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            RelativeLayout rl = new RelativeLayout(this, null);
            rl.addView(view);
            FrameLayout frameLayout = new FrameLayout(this, null);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl.addView(frameLayout, rlParams);
            parent.addView(rl, 0, params);
            audioPlayUI = new AudioPlayUI(true, frameLayout, this, this);
        }
        if (audioPlayUI != null) {
            audioPlayUI.bindService(serviceAidl);
        }
    }

    @Override
    protected final void onAppServiceLost() {
        if (audioPlayUI != null) {
            // Clearing the bar's service reference before super keeps the bar from using the lost
            // service.
            audioPlayUI.service = null;
        }
        super.onAppServiceLost();
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (audioPlayUI != null) {
            // Message.obtain(msg) gives the bar its own copy, independent of the message passed in
            // here.
            audioPlayUI.handleMessage(Message.obtain(msg));
        }
    }

    private AudioPlayUI audioPlayUI;
}
