/*
 * Turns a backspace press with the cursor at the very start of the reply field into a reset of the
 * reply target and its prefix, leaving text and picture as they are.
 */
package torvafen.android.activity.discover.topic;

import android.view.KeyEvent;
import android.view.View;

class BackspaceKeyListener implements View.OnKeyListener {

    TopicReplyHelper helper;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                && helper.editText.getSelectionStart() == 0
                && helper.editText.getSelectionEnd() == 0) {

            helper.resetInput(false, false);
            // Returning true consumes the key, so the field does not also process this backspace.
            return true;
        } else {
            return false;
        }
    }
}
