/*
 * Focus handler that hides the helper's emoji view when the text field loses focus; gaining focus
 * changes nothing.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

class OnInputEditViewFocusChangedListener implements android.view.View.OnFocusChangeListener {
    EmojiconViewHelper helper;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            helper.setEmojiconVisible(true);
        }
    }
}
