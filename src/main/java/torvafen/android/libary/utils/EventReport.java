/*
 * Wraps the StatService analytics SDK. init stores the context once and starts the SDK outside the
 * test environment. Page, pause, resume and trackEvent calls are dropped until init has run.
 * trackKeyValueEvent and trackSimpleEvent skip that check. Every SDK call catches and logs
 * exceptions, so reporting failures never reach the caller.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

import torvafen.android.libary.utils.upgrade.VersionUtil;

public class EventReport{

    /**
     * trackEvent sends the constant's name as the event id, e.g. login_failed_exception is sent as
     * "login_failed_exception".
     */
    public static enum EventType {
        user_setting_disable_notif,
        wifi_setting_disable_download,
        login_failed_exception,
        getui_settag_failed,
        common_define
    };

    private static Context context=null;
    
    private static boolean initialized=false; 
    
    /**
     * The first non-null context wins and later calls return at once. A null context leaves
     * context null, so isReady stays false and a later call can still initialize.
     */
    public static synchronized void init( Context appContext ){
        if(context!=null){
            return;
        }
        context=appContext;
        // initialized is set even when the SDK is not started here, so isReady reflects only that
        // init ran with a context.
        if (!VersionUtil.isTestEnv()) {
            try {
                // The session timeout is in milliseconds: 30 seconds.
                StatConfig.setSessionTimoutMillis(30000);
                StatConfig.setXGProMode(true);
                StatConfig.setDebugEnable(false);
                StatConfig.setAutoExceptionCaught(false);
                StatService.startStatService(context, null, "2.3.0");
            } catch (Exception e) {
                Log.e("UI", "MTA sdk init failed", e);
            }
        }
        initialized=true;
    }
    
    private static boolean isReady(){
        return initialized && context!=null;
    }
    
    public static void trackEvent( EventType type , String tag ){
        if(isReady()){
            try {
                StatService.trackCustomEvent( context , type.toString() , tag );
            } catch (Exception e) {
                Log.e("UI", "Event report exception", e);
            }
        }
    }
    
    /**
     * This parameter shadows the static field, so the caller's context, not the stored one, goes
     * to the SDK.
     */
    public static void onPause( Context context ){
        if(isReady()){
            try {
                StatService.onPause(context);
            } catch (Exception e) {
                Log.e("UI", "Event report exception", e);
            }
        }
    }
    
    public static void onResume( Context context ){
        if(isReady()){
            try {
                StatService.onResume(context);
            } catch (Exception e) {
                Log.e("UI", "Event report exception", e);
            }
        }
    }
    
    public static void endPage( Context context , String pageName ) {
        if(isReady()){
            try {
                StatService.trackEndPage(context, pageName);
            } catch (Exception e) {
                Log.e("UI", "Event report exception", e);
            }
        }
    }
    
    public static void beginPage( Context context , String pageName ) {
        if(isReady()){
            try {
                StatService.trackBeginPage(context, pageName);
            } catch (Exception e) {
                Log.e("UI", "Event report exception", e);
            }
        }
    }
    
    /**
     * No isReady check, so this runs even before init. A null or empty value is sent as name=OK.
     */
    public static void trackKeyValueEvent( Context context , String eventName , String eventValue ) {
        try {
            Properties prop = new Properties();
            if (CheckUtil.isEmpty(eventValue)) {
                prop.setProperty("name", "OK");
            } else {
                prop.setProperty("name", eventValue);
            }
            StatService.trackCustomKVEvent(context, eventName, prop);
        } catch (Exception e) {
            Log.e("UI", "Event report exception", e);
        }
    }
    
    public static void trackSimpleEvent( Context ctx, String event ){
    	trackKeyValueEvent(ctx, event, null);
    }
}
