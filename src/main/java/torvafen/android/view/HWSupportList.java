package torvafen.android.view;

import android.os.Build;

/**
 * Whether the live player and pusher may use the hardware video codec: MediaCodec with surface
 * input needs Android 4.3 (API 18) or later.
 */
public final class HWSupportList {

	private HWSupportList() {
	}

	public static boolean isHwSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
