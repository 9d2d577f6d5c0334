package torvafen.android.navigation;

import android.app.Activity;

import torvafen.android.util.NativeUrlParser;

/** Opens a server-given url: an in-app one on its screen, any other through the caller's web page callback. */
public class AppUrlNavigator {

    public interface ResultCallback {
        void onOpenWebUrl(String url);
    }

    public static void open(Activity activity, String url, ResultCallback callback) {
        if (!NativeUrlParser.handleUrlNoWeb(activity, url, null) && callback != null) {
            callback.onOpenWebUrl(url);
        }
    }
}
