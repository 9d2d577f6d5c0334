/*
 * Runs the launch-screen ad: the constructor starts a one-second server timeout, requests the
 * launcher position ad, and on the reply either ends at once, hands the container to the SplashAD
 * SDK, or shows the returned image with a skip button for four seconds. Each branch ends by
 * calling listener.onFinished, whether from the timeout handler, the HTTP callback, a click, or
 * the SDK callbacks this class receives as SplashADListener. The handled flag links the timeout
 * and the reply: once the timeout has fired, a late reply is ignored. The caller's main handler is
 * only used to cancel its what 1 messages on click or skip.
 */
package torvafen.android.util.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.util.NativeUrlParser;

/**
 * 开屏广告
 */
public class LaunchADManager implements SplashADListener {

    /**
     * Evaluates to "ad_position_1", since LAUNCHER.x is 1; it stores the when value from the last
     * reply.
     */
    private static final String adPositionKey = "ad_position_" + AdActionType.AdType.LAUNCHER.x;

    private final ImageView adImage;
    private final TextView skipText;
    private final ViewGroup splashContainer;
    Handler handler;
    ADListener listener;
    final Handler timeoutHandler;
    final Activity activity;
    /**
     * Set only when the server timeout fires and read when the reply arrives.
     */
    private volatile boolean handled;

