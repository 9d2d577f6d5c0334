// Stand-in for Tencent GDT ads' native ad loader (the ad SDK is not served): every load answers
// "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;
    private BrowserType browserType;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
        browserType = type;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }
}
