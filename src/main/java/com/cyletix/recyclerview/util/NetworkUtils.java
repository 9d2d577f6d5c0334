/*
 * Reports the device's connected network type through ConnectivityManager, and pads short segments
 * of colon-separated MAC strings. isWifi, isMobile and isConnected all go through getNetworkInfo.
 * It returns a two-element array whose first slot is "2" for Wi-Fi, "1" for mobile or "Unknown"
 * otherwise, with the mobile subtype name in the second slot.
 */
package com.cyletix.recyclerview.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NetworkUtils {


    public static boolean isWifi(Context context){
        String[] netInfo = getNetworkInfo(context);
        String type = netInfo[0];
        return "2".equals(type);
    }

    public static boolean isMobile(Context context){
        String[] netInfo = getNetworkInfo(context);
        String type = netInfo[0];
        return "1".equals(type);
    }

    public static boolean isConnected(Context context) {
        // Calls getNetworkInfo once per operand, so a mobile result short-circuits after one
        // query.
        return "1".equals(getNetworkInfo(context)[0]) || "2".equals(getNetworkInfo(context)[0]);
    }
    /**
     * 获取当前网络信息
     * @param context
     * @return String[] TYPE, SUBTYPE
     */
    private static String[] getNetworkInfo(Context context) {
        PackageManager pkgMgr = context.getPackageManager();
        String[] network = new String[] {"Unknown","Unknown" };

        // Any result other than 0 (PERMISSION_GRANTED) means network state can't be read, so the
        // answer stays Unknown.
        if (pkgMgr.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                context.getPackageName()) != 0) {
            network[0] = "Unknown";
            return network;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            network[0] = "Unknown";
            return network;
        }

        // Wi-Fi is checked first, so when Wi-Fi and mobile are both connected the result is "2".
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
            network[0] = "2";
            return network;
        }

        networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
            network[0] = "1";
            // Only the mobile branch fills the subtype slot; the other paths leave it "Unknown".
            network[1] = networkInfo.getSubtypeName();
            return network;
        }

        return network;
    }

    /**
     * 格式化mac地址：将冒号分隔的各段中只有一位的数字段前补0，例如 1 转化成 01
     * @param macAddr：需要格式化的mac地址
     * @return String：返回格式化后的mac地址
     */
    public static String formatMacAddress(String macAddr) {
        if (macAddr != null) {
            List<String> list = new ArrayList<String>();
            while (macAddr.indexOf(":") != -1) {
                String str = "";
                str = macAddr.substring(0, macAddr.indexOf(":"));
                // Empty or one-digit segments get a leading zero, because [0-9]* also matches the
                // empty string; letters stay as they are, so "1:a::2b" becomes "01:a:0:2b".
                if (str.length() < 2 && Pattern.compile("[0-9]*").matcher(str).matches())
                    list.add("0" + str);
                else
                    list.add(str);
                macAddr = macAddr.substring(macAddr.indexOf(":") + 1);
            }
            // The part after the last colon is added unpadded, so "1:2:3" becomes "01:02:3".
            list.add(macAddr);

            macAddr = "";
            for (int i = 0; i < list.size(); i++) {
                // Colons go only between entries; the first entry is appended without one.
                if (!macAddr.equals("")) {
                    macAddr += ":" + list.get(i);
                } else {
                    macAddr += list.get(i);
                }
            }
            return macAddr;
        } else
            return null;
    }
}
