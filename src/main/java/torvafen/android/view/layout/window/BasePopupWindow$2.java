/*
 * Click listener whose handler takes no action when the view is clicked.
 */
package torvafen.android.view.layout.window;

import android.view.View;

    class BasePopupWindow$2 implements View.OnClickListener {
        public void onClick(View view) {
        }
    }
