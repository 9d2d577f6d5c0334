/*
 * Shows toasts and prompt dialogs from static helpers. The toast helpers check for a stored
 * application context and non-empty input, then pass the text to one shared ExtendedToast.
 * ExtendedToast posts a message to the main looper, where it reuses a single inflated view, sets
 * the text, shows the icon if asked, cancels any toast still showing and shows the new one.
 * setContext must run first; until then every toast call returns without doing anything.
 */
package torvafen.android.libary.utils;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import torvafen.android.libary.R;
import torvafen.android.libary.view.PromptDialog;

/**
 * 功能描述：弹出提示工具
 */
public class AlertUtil {
    private static Context appContext;
    /**
     * One instance is shared by all callers, so there is only one view and at most one live Toast.
     */
    private static ExtendedToast toast = new ExtendedToast();
    
    private AlertUtil(){
        
    } 

    public static void showPrompt(FragmentManager manager,String msg){
        PromptDialog.showMessage(manager,"提示",msg, R.string.ok);
    }
    /**
     * 全局保留一个context，如果未在application里面设置，则有可能有内存泄露的问题 
     * @param appContext
     */
    public static void setContext(Context appContext){
        // prepareView also rechecks this field on the main thread, so clearing it makes queued
        // messages be dropped.
        AlertUtil.appContext = appContext;
    }

    public static void showNoNetworkToast(){
        showToast(R.string.no_network_toast);
    }
    /**
     * Any thread may call these: the text goes with the message, and the shared view is filled on
     * the main thread only. 0 is never a valid resource id.
     */
    public synchronized static void showToast(int resId){
        if(appContext != null && resId > 0){
            toast.show(appContext.getText(resId), false);
        }
    }
    
    public synchronized static void showToast(CharSequence msg){
        if(appContext != null && !CheckUtil.isEmpty(msg)){
            toast.show(msg, false);
        }
    }

    // 显示带图标的toast
    public synchronized static void showToastWithIcon(CharSequence msg){
        if(appContext != null && !CheckUtil.isEmpty(msg)){
            toast.show(msg, true);
        }
    }

    /**
     * The view is inflated on first use and kept for every later toast.
     */
    private static class ExtendedToast {
        private Toast toast;
        private View view;
        TextView textView;
        ImageView imageView;
        
        /**
         * Bound to the main looper, so the view is filled and the Toast is built on the main
         * thread whatever thread calls show.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // show only ever sends what == 1; prepareView returns false only when there is no
                // context, and then the message is dropped.
                if(msg.what==1 && prepareView()) {
                    textView.setText((CharSequence) msg.obj);
                    // prepareView hides the icon each time the view is reused, so the icon shows
                    // only when this message asks for it.
                    if(msg.arg1 == 1) {
                        ViewUtil.setVisible(imageView, true);
                    }
                    displayToast();                        
                }
            }
        };
        
        final void show(CharSequence text, boolean withIcon) {
            // arg1 carries withIcon as 1 or 0, and obj carries the text.
            handler.obtainMessage(1, withIcon ? 1 : 0, 0, text).sendToTarget();
        }
        
        /**
         * Inflates again if any of the three views is missing; otherwise it resets the icon to
         * GONE so an earlier icon toast does not carry over.
         */
        final boolean prepareView(){
            if(appContext == null){
                return false;
            }else if(view==null || textView==null || imageView == null){
                view = LayoutInflater.from(appContext).inflate(R.layout.toast_view, null);
                textView = ((TextView)view.findViewById(R.id.title_text));
                imageView = ((ImageView)view.findViewById(R.id.toast_img));
            }else{
                imageView.setVisibility(View.GONE);
            }
            return true;
        }

        private synchronized void displayToast() {
            try {
                // Cancelling the previous Toast makes rapid calls replace each other instead of
                // queueing.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if(appContext!=null){
                    // Reads the text just set on the shared view. Over 14 characters shows
                    // long: 15 characters is LENGTH_LONG, 14 is LENGTH_SHORT.
                    boolean isLonger = (textView.getText().length() > 14);
                    toast = new Toast(appContext);
                    toast.setGravity(Gravity.CENTER, 0, 0); 
                    toast.setDuration(isLonger?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
                    // The same view object is handed to each new Toast.
                    toast.setView(view);
                    toast.show();
                }
            } catch (Exception e) {
                Log.e("UI", "toast exception", e);
            }
        }
    }
}
