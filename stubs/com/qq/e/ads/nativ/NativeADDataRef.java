// Stand-in for Tencent GDT ads' native ad data (the ad SDK is not served; the stand-in never
// hands one out).
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    void onExposured(View view);

    void onClicked(View view);
}
