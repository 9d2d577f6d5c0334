/*
 * On click, starts the PublishWindow exit sequence only while the window is showing, so taps on a
 * window that is not showing do nothing.
 */
package torvafen.android.view;

import android.view.View;

public class ExitWhenShowingListener implements View.OnClickListener {
    final PublishWindow window;

    public ExitWhenShowingListener(PublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.isShowing()) {
            window.animateItemsOut(window.menuLayout);
        }
    }
}
