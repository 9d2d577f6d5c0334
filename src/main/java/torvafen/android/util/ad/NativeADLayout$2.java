/*
 * Click listener that passes each click on its view to the held NativeADDataRef through onClicked,
 * handing over the clicked view.
 */
package torvafen.android.util.ad;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class NativeADLayout$2 implements View.OnClickListener {
    final NativeADLayout layout;
    final NativeADDataRef ref;

    public NativeADLayout$2(NativeADLayout layout, NativeADDataRef nativeADDataRef) {
        this.layout = layout;
        this.ref = nativeADDataRef;
    }

    @Override
    public void onClick(View v) {
        this.ref.onClicked(v);
    }
}
