/*
 * Swaps Bitmap values in a bundle for BitmapWrapper objects under the same keys, and back again;
 * values of other types are left untouched.
 */
package torvafen.android.libary.utils.intent.wrapper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class WrapperUtils {

    public static void unwrapBitmaps(@NonNull Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (bundle.get(key) instanceof BitmapWrapper) {
                bundle.putParcelable(key, ((BitmapWrapper) bundle.get(key)).bitmap);
            }
        }
    }

    /**
     * Changes the bundle passed in, so callers pass a copy when the original must keep its Bitmap
     * values.
     */
    public static void wrapBitmaps(@NonNull Bundle copiedBundle) {
        for (String key : copiedBundle.keySet()) {
            if (copiedBundle.get(key) instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) copiedBundle.get(key);
                copiedBundle.putParcelable(key, new BitmapWrapper(bitmap));
            }
        }
    }

}
