/*
 * Stores a server host and port in the "ipPort" preferences and copies them into the static fields
 * of UrisServerDefine. saveAddress writes both places. loadAddress reads the stored values back,
 * applies them to UrisServerDefine and shows them in two optional text views. Because those fields
 * are global statics, each save or load changes the address seen by every later reader. The last
 * login account is kept in a separate preferences file.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import torvafen.android.libary.types.UrisServerDefine;

/**测试ip，port*/
public class IpPortUtils {
    /**
     * 保存ip and port.
     *
     * @param ip   the ip
     * @param port the port
     */
    public static void saveAddress(Context context, String ip, String port) {
        // Preferences are opened privately on every call; no editor or instance is cached between
        // calls.
        SharedPreferences preferences = context.getSharedPreferences("ipPort", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // When both values are empty, the stored entries are blanked and the default host, its
        // api- host and port 80 are restored. Otherwise only the non-empty values are applied and
        // stored, so passing just a port leaves the current host in place.
        if (CheckUtil.isEmpty((CharSequence) ip) && CheckUtil.isEmpty((CharSequence) port)) {
            editor.putString("Ip", "");
            editor.putString("Port", "");
            editor.commit();
            UrisServerDefine.DEFAULT_SERVER_ADDR = "www.app-server.example";
            UrisServerDefine.DEFAULT_API_SERVER_ADDR = "api-www.app-server.example";
            UrisServerDefine.HTTP_PORT = 80;
            UrisServerDefine.HTTP_API_PORT = 80;
        } else {
            if (!CheckUtil.isEmpty((CharSequence) ip)) {
                UrisServerDefine.DEFAULT_SERVER_ADDR = ip;
                // The default host has a separate api- host for API calls. Any other host also
                // serves as the API host.
                if ("www.app-server.example".equals(ip)) {
                    UrisServerDefine.DEFAULT_API_SERVER_ADDR = "api-www.app-server.example";
                } else {
                    UrisServerDefine.DEFAULT_API_SERVER_ADDR = ip;
                }
                editor.putString("Ip", ip);
            }
            if (!CheckUtil.isEmpty((CharSequence) port)) {
                // A non-numeric port makes parseInt throw NumberFormatException before commit
                // runs, so the editor changes are not written.
                UrisServerDefine.HTTP_PORT = Integer.parseInt(port);
                UrisServerDefine.HTTP_API_PORT = Integer.parseInt(port);
                editor.putString("Port", port);
            }
            editor.commit();
        }
    }

    /**
     * 加载Ip and port.通过这个方法来获取 address
     *
     * @param context  the context  当前activite
     * @param editText1 ip
     * @param editText2 port
     */
    public static void loadAddress(Context context, TextView editText1, TextView editText2) {
        // The stored values pass through a Bundle before use. Empty strings, which saveAddress
        // writes when clearing, are skipped, so UrisServerDefine keeps whatever values it already
        // had.
        Bundle bundle = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ipPort", Context.MODE_PRIVATE);
            String address = preferences.getString("Ip", "");
            String port = preferences.getString("Port", "");
            bundle = new Bundle();

            bundle.putString("Ip", address);
            bundle.putString("Port", port);
        }
        String address = bundle.getString("Ip");
        if (!CheckUtil.isEmpty((CharSequence) address)) {
            UrisServerDefine.DEFAULT_SERVER_ADDR = address;
            // Same api- host rule as in saveAddress.
            if ("www.app-server.example".equals(address)) {
                UrisServerDefine.DEFAULT_API_SERVER_ADDR = "api-www.app-server.example";
            } else {
                UrisServerDefine.DEFAULT_API_SERVER_ADDR = address;
            }
            // Either text view may be null, in which case the value is applied but not shown.
            if (editText1 != null) {
                editText1.setText(address);
            }
        }
        String port = bundle.getString("Port");
        if (!CheckUtil.isEmpty((CharSequence) port)) {
            UrisServerDefine.HTTP_PORT = Integer.parseInt(port);
            UrisServerDefine.HTTP_API_PORT = Integer.parseInt(port);
            if (editText2 != null) {
                editText2.setText(port);
            }
        }
    }

    /**
     * Returns null when context is null, and an empty string when no account has been stored yet.
     */
    public static String getLastLoginAccount(Context context) {
        String account = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("last_login_account", Context.MODE_PRIVATE);
            account = preferences.getString("account", "");
        }

        return account;
    }

    public static void saveLastLoginAccount(Context context, String account) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("last_login_account", Context.MODE_PRIVATE);
            // commit() writes synchronously before returning.
            preferences.edit().putString("account", account).commit();
        }
    }


}