    public LaunchADManager(final Activity activity, Handler mainHandler, ImageView adImage,
            final ViewGroup splashContainer, TextView skipText, ADListener listener) {
        this.activity = activity;
        this.adImage = adImage;
        this.skipText = skipText;
        this.listener = listener;
        this.splashContainer = splashContainer;
        this.handler = mainHandler;

        // Bound to the constructing thread's Looper, so that thread needs one; what 10 is the
        // server timeout and what 11 ends an image ad.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 10) {
                    Log.i("UI", "Launcher Finished because  TIMEOUT_SERVER.");
                    // Marking handled first makes the reply callback return without acting when it
                    // arrives later.
                    handled = true;
                    LaunchADManager.this.listener.onFinished();
                } else if (msg.what == 11) {
                    LaunchADManager.this.listener.onFinished();
                }
                return false;
            }
        });

        // If no reply arrives within 1000 ms, message 10 finishes the launcher.
        timeoutHandler.sendEmptyMessageDelayed(10, 1000);

        // The when value saved from an earlier reply is sent back with the request; it is updated
        // only when a reply carries a positive when.
        final long lastWhen = SharedPreferencesUtil.getLong2(activity, adPositionKey);

        // Arguments: position id 1 from LAUNCHER, 0L, OS code 1, then 1 or 2 depending on
        // isParentVersion, and the stored when.
        AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.LAUNCHER.x,
                0L, AdActionType.OsType.ANDROID.c, VersionDefine.isParentVersion() ? 1 : 2,
                lastWhen, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean serverSuccess, Object result) {
                        AppAdResponse response = (AppAdResponse) result;

                        if (handled) {
                            return;
                        }

                        // The timeout is cancelled before any branch so it cannot finish the
                        // launcher while an ad is being shown.
                        timeoutHandler.removeMessages(10);
                        if (!serverSuccess || response == null) {
                            Log.i("UI", "Launcher Finished because load ad failed, succeed:"
                                    + serverSuccess);
                            LaunchADManager.this.listener.onFinished();
                            return;
                        }

                        if (response.when > 0) {
                            SharedPreferencesUtil.saveLong(activity, adPositionKey, response.when);
                        }

                        // Status 3 finishes, 2 shows the SDK splash, 1 shows the first returned
                        // image, and any other value finishes.
                        switch (response.status) {
                            case 3:
                                Log.i("UI", "Launcher Finished because AD_STATUS_CLOSE.");
                                LaunchADManager.this.listener.onFinished();
                                break;

                            case 2:
                                // The container and skip text are shown and the own image hidden
                                // before the SDK takes over; this manager is passed as its
                                // listener, so onNoAD, onADDismissed and onADClicked end the
                                // launcher.
                                ViewUtil.setVisible(LaunchADManager.this.splashContainer, true);
                                ViewUtil.setVisible(LaunchADManager.this.adImage, false);
                                ViewUtil.setVisible(LaunchADManager.this.skipText, true);
                                new SplashAD(activity, LaunchADManager.this.splashContainer,
                                        LaunchADManager.this.skipText,
                                        ThirdPartyAccount.qqAppIdAlt,
                                        ThirdPartyAccount.secondaryAppId, LaunchADManager.this,
                                        2000);
                                break;

                            case 1:
                                // If status 1 comes with an empty list, nothing is shown and the
                                // launcher finishes at once.
                                if (!CheckUtil.isEmpty(response.ads)) {
                                    // Only the first route in the list is shown.
                                    final AdRoute route = response.ads.get(0);
                                    Log.i("LaunchADManager", "onHttpResult: " + route.picture);
                                    // R.drawable.translate shows while the image URL, rewritten by
                                    // toWidthMatchHeightUrl, loads, and the fade-in starts on the
                                    // view straight away.
                                    ImageHope.getInstance().displayWithPlaceholderOptions(
                                            ImageUtil.toWidthMatchHeightUrl(route.picture),
                                            LaunchADManager.this.adImage,
                                            R.drawable.translate);
                                    LaunchADManager.this.adImage.startAnimation(AnimationUtils.loadAnimation(activity,
                                            android.R.anim.fade_in));
                                    LaunchADManager.this.adImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // With an empty picture the click does nothing;
                                            // otherwise the four-second finish and the main
                                            // handler's what 1 messages are cancelled before the
                                            // route is opened.
                                            if (!CheckUtil.isEmpty(route.picture)) {
                                                handler.removeMessages(1);
                                                timeoutHandler.removeMessages(11);
                                                NativeUrlParser.handleUrl(activity, route.route,
                                                        null);
                                            }
                                        }
                                    });

                                    LaunchADManager.this.skipText.setVisibility(View.VISIBLE);
                                    LaunchADManager.this.skipText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Skipping cancels the same two messages as a click,
                                            // then finishes at once.
                                            timeoutHandler.removeMessages(11);
                                            handler.removeMessages(1);
                                            Log.i("UI", "Launcher Finished because Close button clicked.");
                                            LaunchADManager.this.listener.onFinished();
                                        }
                                    });

                                    // Ends the image ad 4000 ms after it is set up unless a click
                                    // or skip removes message 11 first.
                                    timeoutHandler.sendEmptyMessageDelayed(11, 4000);
                                } else {
                                    Log.i("UI", "Launcher Finished because ad list empty.");
                                    LaunchADManager.this.listener.onFinished();
                                }
                                break;

                            default:
                                Log.i("UI", "Launcher Finished because status unknown, status:" + response.status);
                                LaunchADManager.this.listener.onFinished();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onADDismissed() {
        Log.i("UI", "Launcher Finished because AD dismissed.");
        listener.onFinished();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("UI", "Launcher Finished because no AD.");
        listener.onFinished();
    }


    @Override
    public void onADPresent() {
        // Only logs; the launcher keeps waiting for a dismiss, click or no-ad callback.
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("UI", "Launcher Finished AD clicked ^_^. nice~");
        listener.onFinished();
    }

    @Override
    public void onADTick(long l) {
        Log.i("AD_DEMO", "SplashADTick " + l + "ms");
        // l is milliseconds left, rounded to whole seconds: 2600 gives 2.6, which rounds to 3 and
        // shows 跳过(3).
        skipText.setText(String.format("跳过(%d)", Math.round(l / 1000f)));
    }

    /**
     * The single exit signal that every path in this class sends.
     */
    public interface ADListener {
        void onFinished();
    }
}
