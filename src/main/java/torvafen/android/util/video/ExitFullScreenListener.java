/*
 * Declares the callbacks for exiting fullscreen and for requests to exit it.
 */
package torvafen.android.util.video;

/**
 * 退出全屏回调
 *
 */
public interface ExitFullScreenListener {
    /**
     * 退出全屏
     */
    void onExitFullScreen();

    void onExitFullScreenRequested();
}
