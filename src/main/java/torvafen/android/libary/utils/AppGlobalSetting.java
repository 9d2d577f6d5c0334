/*
 * Stores int settings in the private "AppGlobalSetting" SharedPreferences file, using the Context
 * given at construction.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述:APP的全局设置项
 */
public class AppGlobalSetting {

    public Context context;

    public AppGlobalSetting(Context context) {
        this.context = context;
    }

    /**
     * 添加int缓存项
     */
    public final void putInt(String key,int val){
        // Mode 0 is Context.MODE_PRIVATE; commit below writes synchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppGlobalSetting", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.commit();
    }
}
