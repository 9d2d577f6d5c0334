/*
 * On click, starts the PublishWindow's exit sequence on its menu items, which ends with the window
 * being dismissed.
 */
package torvafen.android.view;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {
    final PublishWindow window;

    public ExitClickListener(PublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.animateItemsOut(window.menuLayout);
    }
}
