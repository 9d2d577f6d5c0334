/*
 * Works out the current connection kind and IP address as a NetworkState, reading the NetworkInfo
 * from a connectivity broadcast Intent or, when none is given, from ConnectivityManager's active
 * network. Wi-Fi and WiMAX take their address from WifiManager, while the mobile kinds and
 * Ethernet scan every network interface for a usable IPv4 address. A missing network or an
 * unlisted type falls back to the unavailable state, and isWifiConnected is a separate check that
 * needs no Intent.
 */
package torvafen.android.libary.utils.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import torvafen.android.libary.types.NetworkState;

public class Networks {

    /** 获取网络当前的连接状态 */
    public static NetworkState resolveNetworkState(Context context, Intent intent) {
        NetworkInfo networkInfo;
        // With no Intent the active network is queried directly; with one, the NetworkInfo carried
        // in the broadcast extra is used, so the state reflects the network that broadcast
        // reports.
        if (intent == null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        } else {
            networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        }

        if (networkInfo == null) {
            return getUnavailableState();
        }

        NetworkState state = null;
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // WiMAX is grouped with Wi-Fi, so it gets the WIFI type and the WifiManager address.
            case ConnectivityManager.TYPE_WIMAX:
                String wifiIp = getWifiIpAddress(context);
                state = new NetworkState(NetworkState.NetworkType.WIFI, wifiIp);
                break;

            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            // Ethernet is reported as MOBILE, and its address comes from the interface scan, which
            // can be null.
            case ConnectivityManager.TYPE_ETHERNET:
                String localIp = getLocalIpAddress();
                state = new NetworkState(NetworkState.NetworkType.MOBILE, localIp);
                break;
        }

        if (state == null) {
            state = getUnavailableState();
        }

        Log.i("UI", "get network state=" + state);
        return state;
    }

    public static NetworkState getUnavailableState() {
        // Each call returns a new UN_KNOWN state whose address text is Unavailable.
        return new NetworkState(NetworkState.NetworkType.UN_KNOWN, "Unavailable");
    }

    private static String getLocalIpAddress() {
        Enumeration<NetworkInterface> en = null;
        Log.i("UI", "Begin to get local host adderess.");
        try {
            en = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            Log.i("UI", "IP ADDRESS ERROR:" + e.toString());
        }

        if (en != null) {
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> inetAddress = intf.getInetAddresses();

                while (inetAddress.hasMoreElements()) {
                    InetAddress temp = inetAddress.nextElement();
                    // Returns the first IPv4 address, in interface enumeration order, that is
                    // neither loopback nor link-local; IPv6 addresses are skipped, and null comes
                    // back when nothing qualifies or the interface list cannot be read.
                    if (temp instanceof Inet4Address && !temp.isLoopbackAddress() && !temp.isLinkLocalAddress()) {
                        return temp.getHostAddress();
                    }
                }
            }
        }
        return null;
    }

    private static String getWifiIpAddress(Context context) {
        String mWifiIpAddress = null;

        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Any exception leaves the result null, so callers get null instead of an error.
            try {
                // 获取当前连接信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // The int keeps the first octet in its lowest byte, so bytes are read low to high;
                // a value whose low byte is 10 and high byte is 5 gives a string starting with 10
                // and ending with 5.
                mWifiIpAddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                        + "." + (ipAddress >> 24 & 0xFF);
            } catch (Exception e) {
            }
        }
        return mWifiIpAddress;
    }

    /** 判断当前WIFI是否连接,true-已连接,false-未连接 */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only TYPE_WIFI counts here, whereas resolveNetworkState also treats WiMAX as Wi-Fi.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
