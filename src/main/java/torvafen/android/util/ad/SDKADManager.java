/*
 * Keeps a process-wide queue of native ads and hands them out to two kinds of request: a binder's
 * listener gets the raw ad with its slot, and a container gets a DETAIL NativeADLayout. Every
 * request tops the queue up, loading eight more when two or fewer remain; requests made while the
 * queue is empty wait in pending queues and are served in arrival order when ads arrive,
 * containers first. Failed loads are retried with a doubling delay that returns to one second
 * after a success.
 */
package torvafen.android.util.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;

public class SDKADManager implements NativeAD.NativeAdListener {

    /**
     * Static and shared by every instance, so only one load runs at a time; each load callback
     * clears it.
     */
    private static volatile boolean loading;
    private static Queue<NativeADDataRef> adQueue = new LinkedBlockingQueue<>();
    private static Queue<ViewGroup> pendingContainers = new LinkedBlockingQueue<>();
    private static Queue<ADBinder> pendingBinders = new LinkedBlockingQueue<>();
    /**
     * Built once, with the first instance's context and that instance as listener, so all load
     * callbacks and retries go to that first instance and its handler.
     */
    private static NativeAD nativeAd;

    private Handler handler;
    private Context context;

    public SDKADManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler();
        loadAd();
    }

    public final void bindAd(ADBinder binder) {
        loadAd();
        // A binder without a listener is dropped; otherwise it gets the head of the queue or waits
        // in pendingBinders.
        if (binder.listener != null) {
            if (!adQueue.isEmpty()) {
                binder.listener.onAdBound(binder.slot, adQueue.poll());
            } else {
                pendingBinders.add(binder);
            }
        }
    }

    public final void bindContainer(ViewGroup adContainer) {
        loadAd();
        if (adContainer != null) {
            // The container is cleared before it waits, so an old ad is not left showing.
            adContainer.removeAllViews();
            if (!adQueue.isEmpty()) {
                renderAd(adQueue.poll(), adContainer);
            } else {
                pendingContainers.add(adContainer);
            }
        }
    }

    private void renderAd(NativeADDataRef ad, ViewGroup adContainer) {
        if (ad != null && adContainer != null) {
            try {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.addView(new NativeADLayout(adContainer.getContext(), ad, NativeADLayout.LayoutType.DETAIL), layoutParams);
            } catch (Exception e) {
                // Errors while building the card are logged and the container stays empty.
                Log.e("UI", "Error bind AD to view", e);
            }
        }
    }

    private void loadAd() {
        if (loading) {
            return;
        }

        if (nativeAd == null) { // 初始化原生广告
            nativeAd = new NativeAD(context, ThirdPartyAccount.qqAppIdAlt, ThirdPartyAccount.thirdAppId, this);
            nativeAd.setBrowserType(BrowserType.Inner);
        }
        // With 2 ads queued a load of 8 starts; with 3 none does.
        if (adQueue.size() <= 2) { // 维护广告循环队列,最少2条
            loading = true;
            nativeAd.loadAD(8);
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        if (ads != null) {
            adQueue.addAll(ads); // 全部装入队列
            // Pending containers are served before pending binders; any left over wait for the
            // next load.
            while (!pendingContainers.isEmpty() && !adQueue.isEmpty()) {
                renderAd(adQueue.poll(), pendingContainers.poll());
            }
            while (!pendingBinders.isEmpty() && !adQueue.isEmpty()) {
                ADBinder binder = pendingBinders.poll();
                if (binder != null && binder.listener != null) {
                    binder.listener.onAdBound(binder.slot, adQueue.poll());
                }
            }
        }
        loading = false;
        retryDelay = 1000;
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        Log.d("UI", String.valueOf(nativeADDataRef));
    }

    /**
     * Each retry doubles it before loading, so successive failures wait 1000, 2000 and then 4000
     * ms; onADLoaded resets it to 1000.
     */
    private volatile int retryDelay = 1000;

    @Override
    public void onNoAD(AdError adError) {
        loading = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKADManager.this.retryDelay = SDKADManager.this.retryDelay * 2;
                SDKADManager.this.loadAd();
            }
        }, retryDelay);
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        // A failure for one ad also clears loading and schedules the same doubling retry.
        loading = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKADManager.this.retryDelay = SDKADManager.this.retryDelay * 2;
                SDKADManager.this.loadAd();
            }
        }, retryDelay);
    }

    /**
     * slot is passed back unchanged in onAdBound so the caller can place the ad.
     */
    public static class ADBinder {
        long slot;
        ADLoadedListener listener;

        public ADBinder(long slot, ADLoadedListener listener) {
            this.slot = slot;
            this.listener = listener;
        }
    }

    public interface ADLoadedListener {

        void onAdBound(long slotId, NativeADDataRef data);
    }
}
