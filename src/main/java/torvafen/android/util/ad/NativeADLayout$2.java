package torvafen.android.util.ad;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Passes a click on the clicked view to the ad it was built with.
 */
public class NativeADLayout$2 implements View.OnClickListener {
    final NativeADLayout this$0;
    final NativeADDataRef val$ref;

    public NativeADLayout$2(NativeADLayout this$0, NativeADDataRef nativeADDataRef) {
        this.this$0 = this$0;
        this.val$ref = nativeADDataRef;
    }

    @Override
    public void onClick(View v) {
        this.val$ref.onClicked(v);
    }
}
