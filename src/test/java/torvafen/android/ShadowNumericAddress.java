package torvafen.android;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of libcore's InetAddressUtils looks the text up (InetAddress.getByName), so
 * a host name that resolves, such as localhost, passes as a numeric address; a device takes literals
 * only. The OSS SDK sends to a numeric host only with a Host header the app doesn't set.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowNumericAddress {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        try {
            return address.matches("[\\d.]+") || address.contains(":") ? InetAddress.getByName(address) : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
